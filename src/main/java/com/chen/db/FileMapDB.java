/*
 * Keeps string settings in an in-memory map and persists the whole map as one file whose location
 * DBSwitch chooses. Loading runs once in the constructor when a path is given: the file is
 * decrypted with crypt, unzipped when gzip is set, and read as key/value UTF pairs ending at an
 * empty key. save builds the same layout in reverse order, compressing then encrypting, and hands
 * the bytes to DBSwitch to write. Typed getters and putters store ints and longs as decimal text,
 * booleans as "1"/"0" and string arrays as BASE64, and most of them go through one read/write
 * lock.
 */
package com.chen.db;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.FileTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileMapDB implements DB {
	private static final String TAG = "FileMapDB";

	/**
	 * Backing map; every value is a String, whichever typed put stored it.
	 */
	private final HashMap<String, String> sp = new HashMap<String, String>();

	private final DBSwitch dbSwitch;

	protected Crypt crypt;

	protected boolean gzip;
	/**
	 * Guards sp: mutations take the write lock, while reads and save take the read lock, so
	 * several readers may run together but never alongside a change.
	 */
	private final ReadWriteLock lock;

	public FileMapDB(String path, boolean gzip, Crypt crypt) {
		dbSwitch = new DBSwitch(path);
		this.gzip = gzip;
		this.crypt = crypt;
		lock = new ReentrantReadWriteLock(); 
		if (path != null) {
			loadDB();
		}
	}

	public FileMapDB(String path) {
		this(path, true, null);
	}

	private void loadDB() {
		// 读取保存的参数
		final String path = dbSwitch.getCurrentPath();

		try {
			byte[] data = FileTool.readFile(path);
			if (data != null && data.length > 0) {
				AccessOut in = null;
				try {
					if (crypt != null) {
						// Old-format files were encrypted whole; newer files keep 10 trailing
						// bytes outside the encrypted span, so only length - 10 bytes are
						// decrypted.
						if (dbSwitch.isOld()) {
							data = crypt.decrypt(data);
						} else {
							data = crypt.decrypt(data, 0, data.length - 10);
						}
					}
					if (data != null) {
						if (gzip) {
							in = Gzip.decrypt(data);
							// A decompression or decryption failure deletes the file and calls
							// loadDB again, which reads whatever path dbSwitch then reports; if
							// the delete fails, loading ends with the map unchanged.
							if (in == null) {
								Log.i(TAG, "解压失败 %s old = %s", path,
										Boolean.toString(dbSwitch.isOld()));
								if (new File(path).delete()) {
									loadDB();
									return;
								}
							}
						}else {

							in = new AccessOut(data);
						}
					}else {
						in = null;

						Log.i(TAG, "解密失败 %s old = %s", path,
								Boolean.toString(dbSwitch.isOld()));
						if (new File(path).delete()) {
							loadDB();
							return;
						}

					}


					if (in != null) {
						try {
							// Pairs are read until an empty key, which save writes as the
							// terminator, so stored keys must not be empty; a read error keeps the
							// pairs read so far.
							while (true) {
								String key = in.readUTF();
								if (key.length() < 1) {
									break;
								}
								sp.put(key, in.readUTF());
							}
						} catch (Throwable e) {
							Log.e(TAG, e);
						}
						in.close();
					}
					return;
				} finally {
					IOTool.safeClose(in);
				}
			}else {
				// An empty or missing file is deleted and loading retried; when there is nothing
				// to delete, delete returns false and the map stays empty.
				if (new File(path).delete()) {
					loadDB();
					return;
				}


			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}

	@Override
	public void save() {

		// The read lock is enough because save does not change sp, and holding it blocks put, del
		// and clear until the snapshot is serialized.
		lock.readLock().lock();
		try {
			AccessOut out = AccessOut.getFromPool();
			AccessOut gz = null;
			try {
				Iterator<Map.Entry<String, String>> it = sp.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					out.writeUTF(entry.getKey());
					out.writeUTF(entry.getValue());
				}
				out.writeUTF("");

				AccessOut dataOut;
				// Compression comes before encryption, the mirror of loadDB, which decrypts first
				// and then unzips.
				if (gzip) {
					gz = AccessOut.getFromPool();
					dataOut = Gzip.encrypt(gz, out.getBuf(), 0, out.size());
				} else {
					dataOut = out;
				}
				byte[] data = dataOut.getBuf();
				int dataLen = dataOut.size();
				if (crypt != null) {
					data = crypt.encrypt(data, 0, dataLen);
					dataLen = data.length;
				}
				String path = dbSwitch.switchCurrentPath();
				Log.d(TAG, "%s saveMapDB path=%s", this, path);
				dbSwitch.save(data, dataLen, path, out);

			} finally {
				IOTool.safeClose(out);
				IOTool.safeClose(gz);
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		} finally {
			lock.readLock().unlock();
		}
	}

	@Override
	public void clear() {
		lock.writeLock().lock();
		try {
			sp.clear();
		}finally {
			lock.writeLock().unlock();
		}

	}

	@Override
	public String get(String key, String defaultValue) {
		lock.readLock().lock();
		try {
			String ret = sp.get(key);
			return ret != null ? ret : defaultValue;
		}finally {
			lock.readLock().unlock();
		}

	}

	@Override
	public String put(String key, String value) {
		lock.writeLock().lock();
		try {
			return sp.put(key, value);
		}finally {
			lock.writeLock().unlock();
		}

	}

	@Override
	public String del(String key) {
		lock.writeLock().lock();
		try {
			return sp.remove(key);
		}finally {
			lock.writeLock().unlock();
		}
	}

	public Set<String> getKeys() {
		return sp.keySet();
	}

	@Override
	public int get(String key, int defaultValue) {
		lock.readLock().lock();
		try {
			String ret = sp.get(key);
			return ret != null ? NumTool.atoi(ret) : defaultValue;
		}finally {
			lock.readLock().unlock();
		}

	}

	@Override
	public int put(String key, int value) {
		lock.writeLock().lock();
		try {
			// Stores the decimal text of value, for example 42 as "42", and returns the old text
			// parsed back through NumTool.atoi.
			return NumTool.atoi(sp.put(key, String.valueOf(value)));
		}finally {
			lock.writeLock().unlock();
		}

	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		lock.readLock().lock();
		try {
			String ret = sp.get(key);
			// Only the exact text "1" reads as true; any other stored text, such as "0" or "true",
			// reads as false.
			return ret != null ? "1".equals(ret) : defaultValue;
		}finally {
			lock.readLock().unlock();
		}

	}

	@Override
	public boolean put(String key, boolean value) {
		lock.writeLock().lock();
		try {
			return "1".equals(sp.put(key, value ? "1" : "0"));
		}finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Holds the write lock only while updating the map. Returns the previous array, or null if
	 * there was none or it could not be decoded.
	 */
	@Override
	public String[] put(String key, String... value) {
		try {
			// Encoding happens before the lock is taken, and ao is reused afterwards to decode the
			// old value into the returned array.
			AccessOut ao = new AccessOut(512);
			IOTool.writeStringArray(ao, value);

			String encoded = BASE64.encode(ao);
			String old;
			lock.writeLock().lock();
			try {
				old = sp.put(key, encoded);
			} finally {
				lock.writeLock().unlock();
			}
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
			// A missing, empty or undecodable value, or an exception while reading, leaves
			// defaultValue as the result.
			String old = sp.get(key);
			if (StringTool.isNotEmpty(old)) {
				byte[] data = BASE64.decode(old);
				if (data != null) {
					AccessOut ao = new AccessOut(data);
					defaultValue = IOTool.readStringArray(ao);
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
			String ret = sp.get(key);
			return ret != null ? NumTool.atol(ret) : defaultValue;
		}finally {
			lock.readLock().unlock();
		}

	}

	@Override
	public long put(String key, long value) {
		lock.writeLock().lock();
		try {
			return NumTool.atol(sp.put(key, String.valueOf(value)));
		}finally {
			lock.writeLock().unlock();
		}

	}

	public boolean isEmpty() {

		return sp.isEmpty();

	}

	/**
	 * Copies every entry into db's map, overwriting equal keys; no lock is taken and nothing is
	 * saved.
	 */
	public void copyTo(FileMapDB db) {
		db.sp.putAll(sp);
	}
}
