/*
 * Implements the food module by handing dishes, combo dishes and food activities to three
 * managers, each backed by its own database file. init registers those files with the DB manager,
 * and destroy saves, closes and unregisters them. Successful changes to foods or activities make
 * the auto-update task recompute activity info. Stock use on foods in sold-out state raises a
 * sold-out event, queues a cloud upload and saves the food, either under the food manager's write
 * lock or with the caller already holding it. A practice map and its inverse live in memory, and
 * the map is persisted as a flat key/value array in the set module's DB.
 */
package com.px.food;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.Commodity;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FoodModuleImpl implements FoodModule {
	private static final String TAG = "FoodModuleImpl";
	private PxModuleManager context;
	/**
	 * Holds the three registrations made in init, in the order food, combo food, activity. The
	 * array length must match the number of registrations, and destroy walks it to release them.
	 */
	private final ManagerInfo[] managerInfos = new ManagerInfo[3];

	private FoodManager foodManager;
	private ComboFoodManager comboFoodManager;
	private DicModule dicModule;
	private FoodActivityManager foodActivityManager;
	private AutoUpdateFoodActivity autoUpdateFoodActivity;

	/**
	 * practiceMap maps each key to its value, and practiceIdMap is its inverse (value to key). The
	 * inverse is rebuilt after every load or set.
	 */
	private final Map<String, String> practiceMap = new HashMap<String, String>();
	private final Map<String, String> practiceIdMap = new HashMap<String, String>();

	@Override
	public int init(ModuleManager mm) {
		this.context = (PxModuleManager) mm;

		DBManager dm = mm.getDbManager();
		// index advances once per registration, filling slots 0, 1 and 2 of managerInfos.
		int index = 0;
		{
			foodManager = new FoodManager(context, dm.getDBFilePath("food.db"),
					"food");
			comboFoodManager = new ComboFoodManager(context, dm.getDBFilePath("comboFood.db"),
					"comboFood");
			foodActivityManager = new FoodActivityManager(context, dm.getDBFilePath("foodActivity.db"),
					"foodActivity");
			dm.add(managerInfos[index++] = new ManagerInfo("Food", foodManager.getDB()));
			dm.add(managerInfos[index++] = new ManagerInfo("ComboFood", comboFoodManager.getDB()));
			dm.add(managerInfos[index++] = new ManagerInfo("FoodActivity", foodActivityManager.getDB()));

		}

		ServerModule serModule = context.getServerModule();
		this.dicModule = context.getDicModule();
		
		serModule.addHandler(new FoodHandler(context));
		
		this.autoUpdateFoodActivity = new AutoUpdateFoodActivity(context, this.foodManager, this.comboFoodManager, this.foodActivityManager);
		// Runs one activity-info update with false, then hands the same task to the runtime
		// module. The task is given all three managers so it can read foods, combos and
		// activities.
		this.autoUpdateFoodActivity.updateFoodActivityInfo(false);
		
		context.getRuntimeModule().excute(this.autoUpdateFoodActivity);

		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		DBManager dm = mm.getDbManager();
		// Null slots are skipped, so destroy also works when init stopped part way.
		for (int i = 0; i < this.managerInfos.length; ++i) {
			ManagerInfo mi = this.managerInfos[i];
			if (mi != null) {
				// A save or close error is only logged, and the entry is still removed from the DB
				// manager.
				try {
					mi.saveDB();
					mi.closeDB();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				dm.remove(mi);
			}
		}
	}

	@Override
	public String getType() {
		return "Food";
	}

	@Override
	public String getName() {
		return "菜品，套餐";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {

	}

	@Override
	public Food findFoodById(String foodId) {
		return foodManager.findById(foodId);
	}

	@Override
	public Food findFoodByIdNoLock(String foodId) {
		return foodManager.findByIdNoLock(foodId);
	}

	@Override
	public int countFood() {
		return foodManager.size();
	}

	@Override
	public int countFood(String type, String style) {
		return foodManager.count(type, style);
	}

	@Override
	public int countFoodByTypeAndKeywords(String type, String keywords) {
		return foodManager.countByTypeAndKeywords(type, keywords);
	}

	@Override
	public int addFood(Food food) {
		int ret = foodManager.add(food);
		if (ret == 0) {
			// Only a successful add (return 0) gets an activity detail, looked up for the food's
			// id at the current time.
			food.setFoodActivityDetail(foodActivityManager.getFoodActivityDetail(TimeTool.currentTimeMillis(), food.getId(), false));
		}
		
		return ret;
	}

	@Override
	public void addOrModifyFood(Food food) {
		foodManager.addOrModify(food);
		
		// addOrModify runs before the null check, which guards only the activity-detail lookup.
		if (food != null) {
			food.setFoodActivityDetail(foodActivityManager.getFoodActivityDetail(TimeTool.currentTimeMillis(), food.getId(), false));
		}
	}

	@Override
	public int removeFood(String id) {
		return foodManager.del(id);
	}

	@Override
	public Food[] listFood() {
		return foodManager.list();
	}

	@Override
	public Food[] listFood(int start, int size) {
		return foodManager.list(start, size);
	}
	
	@Override
	public Food[] listFood(String type, String style, int start, int size) {
		return foodManager.list(type, style, start, size);
	}

	@Override
	public Food[] listFoodByTypeAndKeywords(String type, String keywords, int start, int size) {
		return foodManager.listFoodByTypeAndKeywords(type, keywords, start, size);
	}
	
	@Override
	public Food[] listFood(int start, int size, int option) {
		return foodManager.list(start, size, option);
	}

	@Override
	public int modifyFood(String oldId, Food info) {
		return foodManager.modify(oldId, info);
	}

	@Override
	public Manager<Food> getFoodManager() {
		return foodManager.getDB();
	}

	@Override
	public void updateFood(ArrayList<Food> arr, boolean isSynchronize) {
		foodManager.updateFood(arr, isSynchronize);
		
		// After a bulk update, activity info is recomputed with true so it reflects the new food
		// set.
		this.autoUpdateFoodActivity.updateFoodActivityInfo(true);
	}

	@Override
	public int removeFood(long id) {
		return foodManager.del(id);
	}

	@Override
	public CodeGeter getFoodCodeGeter() {
		return foodManager;
	}
	

	@Override
	public int addComboFood(ComboFood food) {
		return comboFoodManager.add(food);
	}

	@Override
	public void addOrModifyComboFood(ComboFood food) {
		comboFoodManager.addOrModify(food);
	}

	@Override
	public int countComboFood() {
		return comboFoodManager.size();
	}


	@Override
	public int removeComboFood(String id) {
		return comboFoodManager.del(id);
	}

	@Override
	public ComboFood[] listComboFood(int start, int size) {
		return comboFoodManager.list(start, size);
	}


	@Override
	public int modifyComboFood(String oldId, ComboFood info) {
		return comboFoodManager.modify(oldId, info);
	}

	@Override
	public Manager<ComboFood> getComboFoodManager() {
		return comboFoodManager.getDB();
	}

	@Override
	public void updateComboFood(List<ComboFood> arr) {
		comboFoodManager.updateFood(arr);
	}

	@Override
	public int removeComboFood(long id) {
		return comboFoodManager.del(id);
	}

	@Override
	public ComboFood findComboFoodById(String id) {
		return comboFoodManager.findById(id);
	}



	@Override
	public void clearFoodSoldOut() {
		this.foodManager.clearFoodSoldOut();
	}

	@Override
	public int soldOutFood(Session session, String foodId, boolean soldOut, int type) {
		return this.foodManager.soldOutFood(session, foodId, soldOut, type);
	}

	@Override
	public ComboFood[] listComboFood() {
		return this.comboFoodManager.listAll();
	}

	@Override
	public String listSoldOutFoodInfo() {		
		return this.foodManager.listSoldOut();
	}

	@Override
	public void unLockWrite() {
		this.foodManager.unLockWrite();
	}

	@Override
	public void lockWrite() {
		this.foodManager.lockWrite();
	}

	/**
	 * Works like useFood but takes no lock, so the caller must bracket it with lockWrite and
	 * unLockWrite. Returns false for null, or when food.useFood refuses the count. A food not in
	 * sold-out state returns true unchanged.
	 */
	@Override
	public boolean useFoodNoLock(Food food, float count) {
		if(null == food) return false;

		if(food.isSoldOutState()) {
			if(!food.useFood(count)) return false;
			this.context.getEventModule().foodSoldOutChanged(food.getSoldOutInfo());
			this.context.getCloudUploadModule().addUploadData(5, food.getCloudSoldOutInfo());

			this.foodManager.save(food);
		}
		
		return true;
	}
	
	@Override
	public boolean useFood(Food food, float count) {
		if(null == food) return false;
		
		if(food.isSoldOutState()) {
			// The lock is taken only for foods in sold-out state. The finally block releases it
			// even when the method returns false early.
			this.foodManager.lockWrite();
			try {
				if(!food.useFood(count)) return false;
				this.context.getEventModule().foodSoldOutChanged(food.getSoldOutInfo());
				this.context.getCloudUploadModule().addUploadData(5, food.getCloudSoldOutInfo());
				
				this.foodManager.save(food);
			} finally {
				this.foodManager.unLockWrite();
			}
		}
		
		return true;
	}

	@Override
    public void copyFoodInfo(Commodity copyFoodInfo, Food food) {
        if (null != food) {
            copyFoodInfo.copyData(food.getCommodity());
            copyFoodInfo.setType(this.dicModule.getValue(3, food.getFoodType()));
            copyFoodInfo.setUnit(this.dicModule.getValue(1, food.getUnit()));
        }
	}

	@Override
	public int removeFoodActivity(long id) {
		int ret = this.foodActivityManager.del(id);
		// Activity info is refreshed only when the manager reports success (0). addFoodActivity
		// and modifyFoodActivity do the same.
		if(0 == ret) {
			this.autoUpdateFoodActivity.updateFoodActivityInfo(true);
		}
		
		return ret;
	}

	@Override
	public int countFoodActivity() {
		return this.foodActivityManager.size();
	}

	@Override
	public int modifyFoodActivity(FoodActivity foodActivity) {
		int ret = this.foodActivityManager.modify(foodActivity);
		if(0 == ret) {
			this.autoUpdateFoodActivity.updateFoodActivityInfo(true);
		}
		
		return ret;
	}

	@Override
	public int addFoodActivity(FoodActivity foodActivity) {
		int ret = this.foodActivityManager.add(foodActivity);
		if(0 == ret) {
			this.autoUpdateFoodActivity.updateFoodActivityInfo(true);
		}
		
		return ret;
	}

	@Override
	public FoodActivity[] listFoodActivity(int start, int size) {
		return this.foodActivityManager.list(start, size);
	}

	@Override
	public void updateFoodActivity(FoodActivity[] foodActivitys) {
		this.foodActivityManager.updateFoodActivity(foodActivitys);
		this.autoUpdateFoodActivity.updateFoodActivityInfo(true);
	}

	@Override
	public Manager<FoodActivity> getFoodActivityManager() {
		return this.foodActivityManager.getDB();
	}

	@Override
	public void onAllModuleAdded() {
		// Loads the persisted practice map from the set module's DB once all modules have been
		// added.
		this.loadPracticeMap();
	}

	@Override
	public Map<String, String> getPracticeMap() {
		// Returns the live map. Changes made through it are neither persisted nor reflected in the
		// inverse map until setPracticeMap is called.
		return this.practiceMap;
	}

	@Override
	public void setPracticeMap(Map<String, String> map) {
		if(map == null) return;
		// When the caller passes the live map itself, the clear is skipped, because it would empty
		// the source before putAll.
		if(map != this.practiceMap) {
			this.practiceMap.clear();
			this.practiceMap.putAll(map);
		}
		
		int size = map.size();
		// Flattens the map as key0, value0, key1, value1 and so on. For example, {a=1, b=2}
		// becomes [a, 1, b, 2], in HashMap iteration order.
		String[] kva = new String[size * 2];
		Iterator<Map.Entry<String, String>> entrys = map.entrySet().iterator();
		Map.Entry<String, String> entry;
		int index = 0;
		while(entrys.hasNext()) {
			entry = entrys.next();
			kva[index++] = entry.getKey();
			kva[index++] = entry.getValue();
		}
		
		DB db = this.context.getSetModule().getDB();
		// The array is stored and saved at once, and the inverse map is rebuilt afterwards.
		db.put(PRACTICE_MAP_KEY, kva);
		db.save();
		
		this.updatePracticeIdMap();
	}
	
	private static final String PRACTICE_MAP_KEY = "practiceMapKey";
	
	private void loadPracticeMap() {
		DB db = this.context.getSetModule().getDB();
		String[] kva = null;
		kva = db.getArray(PRACTICE_MAP_KEY, kva);
		Map<String, String> map = this.practiceMap;
		map.clear();
		// Pairs are read from indexes i-1 and i. A trailing odd element is dropped: an array of
		// length 5 yields two pairs. A null array, or one shorter than 2, leaves the map empty.
		if(kva != null && kva.length > 1) {
			for(int i=1; i<kva.length; i+=2) {
				map.put(kva[i-1], kva[i]);
			}
		}
		this.updatePracticeIdMap();
	}
	
	@Override
	public Map<String, String> getPracticeIdMap() {
		return this.practiceIdMap;
	}
	
	/**
	 * Builds the inverse of practiceMap. When two keys share a value, the key iterated last wins.
	 */
	private void updatePracticeIdMap() {
		Map<String, String> map = this.practiceMap;
		Map<String, String> idMap = this.practiceIdMap;
		idMap.clear();
		if(!map.isEmpty()) {
			Iterator<Map.Entry<String, String>> entrys = map.entrySet().iterator();
			Map.Entry<String, String> entry;
			String key;
			String value;
			while(entrys.hasNext()) {
				entry = entrys.next();
				key = entry.getKey();
				value = entry.getValue();
				idMap.put(value, key);
			}
		}
	}

}
