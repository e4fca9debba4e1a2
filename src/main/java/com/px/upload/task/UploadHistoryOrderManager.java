/*
 * Order store for uploads that picks its backend once, at construction: an SQL table when
 * DBManager reports SQL available, otherwise a file-based history store. addNotChange writes
 * orders under fresh store ids but leaves each caller's order with its original id afterwards.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.FileHistoryOrderManager;
import com.px.order.ServerOrder;

import java.io.File;

public class UploadHistoryOrderManager extends DataManager<ServerOrder> {
	private static final String TAG = "UploadHistoryOrderManager";

	public UploadHistoryOrderManager(PxModuleManager context, String dbfile,
			String openTablePath, float freeSize, String tableName) {
		final DBManager dm = context.getDbManager();
		setSql(dm.isSqlOk());
		if (isSql()) {
			UploadSqlLiteOrderManager sqlDb = new UploadSqlLiteOrderManager(
					dm.getSqldb(), tableName);
			db = sqlDb;
			// When DBManager reports no earlier SQL database and the old file exists at dbfile,
			// its orders are loaded into the new SQL table through loadOldData.
			if (!dm.isHaveSqlBefore()) {
				// 当这一次开启数据库的时候
				final File file = new File(dbfile);
				if (file.isFile()) {
					FileHistoryOrderManager mdb = new FileHistoryOrderManager(
							context, dbfile, openTablePath, freeSize);
					loadOldData(sqlDb, mdb, 1000);
				}
			}
		} else {
			FileHistoryOrderManager fdb = new FileHistoryOrderManager(context,
					dbfile, openTablePath, freeSize);
			db = fdb;
		}
	}

	@Override
	public int getVersion() {
		return 74;
	}

	@Override
	public long getId(ServerOrder t) {
		return t == null ? 0 : t.getId();
	}

	public void addNotChange(String memo, ServerOrder t, boolean lock) {
		if (lock) {
			lockWrite();
		}
		try {
			// The id is swapped to db.nextId() only for the add and is restored even if the add
			// fails. For example, an order with id 5 is inserted under the next store id and still
			// reports 5 afterwards.
			long oldId = t.getId();
			try {
				t.setId(db.nextId());
				db.add(t);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			t.setId(oldId);
		} finally {
			if (lock) {
				unLockWrite();
			}
		}
	}

	public void addNotChange(String memo, Saveable[] datas, boolean lock) {
		if (lock) {
			lockWrite();
		}
		try {
			// The commit sits in finally, so records added before a failure are kept. Each failed
			// add is logged and the loop continues, and null entries are skipped.
			db.beginTransaction();
			for (int i = 0; i < datas.length; i++) {
				ServerOrder order = (ServerOrder) datas[i];
				if (order != null) {
					long oldId = order.getId();
					try {
						order.setId(db.nextId());
						db.add(order);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					order.setId(oldId);
				}
			}
		} finally {
			db.commitTransaction();
			if (lock) {
				unLockWrite();
			}
		}
	}

}
