/*
 * Stores PreordainInfo records in one SQLite table, with a versioned Base64 data column plus
 * state, orderTime and billId copies for indexing and filtering. Ranges here use orderTime where
 * the order store uses finishTime. Every read goes through listAll, which decodes the data column
 * with PreordainInfo.READER. Unlike the order store, the state filter, paging and counting all run
 * in SQL. Inserts and removal by object use the inner order's id, while updates and de-duplication
 * match on orderTime and billId.
 */
package com.px.order;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlDataInfo;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeCount;
import com.chen.util.TimeTool;
import com.px.db.DBErr;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;

public class SqlLitePreordainManager extends BaseSqlLiteManager<PreordainInfo>implements DataDB<PreordainInfo> ,IPreordainDb {
	
	private static final String TAG = "SqlLitePreordainManager";
	/**
	 * Counter returned and advanced by nextId; init and initCurrentId both set it to MAX(id) plus
	 * one.
	 */
	private long currentID = 1;
	private static final String names = "id, data, state, orderTime, billId";
	private final String tableName;
	
	/**
	 * Index creation results are only logged, so construction proceeds whatever they are.
	 */
	public SqlLitePreordainManager(SqlLite db, String name) {
		super(db,new SqlDataInfo(name,"("+names+")"));
		int err = db.execSQL("CREATE INDEX "+name+"_INDEX_billId ON "+name+"(billId)");
		Log.d(TAG, "creat billId INDEX %s err = %d",name,err);
		err = db.execSQL("CREATE INDEX "+name+"_INDEX_state ON "+name+"(state)");
		Log.d(TAG, "creat state INDEX %s err = %d",name,err);
		err = db.execSQL("CREATE INDEX "+name+"_INDEX_orderTime ON "+name+"(orderTime)");
		Log.d(TAG, "creat orderTime INDEX %s err = %d",name,err);
		tableName = name;
		init();
	}
	
	private void init() {
		currentID = db.queryLong("SELECT MAX(id) FROM "+tableName)+1;
	}
	
	@Override	
	public int add(PreordainInfo obj) {
		if (obj != null) {
			try {
				// The id and billId come from the wrapped order and orderTime from getPreordian;
				// an exception from any of these calls is caught and the method returns 10211.
				int err = db.execSQL("INSERT INTO "+tableName+"("+names+") values(?, ?, ?, ?, ?)", obj.getOrder().getId(), obj.toBase64WithVersion(getVersion()),obj.getState(),obj.getPreordian().getOrderTime(),obj.getOrder().getBillId());
		    	return DBErr.gerDBErr(err);
		    } catch (Throwable e) {
				Log.e(TAG,e);
			}
		}
		return 10211;
	}
	
	@Override
	public void clearMemory() {
		
	}
	
	@Override
	public int getVersion() {
		return 72;
	}
	
	protected PreordainInfo readObject(String data) {
		return PreordainInfo.READER.readObjectWithVersion(data);
	}

	protected final PreordainInfo[] listAllArray(String sql) {
		ArrayList<PreordainInfo> data = listAll(sql);
		return data == null?null:data.toArray(new PreordainInfo[data.size()]);
	}

	/**
	 * Returns null on a missing cursor or an early failure; undecodable rows are logged and
	 * skipped, and rows read before a mid-loop exception are kept.
	 */
	protected final ArrayList<PreordainInfo> listAll(String sql) {
		long currentTime = TimeTool.localTime();
		ArrayList<PreordainInfo> ret = null;
		try {
			Cursor cursor = db.rawQuery(sql);
			if(cursor == null){
				return ret;
			}
			int num = cursor.getCount();
			ret = new ArrayList<PreordainInfo>(num + 8);
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String data = cursor.getString(0);
					PreordainInfo obj = readObject(data);
					if(obj != null){
						ret.add(obj);
					}else{
						Log.e(TAG,"%s readObject fail data = %s",tableName,data);
					}
					cursor.moveToNext();
				}
			} catch(Throwable e){
            	Log.e(TAG,e);
            }finally{
            	cursor.close();
            }
			Log.d(TAG,"read %s Data spend %d",tableName,TimeTool.localTime()-currentTime);
		} catch(Throwable e){
			Log.e(TAG,e);
		}
        return ret;
	}
	
	@Override
	public PreordainInfo[] list(long startTime, long finishTime) {
		// Both orderTime bounds are inclusive.
		return listAllArray("SELECT data FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+finishTime);
	}

	/**
	 * Each element is cast to PreordainInfo and removed by id in one transaction committed in
	 * finally.
	 */
	@Override
	public void removeAll(Saveable[] objs) {
		if(objs != null && objs.length > 0){
			beginTransaction();
			try {
		        for(int i=0; i<objs.length; ++i){
		            remove((PreordainInfo)objs[i]);
		        }
			} catch(Throwable e){
				Log.e(TAG,e);
			}finally{
				commitTransaction();
			}
		}
	}
	
	@Override
	public int size() {
		return (int)db.queryLong("SELECT COUNT(*) FROM "+tableName);
	}
	
	@Override
	public void saveDB() {

	}
	
	@Override
	public void close() {

	}

	@Override
	public PreordainInfo[] listAll() {
		return listAllArray("SELECT data FROM "+tableName);
	}

	@Override
	public void loadDB() {
		
	}

	@Override
	public void markSave(){

	}

	@Override
	public boolean save() {
		return false;
	}

	@Override
	public void removeAll(String[] bills) {
		if(bills != null && bills.length > 0){
			beginTransaction();
			try {
		        for(int i=0; i<bills.length; ++i){
		        	db.execSQL("DELETE FROM "+tableName+" WHERE billId=?",bills[i]);
		        }
			} catch(Throwable e){
				Log.e(TAG,e);
			}finally{
				commitTransaction();
			}
		}
	}

	@Override
	public void clearData(long startTime, long endTime) {
		db.execSQL("DELETE FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime);
	}

	@Override
	public PreordainInfo[] list(int start, int size) {
		return listAllArray("SELECT data FROM "+tableName+" LIMIT "+size+" OFFSET "+start);
	}

	@Override
	public void remove(PreordainInfo obj) {
		// Deletes by the inner order id, not by the orderTime and billId pair that save and
		// delSameOrder use.
		if(obj != null)
			db.execSQL("DELETE FROM "+tableName+" WHERE id=?", obj.getOrder().getId());
	}

	@Override
	public void save(PreordainInfo obj) {
		if(obj != null){
			try {
				// state is rewritten along with data so that state queries match the encoded
				// object.
				db.execSQL("UPDATE "+tableName+" SET data=?, state=? WHERE orderTime=? AND billId=?",obj.toBase64WithVersion(getVersion()),obj.getState(),obj.getPreordian().getOrderTime(),obj.getOrder().getBillId());
			} catch (Throwable e) {
				Log.e(TAG,e);
			}
		}
	}
	
	@Override
	public long nextId() {
		long ret = currentID;
		currentID++;
		return ret;
	}

	@Override
	public void initCurrentId() {
		// Times the MAX(id) query and prints the elapsed time labelled with the table name.
		TimeCount tc = new TimeCount();
		tc.startCount();
		currentID = db.queryLong("SELECT MAX(id) FROM "+tableName)+1;
		tc.printTime(tableName+" getCurrentId speendTime");
	}

	@Override
	public void setCurrentID(long id) {

	}

	@Override
	public int getMaxBillId() {
		// billId text is cast to INTEGER for a numeric maximum, then narrowed to int.
		return (int)db.queryLong("SELECT MAX(CAST(billId AS INTEGER)) FROM "+tableName);
	}
	
	@Override
	public PreordainInfo findById(long id) {
		return null;
	}
	
	@Override
	public PreordainInfo findByBillId(String billId) {
		// Normalises billId through NumTool.atol and returns the last matching row, as the order
		// store does.
		long start = NumTool.atol(billId);
		ArrayList<PreordainInfo> data = listAll("SELECT data FROM "+tableName+" WHERE billId=\""+start+"\"");
		if(data != null && data.size() > 0)
			return data.get(data.size()-1);
		return null;
	}

	@Override
	public boolean delByBillId(String billId) {
		// True only when execSQL reports 101; all rows with that billId go.
		return 101 == db.execSQL("DELETE FROM "+tableName+" WHERE billId=?",billId);
	}

	@Override
	public boolean delByBillId(int id,String billId) {
		// id is a row offset, and the inner order's billId must equal the given one before the row
		// is removed.
		PreordainInfo[] datas = list(id, 1);
		if(datas != null && datas.length == 1){
			PreordainInfo order = datas[0];
			if(order != null && order.getOrder().getBillId().equals(billId)){
				remove(order);
				return true;
			}
		}
		return false;
	}

	@Override
	public PreordainInfo getAndDelByBillId(String billId) {
		// Returns the last match but deletes every row with that billId.
		PreordainInfo ret = findByBillId(billId);
		if(ret != null)
			delByBillId(billId);
		return ret;
	}
	
	@Override
	public PreordainInfo[] listOrder(String billId) {
		long start = NumTool.atol(billId);
		return listAllArray("SELECT data FROM "+tableName+" WHERE billId=\""+start+"\"");
	}
	
	@Override
	public void delSameOrder(){
		// Keeps the lowest rowid of each orderTime and billId group.
		db.execSQL("DELETE FROM "+tableName+" WHERE rowid NOT IN(SELECT MIN(rowid) FROM "+tableName+" GROUP BY orderTime,billId)");		
	}

	// state -1 means any state
	@Override
	public PreordainInfo[] list(long startTime, long endTime, int start, int size, int state) {
		// The read lock covers the query. State -1 drops the state condition, and state 2 with
		// start 0 and size 20 returns up to 20 in-range rows with state 2.
		lockRead();
		try{
			if(state == -1){
				return listAllArray("SELECT data FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime + " LIMIT "+size+" OFFSET "+start);
			}else{
				return listAllArray("SELECT data FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime + " AND state="+state + " LIMIT "+size+" OFFSET "+start);
			}
		}finally{
			unLockRead();
		}
	}
	
	@Override
	public int count(long startTime,long endTime,int state) {
		// Counts in SQL with the same range and optional state condition as the paged list.
		return state==-1?(int)db.queryLong("SELECT COUNT(*) FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime):(int)db.queryLong("SELECT COUNT(*) FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime + " AND state="+state);
	}

	@Override
	public void remove(long startTime, long endTime, int start, int size, int state) {
		// Builds the same range, state and LIMIT/OFFSET clauses as the paged list, but without
		// taking the read lock.
		if(state == -1){
			db.execSQL("DELETE FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime + " LIMIT "+size+" OFFSET "+start);
		}else{
			db.execSQL("DELETE FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime + " AND state="+state + " LIMIT "+size+" OFFSET "+start);
		}
	}

	@Override
	public void remove(long startTime, long endTime) {
		// Inclusive orderTime range delete, the same statement as clearData.
		db.execSQL("DELETE FROM "+tableName+" WHERE orderTime>="+startTime+" AND orderTime<="+endTime);
	}
}
