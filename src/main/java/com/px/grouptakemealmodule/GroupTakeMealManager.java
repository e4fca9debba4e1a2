/*
 * Keeps group meal pickup records in an encrypted, file-backed store and mirrors them in an
 * id-keyed map. It also stores a sync timestamp in the settings DB. The constructor loads that
 * timestamp, then builds the map from the stored records. add assigns the id and timestamps under
 * the write lock. The listing and filter methods copy the stored list under the read lock and scan
 * the copy.
 */
package com.px.grouptakemealmodule;

import com.chen.db.DB;
import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupTakeMealManager extends DataManager<GroupTakeMeal>{
	private static final String TAG = "GroupTakeMealManager";	
	/**
	 * Id-to-record map, rebuilt from the stored list by initMap and extended by add.
	 */
	private HashMap<Long, GroupTakeMeal> idMap;
	/**
	 * Persisted under the GroupTakeMealSyncTime key; it is 0 when the key is absent and after
	 * endDBclear.
	 */
	private long syncTime = 0;
	private final DB setDb;
	
	public GroupTakeMealManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, GroupTakeMeal.READER);
		setDb = context.getSetModule().getDB();
		// initMap reads db.getDatas(), so it runs last, after super.init and the settings lookup.
		syncTime = NumTool.atol(setDb.get("GroupTakeMealSyncTime", "0"));	
		initMap();
	}
	
	@Override
	protected DataDB<GroupTakeMeal> newFileDB(PxModuleManager context, String dbfile, GroupTakeMeal reader) {
		FileAllSaveManager<GroupTakeMeal> ret = new FileAllSaveManager<GroupTakeMeal>(reader, dbfile, true, 
				context.getSetModule().getCrypt("GroupTakeMeal"), this);
		ret.setIdType(3);
		return ret;
	}
	
	private void saveSyncTime() {
		setDb.put("GroupTakeMealSyncTime", String.valueOf(syncTime));
	}
	
	@Override
	protected final void initMap() {
		List<GroupTakeMeal> list = db.getDatas();
		// Capacity is twice the record count plus 16, so 10 records give 36, leaving room for
		// later adds.
		HashMap<Long, GroupTakeMeal> mIdMap = new HashMap<Long, GroupTakeMeal>((list.size()<<1)+16);
		idMap = mIdMap;
		// Because the walk starts at the end, a duplicate id keeps the record at the lower index.
		// Each duplicate is logged, not rejected.
		for(int i = list.size() - 1; i>=0; --i){
			GroupTakeMeal vip = list.get(i);
			GroupTakeMeal old = mIdMap.put(vip.getId(), vip);
			if(old != null) {
				Log.e(TAG, "GroupTakeMeal duoble id '" + old.getId() + "'");
			}
		}
	}
	
	@Override
    public int getVersion(){
		return 52;
	}
	
	@Override
	public long getId(GroupTakeMeal t){
		// A null record maps to id 0.
		return t == null ? 0 : t.getId();
	}
	
	@Override
	public void endDBclear() {
		// Once the store is cleared, the sync time goes back to 0 and is written to settings at
		// once.
		syncTime = 0;
		saveSyncTime();
	}
	
	public int add(GroupTakeMeal groupTakeMeal) {
		lockWrite();
		try {
			// The id comes from the store and overwrites any id the caller set. The map and store
			// updates share one write lock.
			groupTakeMeal.setId(db.nextId());
			groupTakeMeal.setFinishTime(TimeTool.currentTimeMillis());
			// Finish time is always now. Meal time is stamped only when isExist() is false, so an
			// existing meal time is kept.
			if(!groupTakeMeal.isExist()) {
				groupTakeMeal.setMealTime(TimeTool.currentTimeMillis());
			}
			idMap.put(groupTakeMeal.getId(), groupTakeMeal);
			db.add(groupTakeMeal);
		} finally {
			unLockWrite();
		}
		// Always returns 0.
		return 0;
	}
	
	@Override
	public GroupTakeMeal[] list(int start,int size){
		ArrayList<GroupTakeMeal> mdatas=list();
		// Returns null, not an empty array, when start is at or past the end or size is not
		// positive.
		if(start>=mdatas.size()||size<=0){
			return null;
		}
		int all=mdatas.size();
		if(start>=all||size<=0){
			return null;
		}
		// Clamps to what remains: with 5 records, start 3 and size 10 give min(10, 2) = 2, copying
		// indexes 3 and 4.
		int min=Math.min(size,all-start);
		GroupTakeMeal[] meals=new GroupTakeMeal[min];
		for(int i=start,end=min+start;i<end;++i){
			meals[i-start]=mdatas.get(i);
		}
		return meals;
	}
	
	public List<GroupTakeMeal> getGroupTakeMealsByWxId(String mainWxId){
		List<GroupTakeMeal> rsArrayList = new ArrayList<GroupTakeMeal>();
        ArrayList<GroupTakeMeal> groupTakeMeals = this.list();
		
		if(groupTakeMeals != null && groupTakeMeals.size() > 0) {
			for (GroupTakeMeal groupTakeMeal : groupTakeMeals) {
				// mainWxId must not be null, because equals is called on it. Matching is an exact,
				// case-sensitive string comparison.
				if(mainWxId.equals(groupTakeMeal.getMainWxId())) {
					rsArrayList.add(groupTakeMeal);
				}
			}
		}
		return rsArrayList;
	}
	
	public List<GroupTakeMeal> getGroupTakeMealsByUserName(String userName){
		List<GroupTakeMeal> rsArrayList = new ArrayList<GroupTakeMeal>();
        ArrayList<GroupTakeMeal> groupTakeMeals = this.list();
		
		if(groupTakeMeals != null && groupTakeMeals.size() > 0) {
			for (GroupTakeMeal groupTakeMeal : groupTakeMeals) {
				// Same scan as the WeChat id filter, so userName must not be null either.
				if(userName.equals(groupTakeMeal.getUsername())) {
					rsArrayList.add(groupTakeMeal);
				}
			}
		}
		return rsArrayList;
	}
	
	public ArrayList<GroupTakeMeal> list() {
	    List<GroupTakeMeal> mdatas = db.getDatas();
		ArrayList<GroupTakeMeal> vips;
		lockRead();
		try{
			int size = mdatas.size();
			// Returns a new list, so callers can filter or keep it without changing the stored
			// list.
			vips = new ArrayList<GroupTakeMeal>(mdatas.size()+1);
			for( int i = 0; i < size; ++i){
				GroupTakeMeal vip = mdatas.get(i);
				vips.add(vip);
			}
		}finally{
			unLockRead();
		}
		return vips;
	}
	
	@Override
	protected boolean isCheckTime(GroupTakeMeal t, long startTime, long endTime) {
        long time = t.getFinishTime();
		// Both ends are inclusive, and the check uses finish time, not meal time.
		return time >= startTime && time <= endTime;
	}
}
