/*
 * Describes one groupon code check: a numeric code, the version of that code, an opaque
 * application byte block and an array of check arguments. It converts to and from binary streams
 * and JSON. The versioned read and write pass the protocol version on only to the nested
 * GrouponCheckerArg array, while the object's own version field is always stored as a plain int.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class GrouponChecker extends Saveable<GrouponChecker> {
	/**
	 * Default value given to the version field of a new checker.
	 */
	public static final int VERSION = 1;
	public static final GrouponChecker READER = new GrouponChecker();
	private long id; // 团购码数字
	private int version; // 哪个版本的团购码
	private byte[] appData;
	private GrouponCheckerArg[] checkArgs; // 验证团购码需要的参数
	

	public GrouponChecker() {
		id = 0;
		version = VERSION;
	}

	@Override
	public GrouponChecker newObject() {
		return new GrouponChecker();
	}

	@Override
	public GrouponChecker[] newArray(int len) {
		return new GrouponChecker[len];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeLong(id);
			dout.writeInt(version);
			// The byte block and the argument array each carry their own length handling through
			// the helper methods, so they can sit between fixed-size fields.
			IOTool.writeByteArray(dout, appData);
			super.writeSaveableArray(dout, checkArgs);
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ret = false;
		try {
			dout.writeLong(id);
			dout.writeInt(this.version);
			IOTool.writeByteArray(dout, appData);
			super.writeSaveableArray(dout, checkArgs, version);
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			id = din.readLong();
			version = din.readInt();
			appData = IOTool.readByteArray(din);
			checkArgs = GrouponCheckerArg.READER.readArray(din);
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ret = false;
		try {
			id = din.readLong();
			this.version = din.readInt();
			appData = IOTool.readByteArray(din);
			this.checkArgs = GrouponCheckerArg.READER.readArray(din, version);
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// Returns null if any key fails to read, leaving the fields read before the error updated.
		try {
			id = din.readLong("id");
			version = din.readInt("version");
			appData = din.readByteArray("appData");
			checkArgs = din.readSaveableArray("checkArgs", GrouponCheckerArg.READER);
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("version", version);
			dout.put("appData", appData);
			dout.put("checkArgs", checkArgs);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public byte[] getAppData() {
		return appData;
	}

	public void setAppData(byte[] appData) {
		this.appData = appData;
	}

	public GrouponCheckerArg[] getCheckArgs() {
		return checkArgs;
	}

	public void setCheckArgs(GrouponCheckerArg[] checkArgs) {
		this.checkArgs = checkArgs;
	}
}
