/*
 * Registry of managers and an optional SQLite database under one root directory. saveDB,
 * forceSaveDB and closeDB walk the registered ManagerInfo list in insertion order; closeDB then
 * closes SQLite and resets its state. Transactions pass through to SQLite only when the open
 * succeeded.
 */
package com.chen.db;

import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.File;
import java.util.ArrayList;

public class DBManager {
	private static final String TAG = "DBManager";
	private final String dbRootDir;
	private final ArrayList<ManagerInfo> dbs = new ArrayList<ManagerInfo>(32);
	private SqlLite sqldb;
	private boolean sqlOk;
	/**
	 * True when the SQLite file already existed before openSql opened it.
	 */
	private boolean haveSqlBefore;
	private Object transactionAction = null;
	private long beginTransactionTime;
	private final static boolean SPEET_LOG = false;

	public DBManager(String dbRootDir) {
		this.dbRootDir = dbRootDir;
		sqldb = null;
		sqlOk = false;
		haveSqlBefore = false;
	}

	public void openSql(String sqlDbFileName) {
		if (sqlDbFileName != null) {
			sqldb = new SqlLite();
			String dbPath = getDBFilePath(sqlDbFileName);
			// Checked before opening, since opening may create the file.
			haveSqlBefore = new File(dbPath).isFile();
			sqlOk = sqldb.safeOpenDB(dbPath);
		}
	}

	public void add(ManagerInfo db) {
		if (db != null) {
			this.dbs.add(db);
		}
	}

	public void remove(ManagerInfo db) {
		if (db != null) {
			this.dbs.remove(db);
		}
	}

	public void saveDB() {
		long time = TimeTool.currentTimeMillis();
		StringBuilder sb = new StringBuilder(256);
		long old = 0;
		for (int i = 0, size = dbs.size(); i < size; i++) {
			ManagerInfo mi = dbs.get(i);
			mi.saveDB();
			long t = TimeTool.currentTimeMillis() - time;
			// Only managers that took at least 1 ms are listed; e.g. times 0, 5, 5 record only the
			// second one, with time = 5 and total = 5.
			if ((t - old) > 0) {
				sb.append("\nsave ").append(mi.getName()).append(" time = ").append((t - old)).append(" total = ").append(t);
			}
			old = t;
		}
		long t = TimeTool.currentTimeMillis() - time;
		// The summary is logged only when the whole pass took more than 3 ms.
		if (t > 3) {
			Log.d(TAG, "SaveDB info %s", sb.toString());
			Log.d(TAG, "SaveDB time = %d", t);
		}
	}

	public void forceSaveDB() {
		for (int i = 0, size = dbs.size(); i < size; i++) {
			ManagerInfo mi = dbs.get(i);
			mi.forceSaveDB();
		}
	}

	public void closeDB() {
		for (int i = 0, size = dbs.size(); i < size; i++) {
			ManagerInfo mi = dbs.get(i);
			mi.closeDB();
		}
		if (sqldb != null) {
			try {
				sqldb.closeDB();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			sqldb = null;
			sqlOk = false;
			haveSqlBefore = false;
		}
	}

	public String getDbRootDir() {
		return dbRootDir;
	}

	public final String getDBFilePath(String filename) {
		StringBuilder sb = new StringBuilder(dbRootDir);
		sb.append(File.separatorChar).append(filename);
		return sb.toString();
	}

	public String getParent() {
		return new File(dbRootDir).getParentFile().getAbsolutePath();
	}

	public SqlLite getSqldb() {
		return sqldb;
	}

	public boolean isSqlOk() {
		return sqlOk;
	}

	public boolean isHaveSqlBefore() {
		return haveSqlBefore;
	}

	public void setHaveSqlBefore(boolean haveSqlBefore) {
		this.haveSqlBefore = haveSqlBefore;
	}

	public int beginTransaction(String action) {
		if (sqlOk) {
			Log.d(TAG, "%s %s beginTransaction", Thread.currentThread().getName(), action);
			return sqldb.beginTransaction();
		}
		// -1 means SQLite is not open and nothing was started.
		return -1;
	}

	public int commitTransaction(String action) {
		if (sqlOk) {
			Log.d(TAG, "%s commitTransaction", action);
			return this.sqldb.commitTransaction();
		}
		return -1;
	}

}
