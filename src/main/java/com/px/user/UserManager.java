/*
 * Keeps the user records in a file-backed store, indexed by login name in a HashMap that is
 * rebuilt from the store whenever it is reloaded or replaced. Every path that changes a user keeps
 * the store and the name map in step, and takes the store's write lock for the changes. Removing a
 * user, or changing its number id, ends that user's open duty through the duty module. Permissions
 * are not stored per user: they are rebuilt by merging the permissions of the groups each user
 * belongs to. Operations that can fail return numeric result codes, with 0 meaning success.
 */
package com.px.user;

import com.chen.db.DataDB;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.CloudAccount;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.duty.Duty;
import com.px.module.DutyModule;
import com.px.module.PxModuleManager;
import com.px.module.UserGroupModule;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserManager extends DataManager<User> {
	private static final String TAG = "UserManager";
	private HashMap<String,User> userMap;
	private final PxModuleManager pxModuleManager;
	private final DutyModule dutyModule;


	public UserManager(PxModuleManager context, String dbfile,
                       String table) {
		super.init(context,dbfile, table, User.READER);
		this.pxModuleManager = context;
		this.dutyModule = pxModuleManager.getDutyModule();
		init();
	}

	@Override
	protected DataDB<User> newFileDB(PxModuleManager context,
			String databaseFile, User reader) {
		// Builds the backing store with the cipher the settings module gives for the "User" key
		// and this manager as callback.
		return new FileAllSaveManager<User>(reader, databaseFile, true,context.getSetModule().getCrypt("User"),this);
	}

	private User createRoot() {
		// Decodes a fixed serialized record and uses it as the template for the built-in "root"
		// account.
		User user = User.READER
				.readBase64("H4sIAAAAAAAAAGNgwAKYLS0tGViK8vNLGDifr1v4fELb04kz4LJspkBpIzMGNkswwGYADAAAzuh0Hl4AAAA=", 28);
		return user;
	}

	private void init() {
		List<User> list = db.getDatas();
		// Sized at twice the user count plus 64 so that loading does not force the map to grow.
		HashMap<String, User> map = userMap = new HashMap<String, User>(
				(list.size() << 1) + 64);
		// Walks the list from the end, so when two records share a name the one nearer the front
		// is put last and stays in the map; the replaced one is only logged.
		for (int i = list.size() - 1; i >= 0; i--) {
			User user = list.get(i);
			User old = map.put(user.getName(), user);
			if (old != null) {
				Log.e(TAG, "duoble name '" + old.getName() + "'");
			}
		}
		// ---确保管理员一定包括管理员
		if (map.get("root") == null) {
			User root = createRoot();
			list.add(root);
			map.put(root.getName(), root);
		}
	}
	
	@Override
	public void endDBclear() {
		userMap.clear();
	}

	@Override
	protected void initMap() {
		init();
	}
	
	/**
	 * Null or empty names return null without taking the lock.
	 */
	public User findByName(String name){
		if(StringTool.isNotEmpty(name)) {
			db.lockRead();
			try {
				return userMap.get(name);
			}finally {
				db.unLockRead();
			}
		}
		return null;
	}

	private void autoEndDuty(String numberId) {
		Map<String, Duty> map = dutyModule.getDutyMap();
		if (map != null) {
			Duty duty = map.get(numberId);
			if(duty != null) {
				dutyModule.autoEndDuty(duty);
			}
		}
	}
	
	/**
	 * Returns 10024 for a null or empty name, 10025 for a name longer than 32, 10022 for an
	 * unknown user and 0 once the user is removed.
	 */
	public int removeUser(String name) {
		if (name == null || name.isEmpty()) {
			return 10024;
		}
		if (name.length()>32){
			return 10025;
		}
		int err = 0;
		User r = findByName(name);
		if (r == null) {
			return 10022;
		} else {
			db.lockWrite();
			try {
				// Ends the user's open duty before the record goes away, so no duty is left
				// pointing at a deleted user.
				autoEndDuty(r.getNumberId());
				db.remove(r);
				userMap.remove(r.getName());
			} finally {
				db.unLockWrite();
			}
		}
		return err;
	}
	
	public List<User> listUser() {
		return db.getDatas();
	}
	
	/**
	 * Checks run in order: unknown user 10022, wrong old password 10034, new password under 4
	 * characters 10028, over 32 characters 10029. The change is saved on the stored object, not on
	 * the argument.
	 */
	public int updatePwd(User user, String oldPwd,String newPwd) {
		User muser = findByName(user.getName());
		if(muser == null) {
			return 10022;
		}
		if (!(muser.getPassword().equals(oldPwd))) {
			return 10034;
		}
		if (newPwd.length() < 4) {
			return 10028;
		}
		if (newPwd.length() > 32) {
			return 10029;
		}
		muser.setPassword(newPwd);
		db.save(muser);
		return 0;
	}
	
	/**
	 * With group -1 the store pages all users. Otherwise only members of the group are counted, so
	 * for start=2 and size=3 the first two members are skipped and the next three returned. A size
	 * of 0 or less with a real group returns null.
	 */
	public User[] list(int start,int size,int group) {
		if(group == -1) {
			return db.list(start, size);
		}else if(size > 0 ) {
			db.lockRead();
			try {
				List<User> datas = db.getDatas();
				int all = datas.size();
				int off = 0;
				ArrayList<User> l = new ArrayList<User>();
				for(int i = 0;i < all;i++) {
					User user = datas.get(i);
					if(user.isGroup(group)) {
						if(off >= start) {
							l.add(user);
							if(l.size() == size) {
							    break;
							}
						}
						off++;
					}
				}
				return l.toArray(new User[l.size()]);
			}finally {
				db.unLockRead();
			}
		}
		return null;
	}


	/**
	 * Scans from the end, so if number ids repeat, the match nearest the end of the list wins.
	 */
	public User findByNumberId(String id) {
		db.lockRead();
		try {
			List<User> list = db.getDatas();
			for (int i = list.size()-1;i>=0;i--) {
				User user = list.get(i);
				if (user.getNumberId().equals(id)) {
					return user;
				}
			}
		} finally {
			db.unLockRead();
		}
		return null;
	}

	/**
	 * Same scan as findByNumberId without locking; callers must already hold the store's lock, as
	 * updateUsers does.
	 */
	public User findByNumberIdNoLock(String id) {
		List<User> list = db.getDatas();
		for (int i = list.size()-1;i>=0;i--) {
			User user = list.get(i);
			if (user.getNumberId().equals(id)) {
				return user;
			}
		}
		return null;
	}

	public User findByDisplayName(String displayName) {
		db.lockRead();
		try {
			List<User> list = db.getDatas();
			for (int i = list.size()-1; i>=0; i--) {
				User user = list.get(i);
				if (user.getDisplayName().equals(displayName)) {
					return user;
				}
			}
		} finally {
			db.unLockRead();
		}
		return null;
	}
	
	/**
	 * Replaces the whole user list with the given one. Root is looked up before the store is
	 * cleared, so it can be restored if the new list lacks it.
	 */
	public void updateUsers(List<User> users, boolean updateGroup) {
		User oldRoot = findByName("root");
		db.clear();
		db.lockWrite();
		try {
			HashMap<String, User> map = userMap;
			boolean haveRoot = false;
			boolean haveManager = false;
			CloudAccount account = pxModuleManager.getSetModule().getCloudAccount();
			String managerName = account.getUser();
			String managerPwd = account.getPwd();

			for(int i = 0; i < users.size() ; i++) {
				User user = users.get(i);
				if(user != null) {
					// Each incoming record carries its group name in the dev-password field; it is
					// read out first, then that field is overwritten with the password.
					String groupName = user.getDevPassword();
					user.setDevPassword(user.getPassword());
					if (user.getName().equals("root")) {
						haveRoot = true;
					} else if(user.getName().equals(managerName)) {
						haveManager = true;
						user.setPassword(managerPwd);
						user.setDevPassword(managerPwd);
						user.setGroups(new long[]{pxModuleManager.getUserGroupModule().getRoleId("管理组")});
					} else if (updateGroup) {
						user.setGroups(new long[]{pxModuleManager.getUserGroupModule().getRoleId(groupName)});
					}
					db.add(user);
				}
			}

			// Ids are re-derived from the added records before root or manager are given new ids
			// with nextId.
			db.initCurrentId();
			
			// Root is taken from the name map, else from the copy saved before the clear, else
			// rebuilt from the template, and always gets a fresh id.
			if (!haveRoot) {
				User mroot = map.get("root");
				if (mroot == null) {
					if (oldRoot == null) {
						Log.e(TAG, "root==null create new User root");
						mroot = createRoot();
					} else {
						mroot = oldRoot;
					}
				}
				mroot.setId(db.nextId());
				db.add(mroot);
			}
			if(!haveManager) {
				User manager = map.get(managerName);
				if (manager == null) {
					// A missing manager account is built from the root template with number id
					// "998" and the cloud account's name.
					manager = createRoot();
					manager.setNumberId("998");
					manager.setName(managerName);
					manager.setDisplayName(managerName);
				}
				manager.setPassword(managerPwd);
				manager.setDevPassword(managerPwd);
				manager.setGroups(new long[]{pxModuleManager.getUserGroupModule().getRoleId("管理组")});
				manager.setId(db.nextId());
				db.add(manager);
			}
			// Rebuilds the name map from the new list, so the duty lookups below see the new
			// objects.
			init();
			Map<String, Duty> dutyMap = dutyModule.getDutyMap();
			if(dutyMap!=null && !dutyMap.isEmpty()) {
				Iterator<Map.Entry<String, Duty>> dutys = dutyMap.entrySet()
						.iterator();
				StringArrayList removes = new StringArrayList();
				// Each open duty is moved onto the new object with the same number id; a duty
				// whose user is gone is stamped with the current time as its end and queued for
				// removal.
				while (dutys.hasNext()) {
					Map.Entry<String, Duty> entry = dutys.next();
					User user = findByNumberIdNoLock(entry.getKey());
					Duty duty = entry.getValue();
					if (user != null) {
						duty.setUser(user);
					} else {
						Log.e(TAG,
								"after update user,not found dutyUser %s",
								entry.getKey());
						if (duty != null) {
							duty.setEndTime(TimeTool.currentTimeMillis());
							removes.add(entry.getKey());
						}
					}
				}
				// Removals happen after the loop so the duty map is not changed while its entry
				// iterator is in use.
				for (int i = 0; i < removes.size(); i++) {
					Duty duty = dutyMap.remove(removes.get(i));
					dutyModule.autoEndDuty(duty);
				}
			}
			bindPermissionNoLock();
		} finally {
			db.unLockWrite();
		}
	}
	
	/**
	 * Falls back to the number id itself when no user has it; getDisplayName does the same.
	 */
	public String getPrintName(String numberId) {
		User user = findByNumberId(numberId);
		if(user != null) {
			return user.getPrintName();
		}else {
			return numberId;
		}
	}
	
	public String getDisplayName(String numberId) {
		User user = findByNumberId(numberId);
		if(user != null) {
			return user.getDisplayName();
		}else {
			return numberId;
		}
	}

    public User findById(long id) {
		db.lockRead();
		try {
			List<User> list = db.getDatas();
			for (int i = list.size()-1;i>=0;i--) {
				User user = list.get(i);
				if (user.getId() == id) {
					return user;
				}
			}
		} finally {
			db.unLockRead();
		}
		return null;
	}

    /**
     * Same removal steps as removeUser, keyed by record id, with no result code.
     */
    public void delById(long id) {
		User u = findById(id);
		if (u != null) {
			db.lockWrite();
			try {
				autoEndDuty(u.getNumberId());
				db.remove(u);
				userMap.remove(u.getName());
			} finally {
                db.unLockWrite();
            }
		}
	}

	/**
	 * An unknown id adds the record as is. A known id copies the record's fields into the stored
	 * object, so existing references to it see the change. That object is re-keyed in the name map
	 * in case the name changed.
	 */
	public void addOrModify(User record) {
		// 以id为查询
		User old = findById(record.getId());
		if (old == null) {
			db.lockWrite();
			try {
				db.add(record);
				userMap.put(record.getName(), record);
			} finally {
				db.unLockWrite();
			}
		} else {
			// A changed number id ends the duty kept under the old one.
			if(!old.getNumberId().equals(record.getNumberId())) {
				autoEndDuty(old.getNumberId());
			}
			userMap.remove(old.getName());
			old.read(record.toAo());
			db.save(old);
			userMap.put(old.getName(), old);
		}
	}

	/**
	 * Name and display name must be 1 to 32 characters. On add the password must be 4 to 32
	 * characters, while on modify an empty one is allowed. For example, "abc" gives 10028 and a
	 * 33-character password gives 10029.
	 */
	private int checkUser(User user, boolean modify) {
		String name = user.getName();
		if (!StringTool.isNotEmpty(name)) {
			return 10024;
		}
		if (name.length() > 32) {
			return 10025;
		}
		String displayName = user.getDisplayName();
		if (!StringTool.isNotEmpty(displayName)) {
			return 10026;
		}
		if (displayName.length() > 32) {
			return 10027;
		}
		String password = user.getPassword();
		final int err0 = 10028;
		if (modify) {
			// an empty password on modify keeps the old one
			if (StringTool.isNotEmpty(password)
					&& password.length() < 4) {
				return err0;
			}
		} else {
			if(password == null || password.length() < 4) {
				return err0;
			}
		}
		if(password != null && password.length() > 32) {
			return 10029;
		}
		return 0;
	}

	/**
	 * Rejects an existing name with 10023; the new user gets a store id and its permissions under
	 * the write lock.
	 */
	public int addUser(User user) {
		int err = checkUser(user,false);
		if(err != 0) {
			return err;
		}
		User oldUser = findByName(user.getName());
		if(oldUser != null) {
			return 10023;
		}
		db.lockWrite();
		try {
			user.setId(db.nextId());
			db.add(user);
			userMap.put(user.getName(), user);
			bindPermission(pxModuleManager.getUserGroupModule(), user);
			return 0;
		}finally {
			db.unLockWrite();
		}
	}

	/**
	 * Renaming root is refused with 10033, and renaming onto a name already taken with 10023. The
	 * stored object keeps its identity and only its map key changes.
	 */
	public int modifyUser(String oldName, User user) {
		int err = checkUser(user,true);
		if(err != 0) {
			return err;
		}
		if (!oldName.equals(user.getName()) && oldName.equals("root")) {
			return 10033;
		}
		User oldUser = findByName(oldName);
		if(oldUser == null) {
			return 10022;
		}
		String name = user.getName();
		if(oldName.equals(name) == false) {
			User current = findByName(name);
			if(current != null) {
				return 10023;
			}
		}
		db.lockWrite();
		try {
			if(!name.equals(oldName)) {
				userMap.remove(oldName);
				userMap.put(name, oldUser);
			}
			// Blank passwords in the request keep the stored ones, matching checkUser's allowance
			// on modify.
			if(StringTool.isNotEmpty(user.getPassword()) == false) {
				user.setPassword(oldUser.getPassword());
			}
			if(StringTool.isNotEmpty(user.getDevPassword()) == false) {
				user.setDevPassword(oldUser.getDevPassword());
			}
			oldUser.read(user.toAo());
			bindPermission(pxModuleManager.getUserGroupModule(), oldUser);
			db.save(oldUser);
			return 0;
		}finally {
			db.unLockWrite();
		}
	}

	/**
	 * Clears the permissions, then merges in those of every group the user belongs to; group ids
	 * the group module cannot find are skipped.
	 */
	private void bindPermission(UserGroupModule userGroupModule,
			User user) {
		if (user != null) {
			user.setPermissions(null);
			long[] groups = user.getGroups();
			if (groups != null) {
				for (int j = 0; j < groups.length; j++) {
					UserGroup group = userGroupModule.find(groups[j]);
					if (group != null) {
						user.setPermissions(ArrayTool.mergeArray(
								user.getPermissions(), group.getPermissions()));
					}
				}
			}
		}
	}
	
	/**
	 * Expects the caller to hold a store lock.
	 */
	private void bindPermissionNoLock() {
		UserGroupModule userGroupModule = pxModuleManager.getUserGroupModule();
		List<User> list = db.getDatas();
		int end = list.size();
		for (int i = 0; i < end; i++) {
			User user = list.get(i);
			bindPermission(userGroupModule, user);
		}
	}
	
	public void bindPermission() {
		db.lockRead();
		try {
			bindPermissionNoLock();
		} catch (Throwable e) {
			return;
		}finally {
			db.unLockRead();
		}
	}


	public void saveUser(User user) {
		db.save(user);
	}


	@Override
	public long getId(User e) {
		// A null record maps to id -1.
		if (e==null) return -1;
		return e.getId();
	}


	@Override
	public int getVersion() {
		return 38;
	}

	/**
	 * Despite the id parameter, this matches on number id, scanning from the end like
	 * findByNumberIdNoLock.
	 */
	@Override
	public User findByIdNoLock(String id) {
		List<User> list = db.getDatas();
		for (int i = list.size()-1;i>=0;i--) {
			User user = list.get(i);
			if (user.getNumberId().equals(id)) {
				return user;
			}
		}
		return null;
	}
}
