/*
 * Stores objects of one type in a single SQLite table with an id column and a data column, where
 * the data column holds each object as versioned base64 text. It can also keep all rows in an
 * in-memory list. Writes go to the table first and change the list only when they succeed. Reads
 * use the list when caching is on and loadDB has filled it; otherwise they query the table and
 * decode each row through the reader prototype. Ids come from a counter that initCurrentId seeds
 * from the table's highest id and that nextId hands out.
 */
package com.chen.sql;

import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

import java.util.ArrayList;
import java.util.List;

public abstract class IdSqlLiteManager<T extends Saveable<T>> extends BaseSqlLiteManager<T> implements DataDB<T> {
	private static final String TAG = "IdSqlLiteManager";
	private static final String names = "id, data";

	/**
	 * Next id that nextId hands out; initCurrentId and setCurrentID set it, and clear resets it to
	 * 1.
	 */
	private long currentID = 1;
	private long minId = 1;

	protected final T reader;
	/**
	 * In-memory copy of all rows; it stays null until loadDB runs with caching on, so every cache
	 * branch checks it.
	 */
	protected ArrayList<T> datas;
	private final boolean useCache;
	private final String tableName;

	public IdSqlLiteManager(SqlLite db, String tableName, T reader, boolean useCache) {
		super(db, new SqlDataInfo[]{
				new SqlDataInfo(tableName, "(" + names + ")")
		});
		this.useCache = useCache;
		this.tableName = tableName;
		this.reader = reader;
		if (this.reader == null) {
			Log.e(TAG, "reader == null");
		}
	}

	@Override
	public final void initCurrentId() {
		// One past the highest stored id, so new ids follow the existing rows; for example MAX(id)
		// 41 gives 42.
		currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
		// minId acts as a floor: with minId 100 and a table max of 41, counting starts at 100.
		if (currentID < minId) {
			currentID = minId;
		}
	}

	@Override
	public void loadDB() {
		if (useCache) {
			datas = listAll("SELECT data FROM " + tableName);
			if (datas == null) {
				datas = new ArrayList<T>(8);
			}
		}
	}

	protected T readObject(String base64) {
		return reader.readObjectWithVersion(base64);
	}

	/**
	 * Runs a query whose first column is the data text and decodes every row while holding the
	 * read lock; it returns null when the query throws or yields no cursor, and skips rows that
	 * fail to decode.
	 */
	protected final ArrayList<T> listAll(String sql) {
		long time = TimeTool.localTime();
		ArrayList<T> ret = null;
		lockRead();
		try {
			Cursor cursor;
			try {
				cursor = db.rawQuery(sql);
				// A query that takes more than 100 by TimeTool.localTime is logged but not
				// stopped.
				if (TimeTool.localTime() - time > 100) {
					Log.d(TAG, "rawQuery %s allData spend %d", tableName, TimeTool.localTime() - time);
				}
				if (cursor == null) {
					return ret;
				}
				int num = cursor.getCount();
				ret = new ArrayList<T>(num + 8);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return ret;
			}
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String base64 = cursor.getString(0);
					T t = readObject(base64);
					if (t != null) {
						ret.add(t);
					} else {
						Log.e(TAG, "%s readObject fail data = %s", tableName, base64);
					}
					cursor.moveToNext();
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			try {
				cursor.close();
				if (TimeTool.localTime() - time > 100) {
					Log.d(TAG, "read %s Data spend %d", tableName, TimeTool.localTime() - time);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			return ret;
		} finally {
			unLockRead();
		}
	}

	@Override
	public void close() {
		this.datas = null;
	}

	@Override
	public T[] listAll() {
		T[] ret;
		lockRead();
		try {
			if (useCache && datas != null) {
				// toArray fills a new array, so changes to the returned array do not reach the
				// cached list.
				ret = datas.toArray(reader.newArray(datas.size()));
			} else {
				ArrayList<T> mdatas = listAll("SELECT data FROM " + tableName);
				ret = mdatas == null ? reader.newArray(0) : mdatas.toArray(reader.newArray(mdatas.size()));
			}
		} finally {
			unLockRead();
		}
		return ret;
	}

	@Override
	public T[] list(int start, int size) {
		T[] ret = null;
		ArrayList<T> mdatas = datas;
		if (useCache && mdatas != null) {
			// The bounds are checked before taking the lock and again after, since the list can
			// change in between; a start past the end, or a size of 0, leaves ret null.
			if (start < mdatas.size() && size > 0) {
				lockRead();
				try {
					int all = mdatas.size();
					if (start < all && size > 0) {
						// For example, with 10 cached items, start 8 and size 5, min is 2, so
						// items 8 and 9 are returned.
						int min = Math.min(size, all - start);
						ret = reader.newArray(min);
						int end = start + min;
						for (int i = start; i < end; i++) {
							ret[i - start] = mdatas.get(i);
						}
						return ret;
					}
				} finally {
					unLockRead();
				}
			}
		} else {
			// Without the cache the query itself does the paging, and a failed query gives an
			// empty array rather than null.
			mdatas = listAll("SELECT data FROM " + tableName + " LIMIT " + size + " OFFSET " + start);
			ret = mdatas == null ? reader.newArray(0) : mdatas.toArray(reader.newArray(mdatas.size()));
		}
		return ret;
	}

	@Override
	public void markSave() {

	}

	@Override
	public void removeAll(Saveable<?>[] objs) {
		if (objs != null) {
			T t;
			lockWrite();
			try {
				for (int i = objs.length - 1; i >= 0; i--) {
					t = (T) objs[i];
					if (t != null) {
						removeData(t);
					}
				}
			} finally {
				unLockWrite();
			}
		}
	}

	@Override
	public boolean save() {
		return false;
	}

	@Override
	public void saveDB() {

	}

	@Override
	public int size() {
		return useCache && datas != null ? datas.size() : (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
	}

	@Override
	public void removeAll(String[] ids) {
		if (ids != null) {
			lockWrite();
			try {
				for (int i = ids.length - 1; i >= 0; i--) {
					if (ids[i] != null) {
						// findByIdNoLock returns null in this class, so ids are removed only when
						// a subclass overrides it to look them up.
						T t = findByIdNoLock(ids[i]);
						if (t != null) {
							removeData(t);
						}
					}
				}
			} finally {
				unLockWrite();
			}
		}
	}

	@Override
	public int add(T[] datas) {
		int err = 0;
		if (datas != null && datas.length > 0) {
			beginTransaction();
			try {
				T t;
				for (int i = 0; i < datas.length; i++) {
					t = datas[i];
					// Calls addData directly, so the cache grows with each row, and initMap runs
					// once after the commit.
					err = addData(t);
					if (err != 0L) {
						break;
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
			initMap();
		}
		return err;
	}

	@Override
	public void clearData(long startTime, long endTime) {
		lockWrite();
		try {
			beginTransaction();
			if (useCache) {
				ArrayList<T> olds = datas;
				int len = olds.size();
				if (len > 0) {
					// Rebuilds the list with only the entries that isCheckTime rejects, deletes
					// the matching rows by id inside the same transaction, then swaps in the new
					// list and refreshes the map.
					ArrayList<T> newDatas = new ArrayList<>(datas.size() / 2 + 16);
					T t;
					for (int i = 0; i < len; i++) {
						t = olds.get(i);
						if (!isCheckTime(t, startTime, endTime)) {
							newDatas.add(t);
						} else if (t != null) {
							db.execSQL("DELETE FROM " + tableName + " WHERE id=?", getId(t));
						}
					}
					datas.clear();
					datas = newDatas;
					initMap();
					markSave();
				}
			} else {
				// Without the cache nothing is deleted; the call only logs.
				Log.e(TAG, "clearData no useCache %s", reader.getClass().getName());
			}
		} finally {
			// Commits before releasing the write lock, and does so even if the filtering threw.
			commitTransaction();
			unLockWrite();
		}
	}

	protected T findByIdNoLock(String id) {
		return null;
	}

	protected void initMap() {

	}

	public int addData(T t) {
		if (null != t) {
			try {
				int execSQL = db.execSQL("INSERT INTO " + tableName + "(id, data) values(?, ?)", getId(t), t.toBase64WithVersion(getVersion()));
				// Only 101 counts as success; any other result is returned as the error, and the
				// cache is left unchanged.
				if (101 != execSQL) {
					Log.d(TAG, "addData fail err=%d", execSQL);
					return execSQL;
				} else {
					if (useCache && datas != null) {
						datas.add(t);
					}
					return 0;
				}
			} catch (Throwable e) {
				Log.d(TAG, "%s addData fail t = %s", tableName, t);
				Log.e(TAG, e);
			}
		}
		// Reached on null input or an exception; 13 is non-zero, so a batch add stops here.
		return 13;
	}

	public boolean updateData(T t) {
		if (null != t) {
			try {
				int execSQL = db.execSQL("UPDATE " + tableName + " SET data=? WHERE id=?", t.toBase64WithVersion(getVersion()), getId(t));
				if (SqlLiteTool.SQLITE_DONE != execSQL) {
					Log.d(TAG, "updateData fail err=%d", execSQL);
					return false;
				}
				return true;
			} catch (Throwable e) {
				Log.d(TAG, "%s updateData fail t = %s", tableName, t);
				Log.e(TAG, e);
			}
		}

		return false;
	}

	public void flushCache(T t) {
		if (useCache && datas != null) {
			// Replaces the cached entry that has the same id with t, which moves it to the end of
			// the list.
			datas.remove(findById(getId(t)));
			datas.add(t);
		}
	}

	private boolean removeData(T t) {
		if (null != t) {
			if (removeData(getId(t))) {
				return true;
			}

			Log.d(TAG, "%s removeData fail t = %s", tableName, t);
		}

		return false;
	}

	/**
	 * Returns true whenever no exception is thrown, whatever the DELETE returns, and drops every
	 * cached entry with this id.
	 */
	public boolean removeData(long id) {
		boolean ret;
		try {
			db.execSQL("DELETE FROM " + tableName + " WHERE id=?", id);
			if (useCache && datas != null) {
				T t;
				// Walks backwards so that removing index i does not shift the entries not yet
				// visited.
				for (int i = datas.size() - 1; i >= 0; i--) {
					t = datas.get(i);
					if (id == getId(t)) {
						datas.remove(i);
					}
				}
			}
			ret = true;
		} catch (Throwable e) {
			Log.d(TAG, "%s removeData fail id = %d", tableName, id);
			Log.e(TAG, e);
			ret = false;
		}
		return ret;
	}

	@Override
	public void clear() {
		super.clear();
		// Resets the counter to 1; minId is applied again only by initCurrentId.
		currentID = 1;
		if (useCache && datas != null) {
			lockWrite();
			try {
				datas.clear();
				db.execSQL("DELETE FROM " + tableName);
			} finally {
				unLockWrite();
			}
		}
	}

	@Override
	public List<T> getDatas() {
		return datas;
	}

	protected abstract long getId(T t);

	@Override
	public void remove(T t) {
		removeData(getId(t));
	}

	@Override
	public void save(T t) {
		updateData(t);
	}

	@Override
	public int add(T t) {
		return addData(t);
	}

	public long getCurrentID() {
		return currentID;
	}

	@Override
	public void setCurrentID(long currentID) {
		this.currentID = currentID;
	}

	@Override
	public long nextId() {
		// Returns the current value and then increments it, so the first id handed out is the
		// seeded value.
		return currentID++;
	}

	public long getMinId() {
		return minId;
	}

	public void setMinId(long minId) {
		this.minId = minId;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public void clearMemory() {

	}
}
