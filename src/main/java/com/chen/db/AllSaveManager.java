/*
 * Keeps every record of one type in an in-memory list and persists the whole list as a single file
 * through DBSwitch, which rotates among slot files. loadDB asks DBSwitch for the current file,
 * optionally decrypts and gunzips it, then reads a version, a count and that many records; saveDB
 * writes the same layout, compresses, encrypts and hands the bytes to DBSwitch. Mutators change
 * the list and call markSave, which either saves at once or sets a flag that save() later
 * consumes. Reads take the read lock from BaseManager and bulk removals take the write lock;
 * single add and remove take no lock.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.FileTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AllSaveManager<T extends Saveable<T>> extends BaseManager<T> implements DataDB<T> {
	/**
	 * Global switch: when true, markSave writes to disk on every change instead of deferring to
	 * save().
	 */
	public static boolean NO_CACHE = false;
	private static final String TAG = "AllSaveManager";
	/**
	 * Null until loadDB runs, and again after clearData(); most methods dereference it without a
	 * check.
	 */
	protected ArrayList<T> datas;
	/**
	 * Dirty flag set by markSave and cleared only by save() or by an immediate save in NO_CACHE
	 * mode.
	 */
	private boolean needSave = false;
	private final DBSwitch dbSwitch;
	/**
	 * Prototype used only to decode records (readObject) and to allocate typed arrays (newArray).
	 */
	protected final T reader;
	protected boolean gzip;
	protected Crypt crypt = null;

	public AllSaveManager(T reader, String path, boolean gzip, Crypt c) {
		dbSwitch = new DBSwitch(path);
		this.gzip = gzip;
		this.crypt = c;
		this.reader = reader;
	}

	public AllSaveManager(T reader, String path) {
		this(reader, path, true, null);
	}

	/**
	 * Hook on the decoded stream before version and count are read; it must consume exactly what
	 * preWrite wrote or every later field is misread.
	 */
	protected void preRead(DataInput di) {

	}

	protected void preWrite(DataOutput o) {

	}

	/**
	 * Receives the raw serialized bytes after the read lock is released and before gzip or
	 * encryption.
	 */
	protected void endWrite(byte[] buf, int len) {

	}

	protected void endWrite(DataOutput o) {

	}

	protected void endRead(int version, DataInput di) {

	}

	@Override
	public void loadDB() {
		ArrayList<T> dts = null;
		if (dbSwitch.getPath() != null) {
			String path = dbSwitch.getCurrentPath();
			AccessOut ao = null;
			DataInput di = null;
			File f = new File(path);
			if (f.isFile() && f.length() > 0) {
				try {
					byte data[] = FileTool.readFile(f);
					if (crypt != null) {
						// Files in the rotating layout end with a 10-byte plain trailer written by
						// DBSwitch, so it is excluded from decryption; old-layout files have no
						// trailer.
						if (dbSwitch.isOld()) {
							data = crypt.decrypt(data);
						} else {
							data = crypt.decrypt(data, 0, data.length - 10);
						}
					}
					if (data != null) {
						if (gzip) {
							ao = Gzip.decrypt(data);
							di = ao;
							if (ao == null) {
								Log.i(TAG, "解压失败 %s old = %s", path, Boolean.toString(dbSwitch.isOld()));
								// 解压缩失败,删除后重新加载
								if (f.delete()) {
									loadDB();
									return;
								}
							}
						} else {
							di = new AccessOut(data);
						}
					} else {
						Log.i(TAG, "解密失败 %s old = %s", path, Boolean.toString(dbSwitch.isOld()));
						// 解密失败,删除后重新加载
						if (f.delete()) {
							loadDB();
							return;
						}
					}
					if (di != null) {
						preRead(di);
						// Layout after the preRead data: int version, int record count, then the
						// records.
						int version = di.readInt();
						int len = di.readInt();
						dts = new ArrayList<T>(len + 16);
						if (version == getVersion()) {
							for (int i = 0; i < len; i++) {
								T t = reader.readObject(di);
								// A null record ends the read early, so a truncated file yields
								// the records decoded so far.
								if (t == null) {
									break;
								}
								dts.add(t);
							}
						} else {
							for (int i = 0; i < len; i++) {
								T t = reader.readObject(di, version);
								if (t == null) {
									break;
								}
								dts.add(t);
							}
							// Runs only when the stored version differs from getVersion, after
							// records were decoded with that version.
							versionChanged(version, dts);
						}
						datas = dts;
						try {
							endRead(version, di);
						} catch (Throwable e) {
							Log.e(TAG, e);
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				} finally {
					IOTool.safeClose(ao);
				}
			}
		}
		// Any failure above (missing file, exception, failed decode) leaves an empty list rather
		// than null.
		if (dts == null) {
			dts = new ArrayList<T>(16);
		}
		datas = dts;
	}

	protected void versionChanged(int version, ArrayList<T> datas) {
	}

	@Override
	public void saveDB() {
		ArrayList<T> dts = datas;
		Log.d(TAG, "%s start saveDB size=%d", this, dts != null ? dts.size() : 0);
		// The read lock covers only serialization; compression, encryption and file I/O run after
		// it is released.
		lockRead();
		AccessOut ao = null;
		try {
			if (dts != null) {
				int len = dts.size();
				ao = new AccessOut(1024 + len * 32);
				preWrite(ao);
				ao.writeInt(getVersion());
				ao.writeInt(len);
				// Null entries are skipped, yet the count written above still includes them.
				for (int i = 0; i < len; i++) {
					T t = dts.get(i);
					if (t != null) {
						t.write(ao);
					}
				}
				endWrite(ao);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			unLockRead();
		}
		if (ao != null) {
			try {
				byte[] toSave = ao.getBuf();
				int len = ao.size();
				endWrite(toSave, len);
				if (gzip) {
					ao = Gzip.encrypt2(toSave, 0, len);
					toSave = ao.getBuf();
					len = ao.size();
				}
				if (crypt != null) {
					byte[] temp = crypt.encrypt(toSave, 0, len);
					toSave = temp;
					len = temp.length;
				}
				// Each save advances to the next slot file, so the previous complete file survives
				// if this write is interrupted.
				String path = dbSwitch.switchCurrentPath();
				Log.d(TAG, "%s saveDB path=%s", this, path);
				// ao is passed as a scratch buffer for the trailer; DBSwitch writes toSave first,
				// which matters when toSave is still ao's own buffer.
				dbSwitch.save(toSave, len, path, ao);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public final void markSave() {
		// In NO_CACHE mode the whole list is written on every call, including calls made while the
		// caller holds the write lock.
		if (NO_CACHE) {
			saveDB();
			needSave = false;
		} else {
			needSave = true;
		}
	}

	@Override
	public int add(T[] us) {
		if (us != null && us.length > 0) {
			this.datas.addAll(Arrays.asList(us));
			// Subclasses rebuild any lookup index after the list changes; the base version does
			// nothing.
			initMap();
			markSave();
		}
		return 0;
	}

	protected void initMap() {
	}

	@Override
	public final boolean save() {
		if (needSave) {
			saveDB();
			needSave = false;
			return true;
		}
		return false;
	}

	@Override
	public int size() {
		return datas.size();
	}

	@Override
	public T[] listAll() {
		lockRead();
		try {
			return datas.toArray(reader.newArray(datas.size()));
		} finally {
			unLockRead();
		}
	}

	@Override
	public T[] list(int startIndex, int size) {
		ArrayList<T> mdatas = datas;
		// The size test is repeated under the lock because the list may change meanwhile. Example:
		// startIndex 8, size 5, 10 items gives a 2-element array holding items 8 and 9; an
		// out-of-range start or size ≤ 0 returns null.
		if (startIndex < mdatas.size() && size > 0) {
			lockRead();
			try {
				int all = mdatas.size();
				if (startIndex < all && size > 0) {
					T[] result = reader.newArray(Math.min(size, all - startIndex));
					int end = startIndex + result.length;
					for (int i = startIndex; i < end; i++) {
						result[i - startIndex] = mdatas.get(i);
					}
					return result;
				}
			} finally {
				unLockRead();
			}
		}
		return null;
	}

	@Override
	public void removeAll(Saveable<?>[] ts) {
		if (ts == null) {
			return;
		}
		int count = 0;
		lockWrite();
		try {
			ArrayList<?> list = datas;
			// Each match removes one equal element; only a nonzero count schedules a save.
			for (int i = ts.length - 1; i >= 0; i--) {
				if (ts[i] != null) {
					if (list.remove(ts[i])) {
						count++;
					}
				}
			}
		} finally {
			unLockWrite();
		}
		if (count > 0) {
			markSave();
		}
	}

	@Override
	public void removeAll(String[] ids) {
		if (ids != null) {
			lockWrite();
			int count = 0;
			try {
				ArrayList<?> list = datas;
				for (int i = ids.length - 1; i >= 0; i--) {
					if (ids[i] != null) {
						// The base lookup returns null, so this removes nothing unless a subclass
						// overrides findByIdNoLock.
						T s = findByIdNoLock(ids[i]);
						if (s != null && list.remove(s)) {
							count++;
						}
					}
				}
			} finally {
				unLockWrite();
			}
			if (count > 0) {
				markSave();
			}
		}
	}

	@Override
	public void clear() {
		lockWrite();
		try {
			datas.clear();
		} finally {
			unLockWrite();
		}
		markSave();
	}

	protected T findByIdNoLock(String id) {
		return null;
	}

	@Override
	public void clearData(long startTime, long endTime) {
		lockWrite();
		try {
			ArrayList<T> olds = datas;
			int end = olds.size();
			if (end > 0) {
				ArrayList<T> newDatas = new ArrayList<T>(datas.size() / 2 + 16);
				for (int i = 0; i < end; i++) {
					T t = olds.get(i);
					// Elements for which isCheckTime is true are dropped; with BaseManager's
					// default, which returns true, the list is emptied.
					if (!isCheckTime(t, startTime, endTime)) {
						newDatas.add(t);
					}
				}
				datas.clear();
				datas = newDatas;
				initMap();
				markSave();
			}
		} finally {
			unLockWrite();
		}
	}

	@Override
	public void close() {
	}

	@Override
	public int add(T t) {
		datas.add(t);
		markSave();
		return 0;
	}

	@Override
	public void remove(T t) {
		datas.remove(t);
		markSave();
	}

	@Override
	public void save(T t) {
		markSave();
	}

	@Override
	public long nextId() {
		return 0;
	}

	@Override
	public void initCurrentId() {
	}

	@Override
	public void setCurrentID(long id) {
	}

	@Override
	public T[] list(long sTime, long eTime) {
		return null;
	}

	@Override
	public void beginTransaction() {
	}

	@Override
	public void commitTransaction() {
	}

	@Override
	public void clearMemory() {
	}

	@Override
	public T findById(long id) {
		return null;
	}

	@Override
	public void clearData() {
		// Frees the list and leaves datas null until loadDB assigns a new one.
		if (datas != null) {
			datas.clear();
			datas = null;
		}
	}

	@Override
	public List<T> getDatas() {
		return datas;
	}

	public final void clearTimeOutData(int maxSize) {
		if (size() > maxSize) {
			Log.d(TAG, "clear %s data size = %d,clearSize = %d", TAG, maxSize, size() - maxSize);
			ArrayList<T> list = datas;
			ArrayList<T> newList = new ArrayList<T>(list.size() + 8);
			int end = list.size();
			// Keeps only the last maxSize elements: with 12 items and maxSize 10, indices 2 to 11
			// are copied and 0 and 1 are dropped.
			for (int i = end - maxSize; i < end; i++) {
				newList.add(list.get(i));
			}
			list.clear();
			datas = newList;
			// Writes straight to disk, bypassing markSave and taking no write lock.
			saveDB();
		}
	}

}
