package com.chen.sql;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeCount;

public class SqlLiteTool {
	private static final String TAG = SqlLiteTool.class.getSimpleName();
	public static final int SQLITE_OK = 0; // Successful result
	public static final int SQLITE_ERROR = 1;// Error code or missing database
	public static final int SQLITE_INTERNAL = 2;// SQLite internal logic
												// bug
	public static final int SQLITE_PERM = 3;// Access permission denied
	public static final int SQLITE_ABORT = 4;// Callback routine requested
												// an abort
	public static final int SQLITE_BUSY = 5;// The database file is locked
	public static final int SQLITE_LOCKED = 6;// A table in the database
												// is locked
	public static final int SQLITE_NOMEM = 7;// A malloc() failed
	public static final int SQLITE_READONLY = 8;// Attempt to write a
													// readonly database
	public static final int SQLITE_INTERRUPT = 9;// Operation terminated
													// by
													// sqlite3_interrupt()
	public static final int SQLITE_IOERR = 10;// Some kind of disk I/O
												// error occurred
	public static final int SQLITE_CORRUPT = 11;// The database disk image
												// is
												// malformed
	public static final int SQLITE_NOTFOUND = 12;// NOT USED. Table or
													// record
													// not found
	public static final int SQLITE_FULL = 13;// Insertion failed because
												// database is full
	public static final int SQLITE_CANTOPEN = 14;// Unable to open the
													// database file
	public static final int SQLITE_PROTOCOL = 15;// NOT USED. Database
													// lock
													// protocol error
	public static final int SQLITE_EMPTY = 16;// Database is empty
	public static final int SQLITE_SCHEMA = 17;// The database schema
												// changed
	public static final int SQLITE_TOOBIG = 18;// String or BLOB exceeds
												// size limit
	public static final int SQLITE_CONSTRAINT = 19;// Abort due to
													// constraint violation
	public static final int SQLITE_MISMATCH = 20;// Data type mismatch
	public static final int SQLITE_MISUSE = 21;// Library used
												// incorrectly
	public static final int SQLITE_NOLFS = 22;// Uses OS features not
												// supported on host
	public static final int SQLITE_AUTH = 23;// Authorization denied
	public static final int SQLITE_FORMAT = 24;// Auxiliary database
												// format
												// error
	public static final int SQLITE_RANGE = 25;// 2nd parameter to
												// sqlite3_bind out of
												// range
	public static final int SQLITE_NOTADB = 26;// File opened that is not a
												// database file
	public static final int SQLITE_NOTICE = 27;// Notifications from
												// sqlite3_log()
	public static final int SQLITE_WARNING = 28;// Warnings from
												// sqlite3_log()

	public static final int SQLITE_ROW = 100;

	public static final int SQLITE_DONE = 101;

	/**
	 * These codes must match the native decoder for runSqlWithArg; the order and values are part
	 * of that contract.
	 */
	public static final byte TYPE_NULL = 0;
	public static final byte TYPE_LONG = 1;
	public static final byte TYPE_INT = 2;
	public static final byte TYPE_DOUBLE = 3;
	public static final byte TYPE_STRING = 4;
	public static final byte TYPE_BLOB = 5;
	public static final byte TYPE_BOOL = 6;

	/**
	 * Returns one type code per argument, or null for a null or empty array.
	 */
	public static byte[] getTypes(Object[] objs) {
		byte[] types = null;
		if (objs != null && objs.length >= 1) {
			types = new byte[objs.length];
			byte tempType;
			for (int i = 0; i < objs.length; i++) {
				Object obj = objs[i];
				// Null and any unlisted class fall through as TYPE_NULL; TYPE_BLOB is never
				// produced here, so byte arrays are sent as TYPE_NULL.
				tempType = 0;
				if (obj != null) {
					if (obj instanceof String) {
						tempType = 4;
					} else if (obj instanceof Long) {
						tempType = 1;
					} else if ((obj instanceof Double) || (obj instanceof Float)) {
						tempType = 3;
					} else if (obj instanceof Number) {
						tempType = 2;
					} else if (obj instanceof Boolean) {
						tempType = 6;
					}
				}
				types[i] = tempType;
			}
		}
		return types;
	}

	/**
	 * Timing check: 10000 calls, then prints the codes for boolean, byte, short, char, int, long,
	 * float, double and null.
	 */
	public static void main(String[] args) {
		boolean a = true;
		byte b = 2;
		short c = 3;
		char d = 4;
		int e = 5;
		long f = 6;
		float g = 7;
		double h = 8;

		TimeCount tc = new TimeCount();
		tc.startCount();

		byte[] types = null;

		for (int i = 0; i < 10000; i++) {
			types = getTypes(new Object[] { a, b, c, d, e, f, g, h, null });
		}

		tc.printTime("getTypes");
		Log.d(TAG, "types=%s", NumTool.byteArrayToString(types));
	}
}
