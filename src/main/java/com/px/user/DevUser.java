/*
 * Holds a device account: its state, login names and passwords, stop and login times, payment
 * entries, type, MAC list and hardware details. The same object also tracks live sessions in
 * memory. It serializes in binary and JSON forms. The versioned binary methods add field blocks
 * only above versions 68, 70 and 71, so older data can still be read and written. sessionCount,
 * currentUid and lastNumberId are never serialized.
 */
package com.px.user;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * 设备信息
 */
public class DevUser extends Saveable<DevUser> {

	/**
	 * Newest layout: each versioned read or write with this value includes every field block,
	 * because each block's threshold is below 72.
	 */
	public static final int VERSION = 72;

	/**
	 * Shared instance on which read helpers are called, separate from real device records.
	 */
	public static final DevUser READER = new DevUser();

	/**
	 * Only STATE_CONFIRMED makes isEnable true. getStateName has labels for states 0 to 3 only, so
	 * STATE_DEL gives "未知状态5".
	 */
	public static final int STATE_NOT_CONFIRMED = 0;
	public static final int STATE_CONFIRMED = 1;
	public static final int STATE_STOP_USE = 2;
	public static final int STATE_FORBIDDEN = 3;
	public static final int STATE_TIME_OUT = 4;
	public static final int STATE_DEL = 5;

	// 设备类型。1为电脑收银，2为移动收银，3为后厨设备
	public static final int TYPE_PC_POS = 1;// 电脑收银的主设备
	/**
	 * getTypeName has no label for TYPE_HAND_POS, so type 4 gives "未知设备4".
	 */
	public static final int TYPE_PHONE_POS = 2;// 移动收银机
	public static final int TYPE_FOOD_POS = 3;// 后厨
	public static final int TYPE_HAND_POS = 4;// 掌上收银

	public static final String DEFAULT_NAME = "androidPhonePos";
	public static final String ANDROID_FOOD_POS_NAME = "androidPhoneFoodPos";

	private long id = 0;
	private int state = STATE_NOT_CONFIRMED;
	private String devId = "";
	private String name = "";
	private String password = "";
	private String displayName = "";
	private String numberId = "";
	private long time = 0;
	private String stopDisplayName = "";
	private String stopNumberId = "";
	private long stopTime = 0;
	private long lastLoginTime = 0;
	private boolean connected = false;
	/**
	 * Null until set or read. Versioned reads at version 68 or below leave it untouched.
	 */
	private DevPay[] devPays;
	/**
	 * Set by callers while a device is in use; decSession resets it to empty when the last session
	 * ends.
	 */
	private String currentUid = "";
	/**
	 * Default used when data from version 70 or below has no type field.
	 */
	private int type = TYPE_PHONE_POS;
	private boolean main = false;
	private String devName = "";
	private String devPassword = "";
	private String[] macs;
	/**
	 * Live session counter, changed only inside the synchronized addSession and decSession.
	 */
	private int sessionCount = 0;

	private String lastNumberId;// 最后一个登录的编号

	// VERSION 72
	private String devVersion = "";
	private String devSupplier = "";
	private String devModelNum = "";
	private String imei = "";
	private boolean isApos = false;

	@Override
	public DevUser newObject() {
		return new DevUser();
	}

	@Override
	public DevUser[] newArray(int size) {
		return new DevUser[size];
	}

	/**
	 * 设备是否可用
	 */
	public boolean isEnable() {
		return state == STATE_CONFIRMED;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeInt(state);
			dout.writeUTF(devId);
			dout.writeUTF(name);
			dout.writeUTF(password);
			dout.writeUTF(displayName);
			dout.writeUTF(numberId);
			dout.writeLong(time);
			dout.writeUTF(stopDisplayName);
			dout.writeUTF(stopNumberId);
			dout.writeLong(stopTime);
			dout.writeLong(lastLoginTime);
			dout.writeBoolean(connected);
			writeSaveableArray(dout, devPays);
			dout.writeInt(type);
			dout.writeBoolean(main);
			dout.writeUTF(devName);
			dout.writeUTF(devPassword);
			IOTool.writeStringArray(dout, macs);
			dout.writeUTF(devVersion);
			dout.writeUTF(devSupplier);
			dout.writeUTF(devModelNum);
			dout.writeUTF(imei);
			dout.writeBoolean(isApos);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeInt(state);
			dout.writeUTF(devId);
			dout.writeUTF(name);
			dout.writeUTF(password);
			dout.writeUTF(displayName);
			dout.writeUTF(numberId);
			dout.writeLong(time);
			dout.writeUTF(stopDisplayName);
			dout.writeUTF(stopNumberId);
			dout.writeLong(stopTime);
			dout.writeLong(lastLoginTime);
			dout.writeBoolean(connected);
			// The version is passed on so each DevPay is written in that version's layout too.
			if (version > 68) {
				writeSaveableArray(dout, devPays, version);
			}
			if (version > 70) {
				dout.writeInt(type);
				dout.writeBoolean(main);
				dout.writeUTF(devName);
				dout.writeUTF(devPassword);
				IOTool.writeStringArray(dout, macs);
			}
			if (version > 71) {
				dout.writeUTF(devVersion);
				dout.writeUTF(devSupplier);
				dout.writeUTF(devModelNum);
				dout.writeUTF(imei);
				dout.writeBoolean(isApos);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			state = din.readInt();
			devId = din.readUTF();
			name = din.readUTF();
			password = din.readUTF();
			displayName = din.readUTF();
			numberId = din.readUTF();
			time = din.readLong();
			stopDisplayName = din.readUTF();
			stopNumberId = din.readUTF();
			stopTime = din.readLong();
			lastLoginTime = din.readLong();
			connected = din.readBoolean();
			devPays = DevPay.READER.readArray(din);
			type = din.readInt();
			main = din.readBoolean();
			devName = din.readUTF();
			devPassword = din.readUTF();
			macs = IOTool.readStringArray(din);
			devVersion = din.readUTF();
			devSupplier = din.readUTF();
			devModelNum = din.readUTF();
			imei = din.readUTF();
			isApos = din.readBoolean();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			state = din.readInt();
			devId = din.readUTF();
			name = din.readUTF();
			password = din.readUTF();
			displayName = din.readUTF();
			numberId = din.readUTF();
			time = din.readLong();
			stopDisplayName = din.readUTF();
			stopNumberId = din.readUTF();
			stopTime = din.readLong();
			lastLoginTime = din.readLong();
			connected = din.readBoolean();
			// The gates here must mirror those in write(DataOutput, int); any mismatch shifts
			// every later field.
			if (version > 68) {
				devPays = DevPay.READER.readArray(din, version);
			}
			if (version > 70) {
				type = din.readInt();
				main = din.readBoolean();
				devName = din.readUTF();
				devPassword = din.readUTF();
				macs = IOTool.readStringArray(din);
			}
			if (version > 71) {
				devVersion = din.readUTF();
				devSupplier = din.readUTF();
				devModelNum = din.readUTF();
				imei = din.readUTF();
				isApos = din.readBoolean();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject j) {
		try {
			id = j.readLong("id");
			state = j.readInt("state");
			devId = j.readUTF("devId");
			name = j.readUTF("name");
			password = j.readUTF("password");
			displayName = j.readUTF("displayName");
			numberId = j.readUTF("numberId");
			time = j.readLong("time");
			stopDisplayName = j.readUTF("stopDisplayName");
			stopNumberId = j.readUTF("stopNumberId");
			stopTime = j.readLong("stopTime");
			lastLoginTime = j.readLong("lastLoginTime");
			connected = j.readBoolean("connected");
			devPays = j.readSaveableArray("devPays", DevPay.READER);
			type = j.readInt("type");
			main = j.readBoolean("main");
			devName = j.readUTF("devName");
			devPassword = j.readUTF("devPassword");
			macs = j.readStringArray("macs");
			devVersion = j.readUTF("devVersion");
			devSupplier = j.readUTF("devSupplier");
			devModelNum = j.readUTF("devModelNum");
			imei = j.readUTF("imei");
			isApos = j.readBoolean("isApos");
		} catch (Throwable e) {
			j = null;
		}
		return j;
	}

	@Override
	public JsonObject write(JsonObject j) {
		try {
			j.put("id", id);
			j.put("state", state);
			j.put("devId", devId);
			j.put("name", name);
			j.put("password", password);
			j.put("displayName", displayName);
			j.put("numberId", numberId);
			j.put("time", time);
			j.put("stopDisplayName", stopDisplayName);
			j.put("stopNumberId", stopNumberId);
			j.put("stopTime", stopTime);
			j.put("lastLoginTime", lastLoginTime);
			j.put("connected", connected);
			j.put("devPays", devPays);
			j.put("type", type);
			j.put("main", main);
			j.put("devName", devName);
			j.put("devPassword", devPassword);
			j.put("macs", macs);
			j.put("devVersion", devVersion);
			j.put("devSupplier", devSupplier);
			j.put("devModelNum", devModelNum);
			j.put("imei", imei);
			j.put("isApos", isApos);
		} catch (Throwable e) {
			j = null;
		}
		return j;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNumberId() {
		return numberId;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getStopDisplayName() {
		return stopDisplayName;
	}

	public void setStopDisplayName(String stopDisplayName) {
		this.stopDisplayName = stopDisplayName;
	}

	public String getStopNumberId() {
		return stopNumberId;
	}

	public void setStopNumberId(String stopNumberId) {
		this.stopNumberId = stopNumberId;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public DevPay[] getDevPays() {
		return devPays;
	}

	public void setDevPays(DevPay[] devPays) {
		this.devPays = devPays;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevPassword() {
		return devPassword;
	}

	public void setDevPassword(String devPassword) {
		this.devPassword = devPassword;
	}

	public String[] getMacs() {
		return macs;
	}

	public void setMacs(String[] macs) {
		this.macs = macs;
	}

	public String getCurrentUid() {
		return currentUid;
	}

	public void setCurrentUid(String currentUid) {
		this.currentUid = currentUid;
	}

	/**
	 * Turns the type into a display label; any value other than 1 to 3 gets the unknown label with
	 * the number appended.
	 */
	public String getTypeName() {
		String s;
		switch (type) {
		case TYPE_PC_POS:
			s = "电脑收银设备";
			break;
		case TYPE_PHONE_POS:
			s = "移动收银设备";
			break;
		case TYPE_FOOD_POS:
			s = "后厨设备";
			break;
		default:
			s = "未知设备" + type;
			break;
		}
		return s;
	}

	/**
	 * Turns the state into a display label. For example, state 4 (STATE_TIME_OUT) gives "未知状态4".
	 */
	public String getStateName() {
		String s;
		switch (state) {
		case STATE_NOT_CONFIRMED:
			s = "未确认";
			break;
		case STATE_CONFIRMED:
			s = "已确认";
			break;
		case STATE_STOP_USE:
			s = "已停用";
			break;
		case STATE_FORBIDDEN:
			s = "已禁止";
			break;
		default:
			s = "未知状态" + state;
			break;
		}
		return s;
	}

	/**
	 * Each new session raises the count, marks the device connected and records the number id of
	 * the latest login.
	 */
	public synchronized void addSession(String numberId) {
		sessionCount++;
		connected = true;
		lastNumberId = numberId;
	}

	/**
	 * After two addSession calls, one decSession leaves the count at 1 and the device connected. A
	 * second call brings it to 0, so connected becomes false and currentUid is cleared.
	 */
	public synchronized void decSession() {
		sessionCount--;
		connected = sessionCount > 0;
		if (!connected) {
			currentUid = "";
		}
	}

	/**
	 * Unset until the first addSession, so this can return null.
	 */
	public String getLastNumberId() {
		return lastNumberId;
	}

	public String getDevVersion() {
		return devVersion;
	}

	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}

	public String getDevSupplier() {
		return devSupplier;
	}

	public void setDevSupplier(String devSupplier) {
		this.devSupplier = devSupplier;
	}

	public String getDevModelNum() {
		return devModelNum;
	}

	public void setDevModelNum(String devModelNum) {
		this.devModelNum = devModelNum;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public boolean isApos() {
		return isApos;
	}

	public void setApos(boolean apos) {
		isApos = apos;
	}
}
