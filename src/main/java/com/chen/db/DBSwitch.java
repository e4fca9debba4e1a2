/*
 * Chooses which file a manager loads and saves by rotating through ten slot files 0.db to 9.db in
 * the "<path>.swd" directory. Every save appends a 10-byte trailer (8-byte change counter, 1-byte
 * switch flag, 1-byte slot id) and writes the same record to the "st" file in that directory.
 * getCurrentPath trusts a slot only when its trailer matches the record, otherwise picks the slot
 * with the highest counter, and falls back to the old pair of files, path and "path.sw".
 */
package com.chen.db;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class DBSwitch {
	private static final String TAG = "DBSwitch";
	/**
	 * Current slot index, always 0 to 9.
	 */
	private int id = 0;
	private final String path;
	private final String setPath;
	/**
	 * Incremented on each save; the highest value marks the newest slot.
	 */
	private long changeTime = 0;
	private boolean switchFile;
	/**
	 * True when the chosen file is in the old, trailer-less layout.
	 */
	private boolean old = false;
	private final File switchDir;

	public DBSwitch(String path) {
		this.path = path;
		setPath = path + ".swd" + File.separatorChar + "st";
		this.switchFile = false;
		switchDir = new File(path + ".swd");
	}

	public String getPath() {
		return path;
	}

	private void save(AccessOut out) {
		// The buffer is reset first, so it then holds only the 10-byte record.
		out.reset();
		changeTime++;
		out.writeLong(changeTime);
		out.writeBoolean(switchFile);
		out.write(id);
		try {
			FileTool.writeFile(new File(setPath), out);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public String switchCurrentPath() {
		switchFile = !switchFile;
		id++;
		// Wraps after slot 9: id 9 advances to 0.
		if (id >= 10) {
			id = 0;
		}
		switchDir.mkdirs();
		File mf = new File(switchDir, id + ".db");
		return mf.getAbsolutePath();
	}

	public String getCurrentPath() {
		try {
			old = false;
			byte[] data = FileTool.readFile(new File(setPath));
			if (data == null) {
				data = FileTool.readFile(new File(path + ".st"));
			}
			// At least 9 bytes are needed for the counter and flag; a record without the id byte
			// means the old layout.
			if (data != null && data.length > 8) {
				AccessOut ao = new AccessOut(data);
				changeTime = ao.readLong();
				switchFile = ao.readBoolean();
				ao.close();
				if (data.length > 9) {
					id = ao.readUnsignedByte();
					old = false;
				} else {
					old = true;
				}
			}
		} catch (Throwable e) {
		}
		String tempPath;
		if (old) {
			tempPath = path;
		} else {
			File mf = new File(switchDir, id + ".db");
			tempPath = path;
			// The slot is accepted only if its trailer matches the stored record in counter, flag
			// and id.
			if (mf.isFile() && mf.length() > 9) {
				String oldPath = mf.getAbsolutePath();
				try {
					RandomAccessFile rcf = new RandomAccessFile(oldPath, "r");
					rcf.seek(rcf.length() - 10);
					byte[] data = new byte[10];
					rcf.read(data);
					rcf.close();
					AccessOut ao = new AccessOut(data);
					if (changeTime == ao.readLong() && switchFile == ao.readBoolean() && id == ao.readUnsignedByte()) {
						tempPath = oldPath;
					}
					ao.close();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
			if (tempPath.equals(path)) {
				String lastPath = findLastSwitch();
				if (lastPath != null) {
					tempPath = lastPath;
				}
			}
		}
		if (tempPath.equals(path)) {
			old = true;
		}
		// Old layout: use "path.sw" when the flag is set or path is missing, else path; with no
		// "path.sw" the flag is forced off.
		if (old) {
			String swPath = this.path + ".sw";
			File swFile = new File(swPath);
			if (!swFile.isFile()) {
				switchFile = false;
			} else {
				File file = new File(path);
				if (!file.isFile()) {
					switchFile = true;
				}
			}
			if (switchFile) {
				tempPath = swPath;
			} else {
				tempPath = path;
			}
		}
		Log.d(TAG, "changeTime=%d switchFile=%s id=%d path=%s", changeTime, Boolean.toString(switchFile), id, tempPath);
		return tempPath;
	}

	private String findLastSwitch() {
		// A regular file at the directory's name cannot hold slots, so it is deleted.
		if (switchDir.isFile()) {
			switchDir.delete();
		}
		if (!switchDir.isDirectory()) {
			return null;
		}
		long maxId = 0;
		File last = null;
		byte[] dt = null;
		for (int i = 0; i < 10; i++) {
			try {
				File f = new File(switchDir.getAbsolutePath() + File.separator + i + ".db");
				// At least 11 bytes: the 10-byte trailer plus some data.
				if (f.isFile() && f.length() >= 11) {
					RandomAccessFile rcf = new RandomAccessFile(f, "r");
					rcf.seek(rcf.length() - 10);
					byte[] data = new byte[10];
					rcf.read(data);
					rcf.close();
					AccessOut ao = new AccessOut(data);
					long pid = ao.readLong();
					ao.readBoolean();
					int mid = ao.readUnsignedByte();
					ao.close();
					// A trailer naming another slot is ignored; the counter must exceed 0 and the
					// best so far.
					if (mid == i && pid > maxId) {
						maxId = pid;
						dt = data;
						last = f;
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		if (last != null) {
			// The winning trailer becomes the current state, so the next switch continues after
			// it.
			AccessOut ao = new AccessOut(dt);
			try {
				changeTime = ao.readLong();
				switchFile = ao.readBoolean();
				id = ao.readUnsignedByte();
			} catch (Throwable e) {
			}
			ao.close();
			return last.getAbsolutePath();
		}
		return null;
	}

	public void save(byte[] data, int dataLen, String currentPath, AccessOut ao) {
		try {
			File file = new File(currentPath);
			if (file.isFile()) {
				file.setWritable(true);
			}
			FileOutputStream fout = new FileOutputStream(currentPath);
			try {
				fout.write(data, 0, dataLen);
				// Data is written before save(ao) resets ao, because data may be ao's own buffer.
				save(ao);
				fout.write(ao.getBuf(), 0, ao.size());
			} catch (Throwable e) {
			}
			fout.close();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public boolean isOld() {
		return old;
	}

}
