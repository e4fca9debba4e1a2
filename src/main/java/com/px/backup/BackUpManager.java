/*
 * Stores up to ten settings backups as SetBackup records and returns their bytes by id. At
 * construction it uses a SQLite table if the DB manager reports SQL is available, and otherwise a
 * file database. Writes run under the inherited write lock, reads under the read lock, and ids
 * come from the store's own counter.
 */
package com.px.backup;

import com.chen.db.DBManager;
import com.chen.db.DataDB;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.db.SetBackup;
import com.px.module.PxModuleManager;

import java.util.List;

public class BackUpManager extends DataManager<SetBackup> {
	private static final String TAG = "BackUpManager";
	private final SqlLiteBackUpManager sqlLiteBackUpManager;

	public BackUpManager(PxModuleManager context, String dbfile, String tableName) {
		DBManager dm = context.getDbManager();
		setSql(dm.isSqlOk());
		if (isSql()) {
			sqlLiteBackUpManager = new SqlLiteBackUpManager(dm.getSqldb(),
					tableName);
			db = sqlLiteBackUpManager;
		} else {
			sqlLiteBackUpManager = null;
			db = super.newFileDB(context, dbfile, SetBackup.READER);
			db.loadDB();
		}
		// In file mode this runs after loadDB, so the id counter starts from the entries already
		// stored.
		db.initCurrentId();
	}

	public void addSetBackup(SetBackup data) {
		if (data != null) {
			this.lockWrite();
			try {
				List<SetBackup> datas = this.db.getDatas();
				// keep at most 10 backups, dropping the oldest
				if (datas.size() >= 10) {
					DataDB dc = (DataDB) this.db;
					dc.remove((Saveable) datas.get(0));
				}
				// Only one entry is removed per call, so the count stays at ten once it is
				// reached. The new id is taken under the same lock as the add.
				data.getInfo().setId(this.db.nextId());
				this.db.add(data);
			} finally {
				this.unLockWrite();
			}
		}
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public long getId(SetBackup t) {
		return t == null ? 0 : t.getInfo().getId();
	}

	public byte[] getBackUpData(long backUpId) {
		this.lockRead();
		try {
			List<SetBackup> datas = this.db.getDatas();
			// Searches newest-first from the end of the list. In SQL mode the bytes are fetched
			// from the SQLite manager by id rather than from the listed entry. Returns null when
			// no id matches.
			for (int i = datas.size() - 1; i >= 0; --i) {
				SetBackup data = datas.get(i);
				if (data != null && data.getInfo().getId() == backUpId) {
					if (this.isSql()) {
						return sqlLiteBackUpManager.getData(backUpId);
					}
					return data.getData();
				}
			}
		} finally {
			this.unLockRead();
		}
		return null;
	}
}
