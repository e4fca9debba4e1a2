/*
 * Holds one log entry (time, level, package, tag, message and source ip) and reads it from an
 * AccessOut stream. Every encoding stores a long time, then a byte level, then three strings. The
 * strings use UTF or GBK, and newer versions use a long-UTF message. The stream constructor logs
 * read errors instead of throwing, and clamps the level into 0..5.
 */
package com.px.view.uis.log;

import com.chen.util.AccessOut;
import com.chen.util.Log;

import java.io.IOException;

public class LogData {
	private static final String TAG = LogData.class.getSimpleName();
	public static final int VERSION = 28;
	/**
	 * 0-打印 1-调试 2-信息 3-警告 4-错误 5-断言
	 */
	private int type;
	private String msg;
	private String pkg;
	private String tag;
	private long time;
	private String ip = "";

	public static String getTAG() {
		return TAG;
	}

	public LogData() {
	}

	public LogData(long time, int type, String pkg, String tag, String msg) {
		this.type = type;
		this.msg = msg;
		this.pkg = pkg;
		this.tag = tag;
		this.time = time;
	}

	/**
	 * A failed read is logged, and the entry keeps whatever fields were read before the error; a
	 * level outside 0..5, such as 9, becomes 0 so it can index per-level arrays.
	 */
	public LogData(AccessOut din, int version) {
		try {
			readLog(din, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (type > 5 || type < 0) {
			type = 0;
		}
	}

	/**
	 * Unlike the stream constructor, this throws on a read error and leaves the level unclamped.
	 */
	public static LogData read(AccessOut din, int version) throws IOException {
		LogData ld = new LogData();
		ld.readLog(din, version);
		return ld;
	}

	public static LogData readGbk(AccessOut din) throws IOException {
		LogData ld = new LogData();
		ld.readLogGbk(din);
		return ld;
	}

	private void readLog(AccessOut din, int version) throws IOException {
		time = din.readLong();
		type = din.readByte();
		pkg = din.readUTF();
		tag = din.readUTF();
		// Version 27 reads the message with readUTF; version 28 or later uses readLongUTF.
		if (version < VERSION) {
			msg = din.readUTF();
		} else {
			msg = din.readLongUTF();
		}
	}

	private void readLogGbk(AccessOut din) throws IOException {
		time = din.readLong();
		type = din.readByte();
		pkg = din.readGbk();
		tag = din.readGbk();
		msg = din.readGbk();
	}

	public int getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getPkg() {
		return pkg;
	}

	public String getTag() {
		return tag;
	}

	public long getTime() {
		return time;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
