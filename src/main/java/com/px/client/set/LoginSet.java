/*
 * Saved login details: user name, password, server address, and whether the password should be
 * kept. READER is the shared prototype that the Saveable base uses to create instances. The four
 * fields go through binary and JSON forms in the same order. The strings default to empty so that
 * a new instance has values to write before any setter runs.
 */
package com.px.client.set;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class LoginSet extends Saveable<LoginSet> {

	public static final LoginSet READER = new LoginSet();
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public boolean isSavePassword() {
		return savePassword;
	}
	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	private String userName = "";
	private String userPassword = "";
	private String ip = "";
	private boolean savePassword = false;
	
	@Override
	public LoginSet newObject() {
		return new LoginSet();
	}

	@Override
	public LoginSet[] newArray(int len) {
		return new LoginSet[len];
	}

	/**
	 * Writes, in order, the three strings and then the boolean. read(DataInput) must consume them
	 * in this exact sequence. Any throwable makes the result false.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeUTF(userName);
			dout.writeUTF(userPassword);
			dout.writeUTF(ip);
			dout.writeBoolean(savePassword);
			ret = true;
		} catch (Throwable t) {
		}
		return ret;
	}

	/**
	 * Stops at the first failure. Fields read before it keep their new values, and the result is
	 * false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			userName = din.readUTF();
			userPassword = din.readUTF();
			ip = din.readUTF();
			savePassword = din.readBoolean();
			ret = true;
		} catch (Throwable t) {
		}
		return ret;
	}

	/**
	 * On a missing or unreadable key, returns null instead of din. Values already read stay
	 * assigned.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			userName = din.readUTF("userName");
			userPassword = din.readUTF("userPassword");
			ip = din.readUTF("ip");
			savePassword = din.readBoolean("savePassword");
		} catch (Throwable t) {
			din = null;
		}
		return din;
	}

	/**
	 * Returns null if any put throws, so a null result tells the caller the JSON is incomplete.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("userName", userName);
			dout.put("userPassword", userPassword);
			dout.put("ip", ip);
			dout.put("savePassword", savePassword);
		} catch (Throwable t) {
			dout = null;
		}
		return dout;
	}
}
