/*
 * Wraps a native SQLite library through JNI: it opens a database file, runs statements with or
 * without bound arguments, and reads query results through Cursor objects that the native side
 * fills. execSQL, queryString and queryData catch and log any throwable, returning -1 or null
 * instead. rawQuery catches nothing. Transactions nest through a counter guarded by a
 * ReentrantLock that beginTransaction acquires and commitTransaction releases, so each begin must
 * be paired with a commit on the same thread.
 */
package com.chen.sql;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public class SqlLite {
	private static final String TAG = SqlLite.class.getSimpleName();
	public static boolean DEBUG = false;
	private final int err = 0;
	private final long db = 0;
	private String path;

	public int getErr() {
		return err;
	}

	public static void init() {
		new SqlLite().initJni(new Cursor(null), 1, true);
	}

	/**
	 * Returns -1 when the native call throws; otherwise the native result, where SQLITE_DONE (101)
	 * means the statement ran through.
	 */
	public int execSQL(String sql, Object... arg) {
		int ret = -1;
		try {
			if (DEBUG) {
				Log.d(TAG, "execSQLWithArg(%s) %s", sql,
						ArrayTool.objArrayToString(arg));
			}
			// getTypes gives one type byte per argument, for example ("a", 5L) becomes {4, 1}; an
			// empty argument list yields a null type array.
			ret = runSqlWithArg(sql, SqlLiteTool.getTypes(arg), arg);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	public int execSQL(String sql) {
		int ret = -1;
		try {
			if (DEBUG) {
				Log.d(TAG, "execSQL(%s)", sql);
			}
			ret = runSql(sql);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	public Cursor rawQuery(String sql) {
		if (DEBUG) {
			Log.d(TAG, "rawQuery(%s)", sql);
		}
		// The cursor is bound to this instance; when querySql returns nonzero the cursor is
		// dropped without being closed and the caller gets null.
		Cursor cursor = new Cursor(this);
		int ret = querySql(sql, cursor);
		if (ret != 0) {
			cursor = null;
		}
		return cursor;
	}

	public long queryLong(String sql) {
		// Parses the text of the first column of the first row, as produced by queryString.
		return NumTool.atol(queryString(sql));
	}

	public String queryString(String sql) {
		String ret = null;
		try {
			// The result is null when the query fails, returns no rows or the read throws; any
			// cursor that was obtained is still closed, because the inner catch lets execution
			// reach close.
			Cursor cursor = rawQuery(sql);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						ret = cursor.getString(0);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				cursor.close();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	public byte[] queryData(String sql) {
		byte[] ret = null;
		try {
			Cursor cursor = rawQuery(sql);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						ret = cursor.getData(0);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				cursor.close();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Nesting depth: only the outermost begin and the matching last commit reach native code.
	 */
	private int transactionCount = 0;
	private final ReentrantLock transactionLock = new ReentrantLock();

	private native int jniBeginTransaction();

	private native int jniCommitTransaction();

	public int beginTransaction() {
		// The lock is still held when this returns, whatever the result; only commitTransaction
		// releases it, once per call. Example: begin, begin sets the count to 2; commit lowers it
		// to 1; commit calls native commit and sets it to 0.
		transactionLock.lock();
		int ret;
		if (transactionCount > 0) {
			transactionCount++;
			ret = 0;
		} else {
			ret = jniBeginTransaction();
			if (ret == 0) {
				transactionCount = 1;
			}
		}
		return ret;
	}

	public int commitTransaction() {
		int ret = 0;
		if (transactionCount == 1) {
			try {
				ret = jniCommitTransaction();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			// The count is reset even if the native commit threw, so the next begin starts a fresh
			// native transaction.
			transactionCount = 0;
		} else if (transactionCount > 1) {
			transactionCount--;
		} else {
			Log.e(TAG, new Exception("commitTransaction when no beginTransaction"));
		}
		// Runs even when no begin preceded this commit; ReentrantLock then throws
		// IllegalMonitorStateException for a thread that does not hold the lock.
		transactionLock.unlock();
		return ret;
	}

	public boolean safeOpenDB(String path) {
		try {
			// The path is recorded before opening, so getPath returns it even if opening fails.
			this.path = path;
			int merr = openDB(path);
			// A file reported as SQLITE_NOTADB (26) is deleted and opened once more; true is
			// returned only when an open returns 0.
			if (merr == SqlLiteTool.SQLITE_NOTADB) {
				new File(path).delete();
				merr = openDB(path);
			}
			if (merr == 0) {
				return true;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	private native void initJni(Cursor c, Number n, Boolean b);

	private native int runSql(String sql);

	private native int querySql(String sql, Cursor cursor);

	private native int runSqlWithArg(String sql, byte[] types, Object[] args);

	public native int openDB(String path);

	public native int closeDB();

	public native String getErrMsg();

	public native byte[] jniGetData(long statement, int index);

	public native void jniCloseCursor(long statement);

}
