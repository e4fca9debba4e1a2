/*
 * Holds a device record and converts it to and from a binary stream and JSON, using the same field
 * order for both binary directions. The DevUser constructor copies a device into this form but
 * leaves devPassword and serverUid empty. copyInfoTo pushes the descriptive fields back onto a
 * DevUser. currentUid is kept only in memory: neither serializer writes or reads it.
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
public class ClientDevUser extends Saveable<ClientDevUser>{

	public static final int VERSION = 1;
	/**
	 * Shared instance, kept separate from real records, on which the Saveable read helpers are
	 * called.
	 */
	public static final ClientDevUser READER = new ClientDevUser();
	private long id = 0;
	/**
	 * A new record starts in DevUser's not-confirmed state, so it reads as unconfirmed until a
	 * state is read or set.
	 */
	private int state = DevUser.STATE_NOT_CONFIRMED;
	private String devId = "";
	private String devName = "";
	private String serverUid = "";// 设备所属的服务器id
	private int type = 0;
	private boolean main = false;
	/**
	 * Stays null until it is set, read or copied from a DevUser.
	 */
	private String[] macs;

	private String devPassword = "";
	
	
	/**
	 * Not part of either serialized form, so its value is lost on any binary or JSON round trip.
	 */
	private String currentUid = "";

	public ClientDevUser() {
		super();
	}

	/**
	 * Copies id, state, names, type, main flag and macs from the device, but sets devPassword and
	 * serverUid to empty instead of copying them.
	 */
	public ClientDevUser(DevUser dev) {
		id = dev.getId();
		state = dev.getState();
		devId = dev.getDevId();
		devName = dev.getDevName();
		devPassword = "";
		serverUid = "";
		type = dev.getType();
		main = dev.isMain();
		macs = dev.getMacs();
	}

	@Override
	public ClientDevUser newObject() {
		return new ClientDevUser();
	}

	@Override
	public ClientDevUser[] newArray(int len) {
		return new ClientDevUser[len];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeInt(state);
			dout.writeUTF(devId);
			dout.writeUTF(devName);
			dout.writeUTF(devPassword);
			dout.writeUTF(serverUid);
			dout.writeInt(type);
			dout.writeBoolean(main);
			IOTool.writeStringArray(dout, macs);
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
			devName = din.readUTF();
			devPassword = din.readUTF();
			serverUid = din.readUTF();
			type = din.readInt();
			main = din.readBoolean();
			macs = IOTool.readStringArray(din);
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
			devName = j.readUTF("devName");
			devPassword = j.readUTF("devPassword");
			serverUid = j.readUTF("serverUid");
			type = j.readInt("type");
			main = j.readBoolean("main");
			macs = j.readStringArray("macs");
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
			j.put("devName", devName);
			j.put("devPassword", devPassword);
			j.put("serverUid", serverUid);
			j.put("type", type);
			j.put("main", main);
			j.put("macs", macs);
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

	public String getServerUid() {
		return serverUid;
	}

	public void setServerUid(String serverUid) {
		this.serverUid = serverUid;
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
	 * Transfers only devId, devName, type, main and macs. The target's id, state and passwords are
	 * left unchanged.
	 */
	public void copyInfoTo(DevUser dev){
		dev.setDevId(devId);
		dev.setDevName(devName);
		dev.setType(type);
		dev.setMain(main);
		dev.setMacs(macs);
	}
	
}
