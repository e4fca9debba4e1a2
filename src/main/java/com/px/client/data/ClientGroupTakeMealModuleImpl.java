/*
 * Caches group take-meal records for the current user and manages one key event dispatcher
 * registered with the UI builder. updateGroupTakeMealData takes the records from the data group
 * when it has them, and otherwise lists them through the PxClient, passing the current user name
 * and an admin flag derived from that user's groups. A listener for event 167, added after all
 * modules, merges incoming records that belong to the current user, putting new ids at the front
 * and copying data into existing ones. init must run first because other methods reach other
 * modules through the stored manager.
 */
package com.px.client.data;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.UiBuilder;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientGroupTakeMealModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class ClientGroupTakeMealModuleImpl implements ClientGroupTakeMealModule {
	private static final String TAG = "ClientGroupTakeMealModuleImpl";
	private PxClientModuleManager context;
	private GroupTakeMeal[] groupTakeMeals;
	/**
	 * The one dispatcher currently registered through setKeyEventDispatcher, or null.
	 */
	private KeyEventDispatcher keyEventDispatcher = null;

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager)mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "GroupTakeMeal";
	}

	@Override
	public String getName() {
		return "团餐取餐";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		context.getClientEventModule().addListener(167, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable data) {
				if(data != null) {
					GroupTakeMeal groupTakeMeal = (GroupTakeMeal)data;
					String addObjUserName = groupTakeMeal.getUsername();
					String userName = context.getClientSetModule().getCurrentUserName();
					// Records for other users, or any record while no user name is set, are
					// ignored.
					if (!StringTool.isEmpty(userName) && userName.equals(addObjUserName)) {
						GroupTakeMeal old = findGroupTakeMealById(groupTakeMeal.getId());
						if(old == null) {
							// A new id is inserted at index 0 through the record's add helper,
							// whose returned array replaces the cached one.
							groupTakeMeals = groupTakeMeal.add(groupTakeMeals, 0, groupTakeMeal);
						} else {
							// Existing records are updated in place, so references already handed
							// out by the getters see the new data.
							old.copyData(groupTakeMeal);
						}
					}
				}
			}
		});
	}


	@Override
	public GroupTakeMeal[] getGroupTakeMeals() {
		return groupTakeMeals;
	}

	@Override
	public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
		KeyEventDispatcher old = this.keyEventDispatcher;
		UiBuilder ui = context.getUiBuilder();
		// Passing the stored instance again does nothing; passing null unregisters the old one and
		// stores null.
		if (old != keyEventDispatcher) {
			if (old != null)
				ui.removeKeyEventDispatcher(old);
			this.keyEventDispatcher = keyEventDispatcher;
			if (keyEventDispatcher != null)
				ui.addKeyEventDispatcher(keyEventDispatcher);
		}
	}

	@Override
	public KeyEventDispatcher getKeyEventDispatcher() {
		return keyEventDispatcher;
	}

	/**
	 * Returns the first record with that id, or null when the cache is empty or has no match.
	 */
	public GroupTakeMeal findGroupTakeMealById(long id) {
		if(groupTakeMeals != null) {
			for (int i = 0; i < groupTakeMeals.length; i++) {
				GroupTakeMeal meal = groupTakeMeals[i];
				if (meal != null && id == meal.getId()) {
					return meal;
				}
			}
		}
		return null;
	}

	@Override
	public GroupTakeMeal[] findGroupTakeMealByMainWxId(String mainWxId) {
		List<GroupTakeMeal> groupTakeMealArr = new ArrayList<>();
		if(groupTakeMeals != null) {
			for(int i=0; i<groupTakeMeals.length; i++) {
				GroupTakeMeal groupTakeMeal = groupTakeMeals[i];
				if (groupTakeMeal != null && mainWxId.equals(groupTakeMeal.getMainWxId()) ) {
					groupTakeMealArr.add(groupTakeMeal);
				}
			}
		}
		// Returns an empty array, not null, when nothing matches or the cache is empty.
		return groupTakeMealArr.toArray(new GroupTakeMeal[groupTakeMealArr.size()]);
	}

	/**
	 * 使用PX_DATA数据包里的信息刷新数据
	 * @param dataGroup 数据包数据
	 * @return 数据包里是否有团餐取餐数据
	 */
	private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
		if(dataGroup != null) {
			GroupTakeMeal[] mGroupTakeMeals = dataGroup.getGroupTakes();
			if(mGroupTakeMeals != null) {
				// Records from the data group replace the cache without filtering by user.
				this.groupTakeMeals = mGroupTakeMeals;
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateGroupTakeMealData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
		if(!readGroupData(dataGroup)) {
			String userName = context.getClientSetModule().getCurrentUserName();
			User[] users = context.getClientUserModule().getUsers();
			// The admin flag comes from isAdminUser over the user module's list for the current
			// user name.
			GroupTakeMeal[] mGroupTakeMeals = pc.getGroupTakeMealClient().listAll(0, Integer.MAX_VALUE, userName, isAdminUser(userName, users));
			this.groupTakeMeals = mGroupTakeMeals;
		}
	}

	private boolean isAdminUser(String username, User[] users) {
		boolean isAdmin = false;
		if(StringTool.isNotEmpty(username) && users != null) {
			for(User user: users) {
				if(username.equals(user.getName())) {
					// A user whose groups contain the value 1 counts as admin; the loop does not
					// stop, so any one same-named user with that group is enough.
					if (ArrayTool.findLong(user.getGroups(), 1L) > -1) {
						isAdmin = true;
					}
				}
			}
		}
		return isAdmin;
	}

	@Override
	public void removeKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
		UiBuilder ui = context.getUiBuilder();
		if (keyEventDispatcher != null)
			ui.removeKeyEventDispatcher(keyEventDispatcher);
	}
}
