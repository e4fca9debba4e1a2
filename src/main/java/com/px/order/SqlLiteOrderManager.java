/*
 * Stores ServerOrder records in one SQLite table. Each row holds the versioned Base64 encoding of
 * the order, plus copies of openTime, finishTime and billId used for indexing, filtering and row
 * matching. Every read goes through listAll, which runs a SELECT of the data column and decodes
 * each row with ServerOrder.READER. Listing or counting filtered by order type, checker or table
 * loads every order in a finishTime range and filters in memory. The billId and openTime pair acts
 * as the row key for update, removal and de-duplication, and the in-memory id counter is seeded
 * from MAX(id).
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
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DBErr;

import java.util.ArrayList;

public class SqlLiteOrderManager extends BaseSqlLiteManager<ServerOrder>implements DataDB<ServerOrder> ,IOrderDb {

	private static final String TAG = "SqlLiteOrderManager";
	/**
	 * Counter handed out by nextId, seeded from the table's largest id plus one.
	 */
	private long currentID = 1;
	/**
	 * Shared by table creation and INSERT, so the five values bound in add must follow this column
	 * order.
	 */
	private static final String names = "id, data, openTime, finishTime, billId";
	protected final String tableName;
	
	/**
	 * The result code of each CREATE INDEX is only logged, so construction continues whatever it
	 * returns.
	 */
	public SqlLiteOrderManager(SqlLite db,String name) {
		super(db,new SqlDataInfo(name,"("+names+")"));
		int err = db.execSQL("CREATE INDEX "+name+"_INDEX_finishTime ON "+name+"(finishTime)");
		Log.d(TAG, "creat finishTime INDEX %s err = %d",name,err);
		err = db.execSQL("CREATE INDEX "+name+"_INDEX_billId ON "+name+"(billId)");
		Log.d(TAG, "creat billId INDEX %s err = %d",name,err);
		tableName = name;
		// init runs after tableName is assigned because its query names the table.
		init();
	}
	
	private void init() {
		currentID = db.queryLong("SELECT MAX(id) FROM "+tableName)+1;
		
	}
	
	@Override	
	public int add(ServerOrder obj) {
		if (obj != null) {
			try {
				// The version from getVersion is passed to the encoder, and readObject decodes the
				// stored data with readObjectWithVersion.
				int err = db.execSQL("INSERT INTO "+tableName+"("+names+") values(?, ?, ?, ?, ?)", obj.getId(), obj.toBase64WithVersion(getVersion()),obj.getOpenTime(),obj.getFinishTime(),obj.getBillId());
		    	// The raw execSQL code is translated by DBErr.gerDBErr; a null order or a thrown
		    	// exception falls through to 10211.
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
		return 74;
	}
	
	protected ServerOrder readObject(String data) {
		return ServerOrder.READER.readObjectWithVersion(data);
	}

	protected final ServerOrder[] listAllArray(String sql) {
		ArrayList<ServerOrder> data = listAll(sql);
		return data == null?null:data.toArray(new ServerOrder[data.size()]);
	}

	/**
	 * Returns null when rawQuery yields no cursor or throws before the list exists. Rows whose
	 * data fails to decode are logged and skipped, and an exception mid-loop keeps the rows read
	 * so far. Column 0 is read, so every query passed here must select data first.
	 */
	protected final ArrayList<ServerOrder> listAll(String sql) {
		long currentTime = TimeTool.localTime();
		ArrayList<ServerOrder> ret = null;
		try {
			Cursor cursor = db.rawQuery(sql);
			if(cursor == null){
				return ret;
			}
			int num = cursor.getCount();
			ret = new ArrayList<ServerOrder>(num + 8);
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String data = cursor.getString(0);
					ServerOrder obj = readObject(data);
					if(obj != null){
						ret.add(obj);
					}else{
						Log.e(TAG,"%s readObject fail data = '%s'",tableName,data);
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
	public ServerOrder[] list(long startTime, long finishTime) {
		// Both finishTime bounds are inclusive.
		return listAllArray("SELECT data FROM "+tableName+" WHERE finishTime>="+startTime+" AND finishTime<="+finishTime);
	}

	/**
	 * Each element must be a ServerOrder. The deletions share one transaction committed in
	 * finally, so rows removed before an exception stay removed.
	 */
	@Override
	public void removeAll(Saveable[] objs) {
		if(objs != null && objs.length > 0){
			beginTransaction();
			try {
		        for(int i=0; i<objs.length; ++i){
		            remove((ServerOrder)objs[i]);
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
	public ServerOrder[] listAll() {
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

	/**
	 * Deletes every row for each listed billId inside one transaction, committed even if a delete
	 * throws.
	 */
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
		db.execSQL("DELETE FROM "+tableName+" WHERE finishTime>="+startTime+" AND finishTime<="+endTime);
	}

	/**
	 * Pages over the whole table with no ORDER BY: start 20 and size 10 ask for the 21st to 30th
	 * rows in the order SQLite returns them.
	 */
	@Override
	public ServerOrder[] list(int start, int size) {
		return listAllArray("SELECT data FROM "+tableName+" LIMIT "+size+" OFFSET "+start);
	}

	/**
	 * Matches on billId and openTime, the same key save updates by and delSameOrder groups by.
	 */
	@Override
	public void remove(ServerOrder obj) {
		if(obj != null)
			db.execSQL("DELETE FROM "+tableName+" WHERE billId=? AND openTime=?", obj.getBillId(),obj.getOpenTime());
	}

	@Override
	public void save(ServerOrder obj) {
		if(obj != null){
			try {
				// finishTime is rewritten with data so that range queries see the current finish
				// time; openTime and billId only select the row.
				db.execSQL("UPDATE "+tableName+" SET data=?, finishTime=? WHERE openTime=? AND billId=?",obj.toBase64WithVersion(getVersion()),obj.getFinishTime(),obj.getOpenTime(),obj.getBillId());
			} catch (Throwable e) {
				Log.e(TAG,e);
			}
		}
	}
	
	/**
	 * Returns the counter and then advances it, so with currentID 8 the call returns 8 and leaves
	 * 9.
	 */
	@Override
	public long nextId() {
		long ret = currentID;
		currentID++;
		return ret;
	}

	@Override
	public void initCurrentId() {
		currentID = db.queryLong("SELECT MAX(id) FROM "+tableName)+1;
	}

	@Override
	public void setCurrentID(long id) {

	}

	/**
	 * billId is stored as text, so it is cast to INTEGER to get a numeric maximum; the long result
	 * is narrowed to int.
	 */
	@Override
	public int getMaxBillId() {
		return (int)db.queryLong("SELECT MAX(CAST(billId AS INTEGER)) FROM "+tableName);
	}
	
	@Override
	public ServerOrder findById(long id) {
		return null;
	}
	
	/**
	 * The billId goes through NumTool.atol and is compared as quoted decimal text; when several
	 * rows match, the last row the query returns is used.
	 */
	@Override
	public ServerOrder findByBillId(String billId) {
		long start = NumTool.atol(billId);
		ArrayList<ServerOrder> data = listAll("SELECT data FROM "+tableName+" WHERE billId=\""+start+"\"");
		if(data != null && data.size() > 0)
			return data.get(data.size()-1);
		return null;
	}

	@Override
	public boolean delByBillId(String billId) {
		// Returns true only when execSQL reports 101; every row with that billId is deleted.
		return 101 == db.execSQL("DELETE FROM "+tableName+" WHERE billId=?",billId);
	}

	/**
	 * id is used as a row offset into the unordered table, not as an order id; the row at that
	 * position is removed only if its billId equals the given one.
	 */
	@Override
	public boolean delByBillId(int id,String billId) {
		ServerOrder[] datas = list(id, 1);
		if(datas != null && datas.length == 1){
			ServerOrder order = datas[0];
			if(order != null && order.getBillId().equals(billId)){
				remove(order);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the last matching order but deletes every row sharing its billId.
	 */
	@Override
	public ServerOrder getAndDelByBillId(String billId) {
		ServerOrder ret = findByBillId(billId);
		if(ret != null)
			delByBillId(billId);
		return ret;
	}
	
	@Override
	public ServerOrder[] listOrder(String billId) {
		long start = NumTool.atol(billId);
		return listAllArray("SELECT data FROM "+tableName+" WHERE billId=\""+start+"\"");
	}
	
	@Override
	public void delSameOrder(){
		// Keeps the lowest rowid of each openTime and billId group and deletes the rest.
		db.execSQL("DELETE FROM "+tableName+" WHERE rowid NOT IN(SELECT MIN(rowid) FROM "+tableName+" GROUP BY openTime,billId)");		
	}

	// orderType: -1 all, 0 neither credit nor free, 1 free, 2 credit, 3 credit or free, 4 and up pay type (orderType - 4)
	@Override
	public ServerOrder[] list(long startTime, long endTime, int start,int size,int orderType,String checkId,String tableNo,boolean useCodeForQuery) {
		boolean limitCheckId = StringTool.isNotEmpty(checkId);
		boolean searchByTableNo = StringTool.isNotEmpty(tableNo);
		// With no type, checker or table filter, paging can run in SQL; otherwise all orders in
		// the range are loaded and filtered here.
		if(orderType == -1 && searchByTableNo == false && limitCheckId == false){
			lockRead();
			try{
				return listAllArray("SELECT data FROM "+tableName+" WHERE finishTime>="+startTime+" AND finishTime<="+endTime + " LIMIT "+size+" OFFSET "+start);
			}finally{
				unLockRead();
			}
		}else{
			ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
			ServerOrder[] allOrder = null;
			lockRead();
			try{
				// Only the load runs under the read lock; filtering works on the returned array.
				allOrder = list(startTime,endTime);
			}finally{
				unLockRead();
			}
			int no = 0;
			if(searchByTableNo){
				tableNo = tableNo.trim();
			}
			if(allOrder != null){
				for (ServerOrder order :allOrder) {
					if(order != null){
						// checkId must match exactly, while the trimmed tableNo is a substring
						// match against NumTool.getID(order.getSerialId(), 4) when useCodeForQuery
						// is set, else against the table name.
						if(limitCheckId && checkId.equals(order.getCheckerId()) == false)
							continue;
						if(searchByTableNo && (useCodeForQuery ? NumTool.getID(order.getSerialId(), 4).contains(tableNo) : order.getTableInfo().getName().contains(tableNo)) == false)
							continue;
						boolean found = false;
						switch(orderType){
						case -1:
							found = true;
							break;
						case 0:
							// Type 0 needs both low bits of the option value clear: option 4
							// matches, while 5 or 6 do not.
							if((order.getOption() & 3) == 0){
								found = true;
							}
							break;
						case 1:
							if(order.isFree()){
								found = true;
							}
							break;
						case 2:
							if(order.isCredit()){
								found = true;
							}
							break;
						case 3:
							if(order.isCredit() || order.isFree()){
								found = true;
							}
							break;
						default:
							if(order.checkPay(orderType-4)){
								found = true;
							}
							break;
						}
						// no counts matching orders, so start skips matches rather than raw rows:
						// with start 2 and size 3, the first two matches are skipped and the next
						// three returned.
						if(found){
							if(no >= start){
								ret.add(order);
								// Stops scanning as soon as a full page is collected.
								if(ret.size() == size){
									return ret.toArray(new ServerOrder[size]);
								}
							}
							no++;		
						}
						
					}
				}
			}
			return ret.toArray(new ServerOrder[ret.size()]);
		}
	}
	
	@Override
	public int count(long startTime,long endTime,int orderType) {
		// An unfiltered count uses SQL COUNT; any other type decodes every order in the range and
		// applies the same tests as the filtered list.
		if(orderType == -1){
			return (int)db.queryLong("SELECT COUNT(*) FROM "+tableName+" WHERE finishTime>="+startTime+" AND finishTime<="+endTime);
		}else{
			int no = 0;
			ServerOrder[] allOrder = null;
			lockRead();
			try{
				allOrder = list(startTime,endTime);
			}finally{
				unLockRead();
			}
			if(allOrder != null){
				for (ServerOrder order :allOrder) {
					if(order != null){
						switch(orderType){
						case -1:
							no++;
							break;
						case 0:
							if((order.getOption() & 3) == 0){
								no++;
							}
							break;
						case 1:
							if(order.isFree()){
								no++;
							}
							break;
						case 2:
							if(order.isCredit()){
								no++;
							}
							break;
						case 3:
							if(order.isCredit() || order.isFree()){
								no++;
							}
							break;
						default:
							if(order.checkPay(orderType-4)){
								no++;
							}
							break;
						}
					}
				}
			}
			return no;
		}
	}

}
