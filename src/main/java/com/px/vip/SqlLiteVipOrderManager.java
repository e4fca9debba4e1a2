/*
 * Stores VIP orders in one SQL table with columns id, data and opTime. The data column holds the
 * order encoded to Base64 with the version from getVersion, and opTime holds the order's time.
 * Reads decode the data column through VipOrder.READER, and time-range queries and deletes filter
 * on opTime. Ids come from an in-memory counter seeded at construction, and again by
 * initCurrentId, from the largest stored id plus one.
 */
package com.px.vip;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlDataInfo;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.db.DBErr;

import java.util.ArrayList;

public class SqlLiteVipOrderManager extends BaseSqlLiteManager<VipOrder> implements DataDB<VipOrder> {
	private static final String TAG="SqlLiteVipOrderManager";

	private static final String names="id, data, opTime";

	private long currentID=1;

	private final String tableName;

	public SqlLiteVipOrderManager(SqlLite db,String tableName){
		super(db, new SqlDataInfo[]{new SqlDataInfo(tableName, "("+names+")")});
		this.tableName=tableName;
		init();
	}

	private void init() {
		// For example, if ids 1 to 5 are stored, the counter starts at 6.
		this.currentID=db.queryLong("SELECT MAX(id) FROM "+tableName)+1;
	}

	@Override
	public int getVersion(){
		return 0x3f;
	}

	@Override
	public int add(VipOrder m) {
		if(m!=null){
			try{
				int err = db.execSQL("INSERT INTO "+tableName+"("+names+") values(?, ?, ?)", m.getId(), m.toBase64WithVersion(getVersion()), m.getTime());
				// Maps the raw execSQL result through DBErr. A null order or a thrown error falls
				// through to 10211.
				return DBErr.gerDBErr(err);
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}

		return 10211;
	}

	protected VipOrder readObject(String data) {
		return VipOrder.READER.readObjectWithVersion(data);
	}

	protected final VipOrder[] listAllArray(String sql) {
		ArrayList<VipOrder> list=listAll(sql);

		// A null list stays null instead of becoming an empty array.
		return list==null?null:list.toArray(new VipOrder[list.size()]);
	}

	protected final ArrayList<VipOrder> listAll(String sql) {
		TimeTool.localTime();

		ArrayList<VipOrder> ret = null;

		lockRead();

		Cursor cursor=null;
		try {
			cursor=db.rawQuery(sql);

			// Returning here still runs the finally block, so the read lock is released.
			if(cursor==null) return null;

			int num = cursor.getCount();

			ret = new ArrayList<VipOrder>(num+8);

			try{
				cursor.moveToFirst();

				for(int i = 0; i < cursor.getCount(); ++i) {
					// Only column 0 is read, so each query passed in must select data first.
					String data = cursor.getString(0);

					VipOrder m = readObject(data);
					if(m != null) {
						ret.add(m);
					} else {
						// Rows that fail to decode are logged and skipped, so the result can be
						// shorter than the row count.
						Log.e(TAG, "%s readObject fail data = %s", tableName, data);
					}

					cursor.moveToNext();
				}
			}catch(Throwable e){
				Log.e(TAG, e);
			}

			try {
				cursor.close();
				cursor = null;
			} catch(Throwable e) {
				Log.e(TAG, e);
			}
		}catch(Throwable e){
			Log.e(TAG, e);
		}finally{
			unLockRead();
		}


		return ret;
	}

	@Override
	public VipOrder[] list(long start, long end) {
		// Both opTime bounds are inclusive.
		return listAllArray("SELECT data FROM "+tableName+" WHERE opTime>="+start+" AND opTime<="+end);
	}

	@Override
	public void removeAll(Saveable[] ms) {
		if(ms!=null && ms.length>0){
			// All removals run in one transaction, committed in finally even when one throws, so
			// removals done before the error are kept.
			beginTransaction();
			try{
				for(int i=0;i<ms.length;++i){
					remove((VipOrder)ms[i]);
				}
			}catch(Throwable e){
				Log.e(TAG, e);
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
	public VipOrder[] listAll() {
		return listAllArray("SELECT data FROM "+tableName);
	}

	@Override
	public void loadDB() {

	}

	@Override
	public void markSave() {

	}

	@Override
	public boolean save() {

		return false;
	}

	@Override
	public void removeAll(String[] ids) {
		if(ids!=null && ids.length>0){
			beginTransaction();
			try{
				for(int i=0;i<ids.length;++i){
					// Ids are bound as strings, matched against the id column.
					db.execSQL("DELETE FROM "+tableName+" WHERE id=?", ids[i]);
				}
			}catch(Throwable e){
				Log.e(TAG, e);
			}finally{
				commitTransaction();
			}
		}
	}

	@Override
	public void clearData(long start, long end) {
		// Deletes rows whose opTime lies in the inclusive range.
		db.execSQL("DELETE FROM "+tableName+" WHERE opTime>="+start+" AND opTime<="+end);
	}

	@Override
	public VipOrder findById(long id) {
		return null;
	}

	@Override
	public void clearMemory() {

	}

	@Override
	public VipOrder[] list(int start, int size) {
		// With start 20 and size 10, this skips 20 rows and returns up to the next 10, in whatever
		// order the database yields.
		return listAllArray("SELECT data FROM "+tableName+" LIMIT "+size+" OFFSET "+start);
	}

	@Override
	public void setCurrentID(long id) {

	}

	@Override
	public void remove(VipOrder t) {
		if(t!=null){
			int err=db.execSQL("DELETE FROM "+tableName+" WHERE id=?", t.getId());

			Log.d(TAG, "romove VipOrder %s err = %d", t, err);
		}
	}

	@Override
	public void save(VipOrder t) {
		if(t!=null){
			try{
				// Rewrites data and opTime in place, keyed by the order's id.
				db.execSQL("UPDATE "+tableName+" SET data=?, opTime=? WHERE id=?", t.toBase64WithVersion(getVersion()), t.getTime(), t.getId());
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public long nextId() {
		// Returns the current value, then advances, so consecutive calls give 6, then 7.
		long ret=this.currentID;
		this.currentID++;
		return ret;
	}

	@Override
	public void initCurrentId() {
		this.currentID=db.queryLong("SELECT MAX(id) FROM "+tableName)+1;
	}
}
