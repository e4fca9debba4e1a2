/*
 * Creates one SQLite table per SqlDataInfo and gives subclasses shared delete, transaction and
 * batch-insert behaviour over those tables. The constructor stores the connection and the table
 * descriptions, then runs init at once, so the tables exist before any subclass constructor body
 * runs. Batch add wraps the per-item add calls in a single transaction.
 */
package com.chen.sql;

import com.chen.db.BaseManager;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.List;

public abstract class BaseSqlLiteManager<T extends Saveable<T>> extends BaseManager<T> {
	private static final String TAG = "BaseSqlLiteManager";
	protected final SqlLite db;
	protected final SqlDataInfo[] dbInfos;

	public BaseSqlLiteManager(SqlLite db, SqlDataInfo... dbInfos) {
		this.db = db;
		this.dbInfos = dbInfos;
		init();
	}

	private void init() {
		if (dbInfos != null) {
			String tableName;
			for (int i = 0; i < dbInfos.length; i++) {
				SqlDataInfo dbInfo = dbInfos[i];
				tableName = dbInfo.getTableName();
				// createSql is appended directly after the name, so it must start with the column
				// list, for example "(id, data)".
				int err = db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + dbInfo.getCreateSql());
				if (err != 0) {
					Log.e(TAG, "createTable %s fail", tableName);
				}
				// The index is built on column id, so every table described here needs an id
				// column; the result of this statement is not checked.
				db.execSQL("CREATE INDEX " + tableName + "_INDEX_Id ON " + tableName + "(id)");
			}
		}
	}

	@Override
	public void clear() {
		String tableName;
		if (dbInfos != null) {
			lockWrite();
			try {
				for (int i = 0; i < dbInfos.length; i++) {
					tableName = dbInfos[i].getTableName();
					int err = db.execSQL("DELETE FROM " + tableName);
					if (err != 0) {
						Log.e(TAG, "clearTable %s fail", tableName);
					}
				}
			} finally {
				unLockWrite();
			}
		}
	}

	@Override
	public void clearData() {
		clear();
	}

	@Override
	public List<T> getDatas() {
		return null;
	}

	public final void beginTransaction() {
		db.beginTransaction();
	}

	public final void commitTransaction() {
		db.commitTransaction();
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
					err = add(t);
					// The first non-zero result stops the loop, but the finally block still
					// commits, so rows added before it are kept.
					if (err != 0L) {
						break;
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
		return err;
	}
}
