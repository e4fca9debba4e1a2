/*
 * Stores TableCodePayInfo records in one SQLite table, one row each, holding an id, the object
 * serialized to base64 with version 49, finishTime, billId and localBillId (the server order's
 * bill id), with indexes on the last three columns. Writes pass values as execSQL parameters.
 * Every read selects only the data column and goes through listAll, which decodes each row and
 * skips rows that fail to decode. Row ids come from an in-memory counter seeded from MAX(id)+1
 * when the object is built. The filtered list queries by time range and then applies type, amount
 * and table filters in memory.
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
import com.px.pay.TableCodePayInfo;

import java.util.ArrayList;

public class SqlLiteTableCodePayManager extends BaseSqlLiteManager <TableCodePayInfo > implements DataDB<TableCodePayInfo>, ITableCodePayDb {
	private static final String TAG = "SqlLiteTableCodePayManager" ;
	/**
	 * Next id that nextId hands out; init and initCurrentId reset it from the table.
	 */
	private long currentID = 1 ;
	protected final String tableName;
	/**
	 * Column order here must match the order of the five values bound in add.
	 */
	private static final String names = "id, data, finishTime, billId, localBillId";
	public SqlLiteTableCodePayManager(SqlLite db, String tableName) {
		super(db, new SqlDataInfo[]{
			new SqlDataInfo(tableName, "(" + names + ")")
		});
		
		// Without IF NOT EXISTS this statement fails when the index already exists, for example on
		// a reopened table; only the returned err is logged, so construction continues.
		int err = db.execSQL("CREATE INDEX " +
				tableName + "_INDEX_finishTime" +
				" ON " + tableName +
				"(finishTime)" );
		Log.d(TAG, "creat finishTime INDEX %s err = %d" , tableName, err);
		err = db.execSQL("CREATE INDEX " +
				tableName + "_INDEX_billId" +
				" ON " + tableName +
				"(billId)" );
		Log.d(TAG, "creat billId INDEX %s err = %d" , tableName, err);
		err = db.execSQL("CREATE INDEX " +
				tableName + "_INDEX_localBillId" +
				" ON " + tableName +
				"(localBillId)" );
		Log.d(TAG, "creat localBillId INDEX %s err = %d" , tableName, err);
		// Assigned before init because init builds its query from this field.
		this.tableName = tableName ;
		init();
	}
	
	private void init(){
		// For example, if the largest stored id is 41, the next row gets id 42.
		currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1 ;
	}

	// Doubles embedded double quotes so a value stays inside its quoted SQL literal
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	@Override
	public int add(TableCodePayInfo tableCodePayInfo) {
		try {
			if(tableCodePayInfo != null){
				// nextId is called while the arguments are built, so an id is used up even if the
				// insert then fails; localBillId is stored as an empty string when there is no
				// server order.
				int err = db.execSQL("INSERT INTO " +
									tableName +
									"(" + names + ") values(?, ?, ?, ?, ?)" , nextId(), tableCodePayInfo.toBase64WithVersion(getVersion()), tableCodePayInfo.getTime_endLong(), tableCodePayInfo.getBillId(), 
									tableCodePayInfo.getServerOrder() == null ? "" : tableCodePayInfo.getServerOrder().getBillId());
				return DBErr.gerDBErr(err);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Reached both for null input and when the insert throws.
		return 10211;
	}

	@Override
	public int getVersion() {
		return 49;
	}

	protected TableCodePayInfo readObject(String base64) {
		return TableCodePayInfo.READER.readObjectWithVersion(base64);
	}

	protected final TableCodePayInfo [] listAllArray(String sql){
		ArrayList<TableCodePayInfo> list = listAll(sql);
		return list == null ? null : list.toArray(new TableCodePayInfo[list.size()]);
	}
	
	/**
	 * Returns null if the query throws or gives no cursor, and an empty list when no rows match;
	 * column 0 must be data. An exception partway through keeps the rows already decoded.
	 */
	protected final ArrayList<TableCodePayInfo> listAll(String sql) {
		long time = TimeTool .localTime();
		ArrayList<TableCodePayInfo> ret = null ;
		try {
			Cursor cursor = db.rawQuery(sql);
			if (cursor == null )
				return ret;
			int num = cursor.getCount();
			ret = new ArrayList<TableCodePayInfo >( num + 8);
			try {
				cursor.moveToFirst();
				int count = cursor.getCount();
				for (int i = 0; i < count; ++i) {
					String base64 = cursor .getString(0);
					TableCodePayInfo t = readObject(base64 );
					if (t != null ) {
						ret.add(t);
					} else {
						Log.e(TAG, "%s readObject fail data = '%s'" ,tableName, base64);
					}
					cursor.moveToNext();
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				cursor.close();
				Log.d(TAG, "read %s Data spend %d" ,tableName, (TimeTool .localTime() - time));
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	@Override
	public TableCodePayInfo[] list(long startTime, long endTime) {
		// Both ends of the finishTime range are inclusive.
		return listAllArray("SELECT data FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime);
	}

	@Override
	public void removeAll(Saveable[] objs) {
		if(objs != null && objs.length > 0) {
			beginTransaction();
			try {
				for (int i = 0 ; i < objs.length ;++i ) {
					remove((TableCodePayInfo)objs[i]);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public int size() {
		return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
	}
	
	@Override
	public void saveDB() {
	}

	@Override
	public void close() {
	}

	@Override
	public TableCodePayInfo[] listAll() {
		return listAllArray("SELECT data FROM " + tableName);
	}

	@Override
	public void loadDB() {
	}

	@Override
	public void markSave() {
	}

	@Override
	public boolean save() {
		return false ;
	}

	@Override
	public void removeAll(String[] billIds) {
		if(billIds != null && billIds.length > 0) {
			beginTransaction();
			try {
				for (int i = 0 ; i < billIds.length ;++i ) {
					db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", billIds[i]);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public void clearData(long startTime, long endTime) {
		db.execSQL("DELETE FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime);
	}

	@Override
	public TableCodePayInfo[] list(int start, int max) {
		// There is no ORDER BY, so the page holds rows in whatever order SQLite returns them.
		return listAllArray("SELECT data FROM " + tableName + " LIMIT " + max + " OFFSET " + start);
	}

	@Override
	public void remove(TableCodePayInfo tableCodePayInfo) {
		if(tableCodePayInfo != null){
			// Matching on finishTime as well as billId leaves other payments with the same billId
			// in place.
			db.execSQL("DELETE FROM " + tableName + " WHERE billId=? AND finishTime=?", tableCodePayInfo.getBillId(), tableCodePayInfo.getTime_endLong());
		}
	}

	@Override
	public void clearMemory() {
	}

	@Override
	public void save(TableCodePayInfo tableCodePayInfo) {
		try {
			if(tableCodePayInfo != null){
				// Keyed on billId, so every row with that billId is rewritten; the id column is
				// left as it was.
				db.execSQL("UPDATE " + tableName + " SET data=?, finishTime=?, localBillID=? WHERE billId=?", 
							tableCodePayInfo.toBase64WithVersion(getVersion() ), tableCodePayInfo.getTime_endLong(), 
							tableCodePayInfo.getServerOrder() == null ? "" : tableCodePayInfo.getServerOrder().getBillId(), 
							tableCodePayInfo.getBillId());
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public long nextId() {
		long ret = currentID ;
		++ currentID ;
		return ret;
	}

	@Override
	public void initCurrentId() {
		currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1 ;
	}
	
	@Override
	public TableCodePayInfo findById(long id) {
		return null;
	}

	@Override
	public void setCurrentID(long id) {
		
	}

	@Override
	public int getMaxBillId() {
		return (int) db.queryLong("SELECT MAX(billId) FROM " + tableName);
	}

	@Override
	public TableCodePayInfo findByBillId(String billId) {
		// If several rows share the billId, the last one returned by the query is used.
		ArrayList<TableCodePayInfo> list = listAll("SELECT data FROM " + tableName + " WHERE billId=\"" + escape(billId) + "\"");
		return list != null && list.size() > 0 ? list.get(list.size() - 1) : null;
	}

	@Override
	public TableCodePayInfo[] findByLocalBillId(String localBillId) {
		ArrayList<TableCodePayInfo> list = listAll("SELECT data FROM " + tableName + " WHERE localBillId=\"" + escape(localBillId) + "\"");
		return list != null && list.size() > 0 ? list.toArray(new TableCodePayInfo[list.size()]) : null;
	}

	@Override
	public boolean delByBillId(String billId) {
		// True only when execSQL returns 101; any other code counts as failure.
		return 101 == db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", billId);
	}

	@Override
	public boolean delByBillId(int id, String billId) {
		// Here id is used as a row offset: list(id, 1) fetches the single row at that position,
		// which is deleted only if its billId matches.
		TableCodePayInfo[] arrays = list(id, 1);
		if(arrays != null && arrays.length == 1 ){
			TableCodePayInfo tableCodePayInfo = arrays[0];
			if(tableCodePayInfo != null &&tableCodePayInfo.getBillId().equals(billId)){
				remove(tableCodePayInfo);
				return true ;
			}
		}
		return false;
	}

	@Override
	public TableCodePayInfo getAndDelByBillId(String billId) {
		// delByBillId deletes every row with this billId, but only the last match found is
		// returned.
		TableCodePayInfo pay = findByBillId(billId);
		if(pay != null )
			delByBillId(billId);
		return pay;
	}

	@Override
	public TableCodePayInfo[] listTableCodePay(String billId) {
		return listAllArray("SELECT data FROM " + tableName + " WHERE billId=\"" + escape(billId) + "\"");
	}

	@Override
	public void delSameTableCodePay() {
		// For each billId, keeps the row with the smallest rowid and deletes the rest.
		db.execSQL("DELETE FROM " + tableName + " WHERE rowid NOT IN(SELECT MIN(rowid) FROM " + tableName + " GROUP BY billId)");
	}

	@Override
	public TableCodePayInfo[] list(long startTime, long endTime, int offset, int max, final int type, String payMoney, String tableNo, boolean isSnack) {
		boolean canMoneyCheck = StringTool .isNotEmpty( payMoney);
		boolean checkTableNo = StringTool .isNotEmpty( tableNo);
		if(type !=-1|| checkTableNo|| canMoneyCheck){
			ArrayList<TableCodePayInfo> list = new ArrayList<TableCodePayInfo>(16);
			TableCodePayInfo[] data ;
			// The read lock covers only the query; filtering then works on the returned array.
			lockRead();
			try {
				data = list(startTime, endTime);
			} finally {
				unLockRead();
			}
			
			int num = 0 ;
			if(checkTableNo){
				// Only tableNo is trimmed; the stored table name or serial id is compared as is.
				tableNo = tableNo.trim();
			}
			if(data != null){
				for (int i = 0, size = data.length ; i < size; ++i  ) {
					TableCodePayInfo info = data[i];
					if (info != null  
						&& (!canMoneyCheck ||  Math.abs( NumTool .atod(payMoney) - info.getTotal_fee() * 0.01) < 0.001 ) 
						&&(
								!checkTableNo || (
												info.getServerOrder() != null && ( 
															isSnack 
															? NumTool.getID(info.getServerOrder().getSerialId(), 4).equals(tableNo) 
															: info.getServerOrder().getTableName().equals(tableNo)
												) 
								))
						) {
						boolean can = false ;
						switch (type ) {
						case -1:
							can = true ;
							break;
						case 0:
							if(info.isWeiXinPay())
								can = true ;
							break;
						case 1:
							if(info.isALIPAY())
								can = true ;
							break;
						default:
							break;
						}
						if(can){
							// With offset 10 and max 5, matches 0 to 9 are skipped and matches 10
							// to 14 are collected; the method returns as soon as the fifth one is
							// added.
							if(num >= offset){
								list.add(info);
								if(list.size() == max )
									return list.toArray(new TableCodePayInfo[max]);
							}
							++num ;
						}
					}
				}
			}
			return list.toArray(new TableCodePayInfo[list.size()]);
		}
		lockRead();
		try {
			return listAllArray("SELECT data FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime + " LIMIT " + max + " OFFSET " + offset);
		} finally {
			unLockRead();
		}
	}
	
	@Override
	public int count(long startTime, long endTime) {
		return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime);
	}

}
