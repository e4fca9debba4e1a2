/*
 * Turns an array of Saveable records into one tagged, compressed section appended to a stream.
 * Each section holds the type name, the raw length, a CRC of the raw bytes, the compressed length
 * and then the gzip bytes. buf and gzip are scratch buffers reset on every call, so one pair can
 * serve many sections.
 */
package com.px.backup;

import com.chen.db.Manager;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class BackUpTool {
	private static final String TAG = "BackUpTool";

	public static void backUp(AccessOut data, AccessOut buf, AccessOut gzip,
			int version, String type, Manager<?> manager) {
		// A null or empty manager writes no section at all.
		if (manager != null && manager.size() > 0) {
			Saveable<?>[] datas = manager.listAll();
			backUp(data, buf, gzip, version, type, datas);
		}
	}

	public static void backUp(AccessOut data, AccessOut buf, AccessOut gzip,
			int version, String type, Saveable<?>[] datas) {
		buf.reset();
		try {
			Saveable.writeSaveableArray(buf, datas, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return;
		}
		// If serialization fails or produces no bytes, nothing is appended for this type.
		if (buf.size() > 0) {
			int crc = IOTool.getCrc(buf.getBuf(), 0, buf.size());
			gzip.reset();
			Gzip.encrypt(gzip, buf.getBuf(), 0, buf.size());
			try {
				data.writeUTF(type);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			data.writeInt(buf.size());
			data.writeInt(crc);
			data.writeInt(gzip.size());
			data.write(gzip.getBuf(), 0, gzip.size());
		}
	}
}
