/*
 * Keeps the client's food and combo food arrays plus an id-keyed map that serves lookups by id.
 * updateFoodData takes both arrays from the data group when it carries foods, and otherwise lists
 * them through the FoodClient, where combo items may get details copied from the loaded foods.
 * After all modules are added, two listeners hook in: event 144 copies sold-out fields onto the
 * matching cached Food, and event 134 queues a task that reloads everything from the server. init
 * must run first, since the listeners and getUnit reach other modules through the stored manager.
 */
package com.px.client.data;

import com.chen.module.ModuleManager;
import com.chen.util.Saveable;
import com.px.client.FoodClient;
import com.px.client.PxClient;
import com.px.client.SoldOutInfo;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.db.IDic;
import com.px.client.module.ClientDicModule;
import com.px.client.module.ClientFoodModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;

import java.util.HashMap;

public class ClientFoodModuleImpl implements ClientFoodModule {
	private static final String TAG = "ClientFoodModuleImpl";
	private PxClientModuleManager context;
	private Food[] foods = null;
	private ComboFood[] comboFoods = null;
	/**
	 * Rebuilt only by initFoodMap; getFood, getFoodName, sold-out updates and combo filling all
	 * read this map, so it can hold older foods than the foods array.
	 */
	private final HashMap<String, Food> foodMap = new HashMap<>(1024);

	private void initFoodMap() {
		foodMap.clear();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				Food food = foods[i];
				if (food != null) {
					// With duplicate ids the later food in the array wins.
					foodMap.put(food.getId(), food);
				}
			}
		}
	}

	@Override
	public String getFoodName(String foodId) {
		String foodName;
		Food food = foodMap.get(foodId);
		if (food != null) {
			foodName = food.getName();
		} else {
			foodName = foodId;
		}
		return foodName;
	}

	@Override
	public Food getFood(String foodId) {
		return foodMap.get(foodId);
	}

	@Override
	public Food[] getFoods() {
		return foods;
	}

	@Override
	public ComboFood[] getComboFoods() {
		return comboFoods;
	}

	/**
	 * 使用PX_DATA数据包里的信息刷新数据
	 * @param dataGroup 数据包数据
	 * @return 数据包里是否有菜品数据
	 */
	private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
		if(dataGroup != null) {
			Food[] mFoods = dataGroup.getFoods();
			if(mFoods != null) {
				this.foods = mFoods;
				initFoodMap();
				// Combos from the data group are stored as given, possibly null, and are not
				// passed through fillComboInfo.
				this.comboFoods = dataGroup.getComboFoods();
				return true;
			}
		}
		return false;
	}

	/**
	 * 刷新本机菜品数据
	 * @param pc PxClient
	 * @param dataGroup PX_DATA数据包数据
	 */
	@Override
	public void updateFoodData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
		if(!readGroupData(dataGroup)) {
			FoodClient foodClient = pc.getFoodClient();
			Food[] mFoods = foodClient.listFood(0, Integer.MAX_VALUE, 1);
			this.foods = mFoods;
			// When the client state is not 0 the foods array is replaced but the map is not
			// rebuilt, so lookups keep returning the previous foods.
			if(mFoods != null && pc.getState() == 0) {
				initFoodMap();
			}
			ComboFood[] mComboFoods = foodClient.listComboFoods(0, Integer.MAX_VALUE);
			this.comboFoods = mComboFoods;
			// Combo items are filled only for client versions below 26; this runs after the map
			// rebuild so getFood can see the new foods.
			if(mComboFoods != null && pc.getLoginClient().getClientVersion() < 26) {
				for(int i=0; i<mComboFoods.length; i++) {
					fillComboInfo(mComboFoods[i]);
				}
			}
		}
	}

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
		return "Food";
	}

	@Override
	public String getName() {
		return "菜品";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		addSoldOutListener();
		addFoodActivityListener();
	}

	private void addSoldOutListener() {
		context.getClientEventModule().addListener(144, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				SoldOutInfo si = (SoldOutInfo)data;
				String foodId = si.getId();
				Food food = getFood(foodId);
				if (food != null) {
					food.setSoldOutCount(si.getSoldOutCount());
					food.setSoldOutTime(si.getSoldOutTime());
					food.setSoldOutRemain(si.getSoldOutRemain());
					food.setSoldOutName(si.getSoldOutName());
					// Only a state value of 1 marks the food sold out; any other value clears the
					// flag.
					food.setSoldOutState(si.getSoldOutState() == 1);
				}
			}
		});
	}

	private void addFoodActivityListener() {
		context.getClientEventModule().addListener(134, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				// The reload is queued as a ClientTask, which supplies the PxClient that
				// updateFoodData needs; the null data group forces the server path.
				context.getClientTaskModule().addClientTask(new ClientTask() {
					@Override
					public void doTask(PxClient pc) {
						updateFoodData(pc, null);
					}
				});
			}
		});
	}

	@Override
	public String getUnit(String unitId) {
		ClientDicModule dicMod;
		String unitName;
		dicMod = context.getClientDicModule();
		// Units are dictionary type 1; a linear scan returns the first matching content, or unitId
		// itself when nothing matches.
		IDic[] units = dicMod.listDic(1);
		if(units != null) {
			unitName = unitId;
			for(int i=0; i<units.length; i++) {
				IDic unit = units[i];
				if(unit != null && unit.getId().equals(unitId)) {
					unitName = unit.getContent();
					break;
				}
			}
		} else {
			unitName = unitId;
		}
		return unitName;
	}

	private void fillComboInfo(ComboFood combo) {
		if(combo != null) {
			ComboFoodItem[] items = combo.getItems();
			fillComboInfo(items);
		}
	}

	/**
	 * For each item, the commodity of the food named by its first id is copied into the item's
	 * food info, then the call recurses into the item's switch items so nested alternatives are
	 * filled the same way.
	 */
	private void fillComboInfo(ComboFoodItem[] items) {
		if(items != null) {
			for(int i=0; i<items.length; i++) {
				ComboFoodItem item = items[i];
				if(item != null) {
					String[] ids = item.getFoodIds();
					if(ids != null && ids.length > 0) {
						// Only the first id is used; items whose food is not in the map are left
						// unchanged.
						Food food = getFood(ids[0]);
						if(food != null) {
							item.getFoodInfo().copyData(food.getCommodity());
						}
					}
					fillComboInfo(item.getSwitchs());
				}
			}
		}
	}

}
