/*
 * Manages the food records kept by a DataManager store and keeps three in-memory views of them: a
 * name index, an id index, and a copy sorted by id. Each change rebuilds the sorted copy and
 * updates both indexes. Lookups and listings take the store's read lock, and changes take its
 * write lock. getFoods returns either the sorted copy or the store's own order, depending on a
 * setting. Operations return 0 on success, 10087 when the food is not found, 10085 when the id is
 * taken, 10084 when the name is taken, and 10008 when a sold-out count is negative.
 */
package com.px.food;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.DataManager;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FoodManager extends DataManager<Food> implements CodeGeter {
	private static final String TAG = "FoodManager";
	
	@Override
	public int getVersion() {
		return 68;
	}

	public FoodManager(final PxModuleManager context, String dbfile, String tableName) {
		// init must run before initMap, because initMap reads db.
		super.init(context, dbfile, tableName, Food.READER);
		this.context = context;
		this.dicModule = context.getDicModule();
		initMap();
	}
	
	/**
	 * 加载后初始化Map
	 */
	@Override
	protected final void initMap() {
		List<Food> datas = db.getDatas();
		// Sizing each map at twice the entry count plus 64 keeps it below the default load factor;
		// for 100 foods the requested capacity is 264.
		nameMap = new HashMap<String, Food>((datas.size() << 1) + 64);
		idMap = new HashMap<String, Food>((datas.size() << 1) + 64);
		// The loop runs backward, so for a duplicate name or id the entry nearest the front of the
		// list is put last and wins; the duplicate id is only logged.
		for (int i = datas.size() - 1; i >= 0; --i) {
			Food food = datas.get(i);
			nameMap.put(food.getName(), food);
			Food old = idMap.put(food.getId(), food);
			if(old != null)
				Log.e(TAG, "duoble food id '" + old.getId() + "'");
		}
		sortFoods();
	}
	
	@Override
	public void endDBclear() {
		initMap();
	}

	/**
	 * 通过菜品名称找到对应的餐品
	 * @param name 菜品名
	 * @return 返回找到的菜品，否则返回null。
	 */
	public Food findByName(String name){
		Food food = null;
		// A null or empty name returns null without taking the lock.
		if (name != null && name.length() > 0) {
			db.lockRead();	//增加读锁
			try {
				food = nameMap.get(name);
			} finally {
				db.unLockRead();
			}
		}
		return food;
	}
	
	/**
	 * 通过编号找到对应的餐品
	 * @param id 菜品编号
	 * @return 返回找到的菜品，否则返回null。
	 */
	public Food findById(String id) {
		Food food = null;
		if (id != null && id.length() > 0) {
			db.lockRead();
			try {
				food = idMap.get(id);
			} finally {
				db.unLockRead();
			}
		}
		return food;
	}

	public Food findByUuid(long uuid) {
		//加锁，也可判断数据是否在修改中
		db.lockRead();
		try {
			List<Food> mdatas = db.getDatas();
			for (int i = mdatas.size() - 1; i >= 0; i--) {
				if(mdatas.get(i).getUuid() == uuid)
					return mdatas.get(i);
			}
		} finally {
			db.unLockRead();
		}
		return null;
	}
	
	public List<Food> listFoods() {
		return getFoods();
	}
	
	public Food[] list(){
		List<Food> list = getFoods();
		Food[] arr = new Food[list.size()];
		return list.toArray(arr);
	}
	/**
	 * 获取所有有效菜品
	 * @param start
	 * @param size
	 * @param option
	 * @return
	 */
	public Food[] list(int start, int size, int option){
		List<Food> mdatas = getFoods();
		// Returns null rather than an empty array when start is past the end or size is not
		// positive, and the check is repeated under the lock.
		if(start >= mdatas.size() || size <= 0)
			return null;
		db.lockRead();	//增加读锁
		try {
			int all = mdatas.size();
			if(start >= all || size <= 0)
				return null;
			List<Food> ret = new ArrayList<Food>();
			int index = 0;
			for (int i = 0; i < all; ++i) {
				Food f = mdatas.get(i);
				// A nonzero option skips every food whose state is not 0; start counts only foods
				// that pass this filter, so start=2, size=3 returns the 3rd to 5th matches.
				if(option != 0 && f.getState() != 0)
					continue;
				index++;
				if(start >= index)
					continue;
				ret.add(f);
				if(ret.size() >= size)
					break;
			}
			Food[] arr = new Food[ret.size()];
			return ret.toArray(arr);
		} finally {
			db.unLockRead();
		}
	}
	/**
	 * 分页获取菜品
	 * @param type
	 * @param keywords
	 * @param start
	 * @param size
	 * @return
	 */
	public Food[] listFoodByTypeAndKeywords(String type, String keywords, int start, int size){
		// type and keywords must be non-null. With both empty the result is a plain slice of the
		// list with no state filter, and a start past the end yields an empty array.
		Food[] foods;
		List<Food> list = getFoods();
		if(size <= 0 || list.size() <= 0){
			foods = new Food[0];
		}else{
			ArrayList<Food> ret = new ArrayList<Food>(Math.min(size, list.size()));
			db.lockRead();	//增加读锁
			try {
				if(type.isEmpty() && keywords.isEmpty()){
					int end = Math.min(list.size(), start + size);
					for(int i = start ; i < end; ++i)
						ret.add(list.get(i));
				}else{
					for(int i = 0,count = 0;i < list.size(); ++i){
						Food food = list.get(i);
						if(food.getState() != 0)
							continue;
						// This branch keeps only foods in state 0. Keywords are matched
						// case-sensitively against the name and English name, but
						// case-insensitively against the code.
						if((type.isEmpty() || type.equals(food.getFoodType()))
							&& (keywords.isEmpty() 
								|| food.getName().contains(keywords) 
								|| food.getEnName().contains(keywords)
								|| food.getCodeLowerCase().contains(keywords.toLowerCase())
								)){
							// count numbers the matches seen so far, so start=10, size=5 returns
							// matches 11 to 15.
							if(count >= start){
								ret.add(food);
								if(ret.size() == size)
									break;
							}
							count++;
						}
					}
				}
			} finally {
				db.unLockRead();
			}
			foods = ret.toArray(new Food[ret.size()]);
		}
		return foods;
	}
	/**
	 * 获取所有菜品
	 * @return
	 */
	@Override
	public Food[] listAll(){
		List<Food> list = getFoods();
		Food[] arr = new Food[list.size()];
		return list.toArray(arr);
	}
	
	public int add(String name, String id, String code, int price,
			int vipPrice, String unit, boolean weight, String foodStyle, String foodType,
			String memo, int state, boolean realTime) {
		Food food = new Food();
		food.setName(name);
		food.setId(id);
		food.setCode(code);
		food.setPrice(price);
		food.setVipPrice(vipPrice);
		food.setUnit(unit);
		food.setRealTime(realTime);
		food.setWeight(weight);
		food.setFoodStyle(foodStyle);
		food.setFoodType(foodType);
		food.setMemo(memo);
		food.setState(state);
		return add(food);
	}
	
	/**
	 * sortedFoods is a fixed-size list that is replaced, not edited, after each change.
	 */
	private List<Food> getFoods() {
		return context.getSetModule().getSet().isSortFood() ? sortedFoods : db.getDatas();
	}
	private void sortFoods() {
		// Sorting a copied array leaves the order of the store's own list unchanged.
		List<Food> datas = db.getDatas();
		Food[] arr = new Food[datas.size()];
		arr = datas.toArray(arr);
		Arrays.sort(arr, foodCmp);
		sortedFoods = Arrays.asList(arr);
	}
	
	/**
	 * 分页获取菜品
	 * @param type
	 * @param style
	 * @param start
	 * @param size
	 * @return
	 */
	public Food[] list(String type, String style, int start, int size){
		Food[] foods;
		List<Food> list = getFoods();
		if(size <= 0 || list.size() <= 0){
			foods = new Food[0];
		}else{
			ArrayList<Food> ret = new ArrayList<Food>(Math.min(size, list.size()));
			db.lockRead();	//增加读锁
			try {
				if(type.isEmpty() && style.isEmpty()){
					int end = Math.min(list.size(), start + size);
					for(int i = start ; i < end; ++i)
						ret.add(list.get(i));
				}else{
					for(int i = 0,count = 0;i < list.size(); ++i){
						Food food = list.get(i);
						if((type.isEmpty() || type.equals(food.getFoodType()))
							&& (style.isEmpty() || style.equals(food.getFoodStyle()))){
							if(count >= start){
								ret.add(food);
								if(ret.size() == size)
									break;
							}
							count++;
						}
					}
				}
			} finally {
				db.unLockRead();
			}
			foods = ret.toArray(new Food[ret.size()]);
		}
		return foods;
	}
	
	/**
	 * 获取指定数据的条数
	 * @param type
	 * @param style
	 * @return
	 */
	public int count(String type, String style){
		// Both arguments must be non-null; the empty arguments choose which of the four counts is
		// used.
		if(type.isEmpty()){
			return style.isEmpty() ? size() : countByStyle(style);
		}
		return style.isEmpty() ? countByType(type) : countByTypeStyle(type, style);
	}
	
	public int countByTypeAndKeywords(String type, String keywords){
		return type.isEmpty() ? (keywords.isEmpty() ? size() : countByKeywords(keywords)) : (keywords.isEmpty() ? countByType(type) : countByTypeKeywords(type, keywords));
	}
	
	/**
	 * Counts over the store's order, using the same matching rules as the keyword listing.
	 */
	public int countByKeywords(String keywords){
		List<Food> list = db.getDatas();
		int count = 0;
		db.lockRead();
		try {
			for(int i = 0; i < list.size(); ++i){
				Food food = list.get(i);
				if(food.getName().contains(keywords) 
					|| food.getEnName().contains(keywords)
					|| food.getCodeLowerCase().contains(keywords.toLowerCase())
					)
					count++;
			}
		} finally {
			db.unLockRead();
		}
		return count;
	}
	
	public int countByStyle(String style){
		List<Food> list = db.getDatas();
		int count = 0;
		db.lockRead();
		try {
			for(int i = 0; i < list.size(); ++i)
				if(style.equals(list.get(i).getFoodStyle()))
					count++;
		} finally {
			db.unLockRead();
		}
		return count;
	}
	
	public int countByType(String type) {
		List<Food> list = db.getDatas();
		int count = 0;
		db.lockRead();
		try {
			for(int i = 0; i < list.size(); ++i)
				if(type.equals(list.get(i).getFoodType()))
					count++;
		} finally {
			db.unLockRead();
		}
		return count;
	}
	
	public int countByTypeStyle(String type, String style) {
		List<Food> list = db.getDatas();
		int count = 0;
		db.lockRead();
		try {
			for(int i = 0; i < list.size(); ++i)
				if(type.equals(list.get(i).getFoodType())
					&& style.equals(list.get(i).getFoodStyle()))
					count++;
		} finally {
			db.unLockRead();
		}
		return count;
	}
	
	public int countByTypeKeywords(String type, String keywords){
		List<Food> list = db.getDatas();
		int count = 0;
		db.lockRead();
		try {
			for(int i = 0; i < list.size(); ++i){
				Food food = list.get(i);
				if(type.equals(list.get(i).getFoodType())
					&& (food.getName().contains(keywords) 
					|| food.getEnName().contains(keywords)
					|| food.getCodeLowerCase().contains(keywords.toLowerCase()))
					)
					count++;
			}
		} finally {
			db.unLockRead();
		}
		return count;
	}
	
	public void updateFood(ArrayList<Food> foodList, boolean check) {
		// Replaces the whole data set. For each incoming food whose id already exists, only the
		// five sold-out fields are copied from the existing entry; the dictionary is updated only
		// when check is false.
		db.lockWrite();
		try {
			//将以前的沽清状态进行保存
			for (int i = 0, sidze = foodList.size(); i < sidze; i++) {
				Food food = foodList.get(i);
				Food previousFood = idMap.get(food.getId());
				if (previousFood != null) {
					food.setSoldOutCount(previousFood.getSoldOutCount());
					food.setSoldOutRemain(previousFood.getSoldOutRemain());
					food.setSoldOutState(previousFood.isSoldOutState());
					food.setSoldOutTime(previousFood.getSoldOutTime());
					food.setSoldOutName(previousFood.getSoldOutName());
				}
			}
			if(!check)
				dicModule.updateFoodDic(foodList);
		} finally {
			db.unLockWrite();
		}
		
		//清空内存和存储，再将其添加
		db.clear();
		db.lockWrite();
		try {
			db.add(foodList.toArray(new Food[foodList.size()]));
			db.initCurrentId();
		} finally {
			db.unLockWrite();
		}
		
		initMap();
	}

	/**
	 * 获取指定菜品
	 * @param type 菜品类别
	 * @param style 菜品状态
	 * @return
	 */
	public Food[] list(String type, String style) {
		ArrayList<Food> ret = new ArrayList<Food>(16);
		List<Food> list = getFoods();
		db.lockRead();	//增加读锁
		try {
			if(type.isEmpty() && style.isEmpty()){
				int end = list.size();
				for(int i = 0 ; i < end; ++i)
					ret.add(list.get(i));
			}else{
				for(int i = 0; i < list.size(); ++i){
					Food food = list.get(i);
					if((type.isEmpty() || type.equals(food.getFoodType()))
						&& (style.isEmpty() || style.equals(food.getFoodStyle())))
						ret.add(food);
				}
			}
		} finally {
			db.unLockRead();
		}
		return ret.toArray(new Food[ret.size()]);
	}
	
	/**
	 * 列出沽清的菜品
	 * @return
	 */
	public String listSoldOut() {
		// Builds a text table whose header is written only before the first sold-out row; the
		// fallback message is written when no row matches.
		StringBuilder sb = new StringBuilder();
		db.lockRead();	//增加读锁
		try {
			Food[] foods = list();
			int count = 0;
			for (int i = 0; i < foods.length; i++) {
				Food f = foods[i];
				if(f.isSoldOutState()){
					if(count == 0)
						sb.append("菜品名称").append("    ").append("剩余数量").append("\r\n");
					sb.append(f.getName()).append(" ").append(f.getSoldOutRemainStr()).append("\r\n");
					count++;
				}
			}
			if(count == 0)
				sb.append("无沽清菜品");
		} finally {
			db.unLockRead();
		}
		return sb.toString();
	}

	/**
	 * Returns 10087 when the id is unknown; otherwise the food is removed and 0 is returned.
	 */
	public int del(String id) {
		Food f = findById(id);
		if(f == null)
			return 10087;
		remove(f);
		return 0;
	}
	
	public void remove(Food food) {
		// Both indexes, the store and the sorted copy are changed under one write lock, so readers
		// never see them out of step.
		db.lockWrite();
		try {
			idMap.remove(food.getId());
			nameMap.remove(food.getName());
			db.remove(food);
			sortFoods();
		} finally {
			db.unLockWrite();
		}
	}
	
	public int del(long uuid) {
		Food f = findByUuid(uuid);
		if(f == null)
			return 10087;
		remove(f);
		return 0;
	}
	
	public int modify(String oldId, String name, String id, String code,
			int price, int vipPrice, String unit, boolean weight, String foodStyle, String foodType,
			String memo, int state, boolean realTime) {
		// The checks run in a fixed order (missing entry 10087, then id taken 10085, then name
		// taken 10084), and all of them run before the write lock is taken.
		Food old = findById(oldId);
		
		if (old == null)
			return 10087;
		if (!oldId.equals(id)) {
			Food food = findById(id);
			if (food != null)
				return 10085;
		}
		if (!old.getName().equals(name)) {
			Food food = findByName(name);
			if (food != null)
				return 10084;
		}
		db.lockWrite();
		try {
			// The existing object is edited in place, so the old keys must be removed before it is
			// put back under the new name and id.
			nameMap.remove(old.getName());
			idMap.remove(oldId);
			Food food = old;
			food.setName(name);
			food.setId(id);
			food.setCode(code);
			food.setPrice(price);
			food.setVipPrice(vipPrice);
			food.setUnit(unit);
			food.setRealTime(realTime);
			food.setWeight(weight);
			food.setFoodStyle(foodStyle);
			food.setFoodType(foodType);
			food.setMemo(memo);
			food.setState(state);
			
			nameMap.put(name, food);
			idMap.put(id, food);
			db.save(food);
			sortFoods();
		} finally {
			db.unLockWrite();
		}
		return 0;
	}
	
	public int add(Food food){
		// A duplicate name is reported (10084) before a duplicate id (10085); the food is checked,
		// its uuid is taken from db.nextId, and the dictionary is updated.
		Food old = findByName(food.getName());
		if(old != null)
			return 10084;
		if (findById(food.getId()) != null)
			return 10085;
		
		food.check();
		db.lockWrite();
		try {
			dicModule.updateFoodDic(food);
			food.setUuid(db.nextId());
			db.add(food);
			nameMap.put(food.getName(), food);
			idMap.put(food.getId(), food);
			sortFoods();
		} finally {
			db.unLockWrite();
		}
		
		return 0;
	}
	/**
	 * @param oldId 需要替换的菜品的原菜品Id
	 * @param food 需要替换的菜品信息，包括菜品id
	 * @return
	 * 执行代码操作
	 */
	public int modify(String oldId, Food food) {
		Food old = findById(oldId);
		if (old == null)
			return 10087;

		String id = food.getId();
		String name = food.getName();
		if (!oldId.equals(id)) {
			Food mfood = findById(id);
			if (mfood != null)
				return 10085;
		}
		if (!old.getName().equals(name)) {
			Food mfood = findByName(name);
			if (mfood != null)
				return 10084;
		}
		food.check();
		db.lockWrite();
		try {
			// The indexes are re-keyed to the stored object old, not to the incoming one. The
			// sold-out fields and the uuid are copied into food first, so old.copyData(food) keeps
			// them on the stored instance.
			nameMap.remove(old.getName());
			idMap.remove(oldId);
			nameMap.put(name, old);
			idMap.put(id, old);
			
			dicModule.updateFoodDic(food);
			
			food.setSoldOutCount(old.getSoldOutCount());
			food.setSoldOutName(old.getSoldOutName());
			food.setSoldOutRemain(old.getSoldOutRemain());
			food.setSoldOutState(old.isSoldOutState());
			food.setSoldOutTime(old.getSoldOutTime());
			food.setUuid(old.getUuid());
			old.copyData(food);
			
			db.save(old);
			sortFoods();
		} finally {
			db.unLockWrite();
		}
		return 0;
	}
	
	public void addOrModify(Food food) {
		// Unlike add, this keeps the incoming uuid and skips the duplicate name and id checks and
		// food.check.
		Food old = findByUuid(food.getUuid());
		if(old != null)
			remove(old);
		db.lockWrite();
		try {
			db.add(food);
			nameMap.put(food.getName(), food);
			idMap.put(food.getId(), food);
			sortFoods();
		} finally {
			db.unLockWrite();
		}
	}
	
	/**
	 * 使用Uuid获取菜品Id
	 * @param uuid 菜品uuid
	 */
	@Override
	public String getFoodCode(String uuid) {
		// Returns the id of the food whose uuid equals the parsed number; when none matches, the
		// input string itself is returned.
		String ret = uuid;
		db.lockRead();	//增加读锁
		try {
			List<Food> mdatas = db.getDatas();
			long uid = NumTool.atol(uuid);
			for (int i = mdatas.size() - 1; i >= 0; --i) {
				if(mdatas.get(i).getUuid() == uid){
					ret = mdatas.get(i).getId();
					break;
				}
			}
		} finally {
			db.unLockRead();
		}
		return ret;
	}
	
	public int soldOutFood(Session session, String foodId, boolean soldOut, int count){
		Food food = findById(foodId);
		if(food == null)
			return 10087;
		if(!food.isWeight())
			count = (int)(count / 100.0) * 100;
		// The operation is logged before the negative-count check, so a request rejected with
		// 10008 is still logged.
		context.getOpModule().logOp(session, 23, "估清", food.getId(), food.getName());
		if(soldOut){
			if(count < 0)
				return 10008;
			food.setSoldOutState(true);
			food.setSoldOutCount(count);
			food.setSoldOutRemain(count);
			food.setSoldOutName(session.getUser().getDisplayName());
			food.setSoldOutTime(TimeTool.currentTimeMillis());
		}else{
			// Cancelling keeps the count and remaining values, and clears only the state and the
			// operator name.
			food.setSoldOutState(false);
			food.setSoldOutName("");
		}
		context.getCloudUploadModule().addUploadData(5, food.getCloudSoldOutInfo());
		context.getEventModule().foodSoldOutChanged(food.getSoldOutInfo());
		db.save(food);
		return 0;
	}
	
	/**
	 * 取消所有沽清菜品
	 */
	public void clearFoodSoldOut() {
		db.lockWrite();
		int size = 0;
		boolean currentCommit = false;
		String title = "取消全部估清";
		// The transaction is started before the try block and committed in the finally block, so
		// it is committed even if the loop throws.
		context.getDbManager().beginTransaction(title);
		try {
			List<Food> foodList = db.getDatas();
			size = foodList.size();
			for (int i = 0; i < size; i++) {
				Food food = foodList.get(i);
				if (food != null && food.isSoldOutState()) {
					food.setSoldOutState(false);
					food.setSoldOutName("");
					context.getCloudUploadModule().addUploadData(5, food.getCloudSoldOutInfo());
					context.getEventModule().foodSoldOutChanged(food.getSoldOutInfo());
					db.save(food);
					currentCommit = true;
				}
			}
		} finally {
			db.unLockWrite();
			context.getDbManager().commitTransaction(title);
		}
	}
	
	@Override
	public Food findByIdNoLock(String id) {
		return StringTool.isNotEmpty(id) ? idMap.get(id) : null;
	}

	@Override
	public long getId(Food t) {
		// The uuid serves as the store id, and a null food gives 0.
		return t == null ? 0 : t.getUuid();
	}

	/**
	 * Ids are compared as strings, so "10" sorts before "9".
	 */
	private final Comparator<Food> foodCmp = new Comparator<Food>() {

		@Override
		public int compare(Food o1, Food o2) {
			return o1.getId().compareTo(o2.getId());
		}
	};
	private final PxModuleManager context;
	private final DicModule dicModule;
	/**
	 * Both indexes must change together with db, under the write lock, as in add, modify and
	 * remove.
	 */
	private HashMap<String, Food> nameMap;
	private HashMap<String, Food> idMap;
	private List<Food> sortedFoods;
}
