/*
 * Keeps string settings as key/value rows in one two-column SQLite table, and passes every stored
 * value through an optional Crypt: put encrypts before writing and getValue decrypts after
 * reading. Typed getters and setters turn ints, longs and booleans into strings, and string arrays
 * into base64 of their serialized form, so all of them go through getValue and put(String,
 * String). One ReentrantReadWriteLock guards the table; because it is reentrant, the long variants
 * can hold it while the inner calls take it again.
 */
package com.chen.sql;

import com.chen.db.DB;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SqlDB implements DB {
	private static final String TAG = "SqlDB";
	private static final String names = "ckey, cvalue";
	private final SqlLite db;
	private final String tableName;
	/**
	 * Result of CREATE TABLE; a non-zero value means creation failed, and getErr returns it.
	 */
	private final int err;
	private final ReadWriteLock lock;

	protected Crypt crypt;

	public SqlDB(SqlLite db, String tableName, Crypt crypt) {
		this.db = db;
		this.tableName = tableName;
		this.crypt = crypt;
		err = db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(" + names + ")");
		if (err != 0) {
			Log.e(TAG, "createTable %s fail", tableName);
		}
		lock = new ReentrantReadWriteLock();
	}

	@Override
	public void save() {

	}

	@Override
	public void clear() {
		lock.writeLock().lock();
		try {
			db.execSQL("DELETE FROM " + tableName);
		} finally {
			lock.writeLock().unlock();
		}
	}

	private String getValue(String key) {
		String ret;
		// double any quote so the key cannot end the quoted token
		String safeKey = key != null ? key.replace("\"", "\"\"") : null;
		String sql = "SELECT cvalue FROM " + tableName + " WHERE ckey=\"" + safeKey + "\"";
		lock.readLock().lock();
		try {
			ret = db.queryString(sql);
		} finally {
			lock.readLock().unlock();
		}
		// Decryption runs after the read lock is released, on whatever the query returned, null
		// included.
		if (crypt != null) {
			ret = crypt.decrypt(ret);
		}
		return ret;
	}

	@Override
	public String get(String key, String defaultValue) {
		String old = getValue(key);
		return old != null ? old : defaultValue;
	}

	@Override
	public String put(String key, String value) {
		// The previous value is read first, outside the write lock, and it decides between INSERT
		// and UPDATE; it is returned even if the write fails.
		String old = getValue(key);
		lock.writeLock().lock();
		try {
			if (crypt != null) {
				value = crypt.encrypt(value);
			}
			if (old == null) {
				db.execSQL("INSERT INTO " + tableName + "(ckey, cvalue) values(?, ?)", key, value);
			} else {
				db.execSQL("UPDATE " + tableName + " SET cvalue=? WHERE ckey=?", value, key);
			}
		} catch (Throwable e) {
			Log.d(TAG, "%s put(%s, %s) fail", tableName, key, value);
		} finally {
			lock.writeLock().unlock();
		}
		return old;
	}

	@Override
	public String del(String key) {
		String old = getValue(key);
		lock.writeLock().lock();
		try {
			db.execSQL("DELETE FROM " + tableName + " WHERE ckey=?", key);
		} finally {
			lock.writeLock().unlock();
		}
		return old;
	}

	@Override
	public int get(String key, int defaultValue) {
		String ret = getValue(key);
		return ret != null ? NumTool.atoi(ret) : defaultValue;
	}

	@Override
	public int put(String key, int value) {
		// Returns the previous value parsed as an int; for example, storing 7 over "3" returns 3.
		return NumTool.atoi(put(key, String.valueOf(value)));
	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		String ret = getValue(key);
		// Only the exact string "1" reads as true; "0", "true" or any other text reads as false.
		return ret != null ? "1".equals(ret) : defaultValue;
	}

	@Override
	public boolean put(String key, boolean value) {
		return "1".equals(put(key, value ? "1" : "0"));
	}

	@Override
	public String[] put(String key, String... value) {
		try {
			// The array is serialized into this buffer and stored as base64, then the same buffer
			// is reused to decode the previous array; any failure returns null.
			AccessOut ao = new AccessOut(512);
			IOTool.writeStringArray(ao, value);
			String old = put(key, BASE64.encode(ao));
			if (StringTool.isNotEmpty(old)) {
				byte[] data = BASE64.decode(old);
				if (data != null) {
					ao.setData(data);
					return IOTool.readStringArray(ao);
				}
			}
		} catch (Throwable e) {

		}
		return null;
	}

	@Override
	public String[] getArray(String key, String... defaultValue) {
		try {
			String old = getValue(key);
			// A missing, empty or undecodable value falls back to defaultValue.
			if (StringTool.isNotEmpty(old)) {
				byte[] data = BASE64.decode(old);
				if (data != null) {
					AccessOut ao = new AccessOut(data);
					return IOTool.readStringArray(ao);
				}
			}
		} catch (Throwable e) {

		}
		return defaultValue;
	}

	@Override
	public long get(String key, long defaultValue) {
		lock.readLock().lock();
		try {
			String ret = getValue(key);
			return ret != null ? NumTool.atol(ret) : defaultValue;
		} finally {
			lock.readLock().unlock();
		}
	}

	@Override
	public long put(String key, long value) {
		// A thread holding the write lock may also take the read lock, so the nested getValue call
		// does not block.
		lock.writeLock().lock();
		try {
			return NumTool.atol(put(key, String.valueOf(value)));
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int getErr() {
		return err;
	}
}
