/*
 * Keeps backup records in an SQLite table with the columns id, data and info. data holds the
 * Base64 of the backup bytes, and info holds the versioned Base64 of its BackUpInfo. The
 * constructor loads every info row into the datas list. add, remove, both removeAll methods and
 * clearData change the table and that list together, while save changes only the table. Listing
 * queries read only the info column, so the SetBackup objects they return carry metadata without
 * bytes, and getData fetches the bytes by id. Ids come from currentID, which is seeded with
 * MAX(id)+1 and handed out by nextId.
 */
package com.px.backup;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlDataInfo;
import com.chen.sql.SqlLite;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeCount;
import com.chen.util.TimeTool;
import com.px.db.BackUpInfo;
import com.px.db.DBErr;
import com.px.db.SetBackup;

import java.util.ArrayList;
import java.util.List;

public class SqlLiteBackUpManager extends BaseSqlLiteManager<SetBackup> implements DataDB<SetBackup> {
	private static final String TAG = "SqlLiteBackUpManager";
	/**
	 * The column order here must match the three placeholders bound in add.
	 */
	private static final String names = "id, data, info";
	private long currentID = 1L;
	private final String tableName;
	/**
	 * Holds the metadata of the stored backups in memory; entries carry no backup bytes.
	 */
	private final List<SetBackup> datas;

	public SqlLiteBackUpManager(SqlLite db, String tableName) {
		super(db, new SqlDataInfo[]{new SqlDataInfo(tableName, "(" + names + ")")});
		this.tableName = tableName;
		init();
		// Only the info column is read, so the loaded entries have info but no data.
		ArrayList<SetBackup> mdatas = listAll("SELECT info FROM " + tableName);
		if(mdatas == null) {
			datas = new ArrayList<SetBackup>();
		}else {
			datas = mdatas;
		}
	}

	private void init() {
		// For example, if the largest stored id is 7, the next id handed out is 8.
		currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
	}

	@Override
	public int add(SetBackup t) {
		if (t != null) {
			try {
				String info = t.getInfo().toBase64WithVersion(getVersion());
				int err = db.execSQL("INSERT INTO " + tableName + "(" + names + ") values(?, ?, ?)", Long.valueOf(t.getInfo().getId()), BASE64.encode(t.getData()), info);
				if(err == 101) {
					datas.add(t);
					t.setData(null);
				}
				return DBErr.gerDBErr(err);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return 10211;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	protected final SetBackup[] listAllArray(String sql) {
		ArrayList<SetBackup> orders = listAll(sql);
		return orders == null ? null : orders.toArray(new SetBackup[orders.size()]);
	}

	protected final ArrayList<SetBackup> listAll(String sql) {
		// Reads column 0 of each row as Base64 info and copies it into a new SetBackup. Rows that
		// fail to decode are logged and skipped. It returns null when the query throws or yields
		// no cursor, and the read lock is held until the finally block.
		TimeTool.localTime();
		 ArrayList<SetBackup> ret = null;
		lockRead();
		try {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql);
				if (cursor == null) {
					return ret;
				} else {
					int num = cursor.getCount();
					ret = new ArrayList<SetBackup>(num + 8);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				return ret;
			}
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String base64 = cursor.getString(0);
					BackUpInfo t = BackUpInfo.READER.readObjectWithVersion(base64);
					if (t != null) {
						SetBackup bk = new SetBackup();
						bk.getInfo().copyData(t);
						ret.add(bk);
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
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			return ret;
		} finally {
			unLockRead();
		}
	}

	@Override
	public SetBackup[] list(long start, long end) {
		// The table holds only id, data and info, so the backups are filtered on the time in their
		// info; both bounds are inclusive.
		ArrayList<SetBackup> ret = listAll("SELECT info FROM " + tableName);
		if (ret != null) {
			for (int i = ret.size() - 1; i >= 0; i--) {
				long time = ret.get(i).getInfo().getTime();
				if (time < start || time > end) {
					ret.remove(i);
				}
			}
		}
		return ret == null ? null : ret.toArray(new SetBackup[ret.size()]);
	}

	@Override
	public void removeAll(Saveable[] list) {
		// Every element must be a SetBackup. The commit in finally runs even after an exception,
		// so removals made before the failure are kept.
		if (list != null && list.length > 0) {
			beginTransaction();
			try {
				for (int i = 0; i < list.length; i++) {
					remove((SetBackup) list[i]);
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
	public void saveDB() {}

	@Override
	public void close() {}

	@Override
	public SetBackup[] listAll() {
		return listAllArray("SELECT info FROM " + tableName);
	}

	@Override
	public void loadDB() {}

	@Override
	public void markSave() {}

	@Override
	public boolean save() {return false;}

	@Override
	public void removeAll(String[] id) {
		if (id != null && id.length > 0) {
			beginTransaction();
			try {
				for (int i = 0; i < id.length; i++) {
					// Deletes the rows and drops the matching entries from the in-memory datas list.
					// Bound as a number, as the ids are stored, so the text id matches its row.
					db.execSQL("DELETE FROM " + tableName + " WHERE id=?", Long.valueOf(id[i]));
					for (int j = datas.size() - 1; j >= 0; j--) {
						if (String.valueOf(datas.get(j).getInfo().getId()).equals(id[i])) {
							datas.remove(j);
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public SetBackup[] list(int index, int pageSize) {
		// index is a row offset, not a page number; for example, index 20 with pageSize 10 returns
		// the 21st to 30th rows in the table's order.
		return listAllArray("SELECT info FROM " + tableName + " LIMIT " + pageSize + " OFFSET " + index);
	}

	@Override
	public void remove(SetBackup bk) {
		// Every datas entry with the same id is dropped, and then the row is deleted.
		if (bk != null) {
			long id = bk.getInfo().getId();
			for (int i = datas.size() - 1; i >= 0; i--) {
				if(datas.get(i).getInfo().getId() == id) {
					datas.remove(i);
				}
			}
			db.execSQL("DELETE FROM " + tableName + " WHERE id=?", Long.valueOf(id));
		}
	}

	@Override
	public void save(SetBackup t) {
		if (t != null) {
			try {
				db.execSQL("UPDATE " + tableName + " SET data=?, info=? WHERE id=?", BASE64.encode(t.getData()), t.getInfo().toBase64WithVersion(getVersion()), Long.valueOf(t.getInfo().getId()));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public long nextId() {
		// The current value is handed out and then advanced, so ids from successive calls rise by
		// one.
		long ret = currentID;
		currentID++;
		return ret;
	}

	@Override
	public void initCurrentId() {
		// Re-seeds currentID the same way init does and logs how long the query took.
		TimeCount tc = new TimeCount();
		tc.startCount();
		currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
		tc.printTime(tableName + " getCurrentId speendTime");
	}

	@Override
	public SetBackup findById(long id) {
		return null;
	}

	@Override
	public void setCurrentID(long newID) {
	}

	@Override
	public void clearMemory() {}

	public byte[] getData(long backUpId) {
		// Only the data column is read here; it is the one place backup bytes are loaded back from
		// the table.
		String base64 = db.queryString("SELECT data FROM " + tableName + " WHERE id=" + backUpId);
		return BASE64.decode(base64);
	}

	@Override
	public List<SetBackup> getDatas() {
		return datas;
	}

	@Override
	public void clearData(long start, long end) {
		// The loop runs backwards, so when remove drops an entry from datas, the indices not yet
		// visited stay valid. All deletions share one transaction.
		beginTransaction();
		try {
			for (int i = datas.size() - 1; i >= 0; i--) {
				// Only backups made within the range are removed; both bounds are inclusive, as in
				// list(start, end).
				long time = datas.get(i).getInfo().getTime();
				if (time >= start && time <= end) {
					remove(datas.get(i));
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			commitTransaction();
		}
	}
}
