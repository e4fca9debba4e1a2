/*
 * Holds one hotel user account record (id, hotel number, login name, password, email, phone,
 * registration and end times, usage state) and converts it both ways between two forms: a
 * fixed-order binary stream through read and write with DataInput and DataOutput, and a JsonObject
 * keyed by field name. The binary pair must keep the same field order, while the JSON pair matches
 * fields by key. Conversion errors are swallowed and reported only through the return value.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class CloudHotelUser extends Saveable<CloudHotelUser> {
	/**
	 * Codes for the state field; a new object starts with state 0, which equals STATE_NORMAL.
	 */
	static public int STATE_NORMAL = 0;
	static public int STATE_STOP_USE = 1;

	/**
	 * Shared instance that callers can use to reach newObject and newArray, which give fresh
	 * objects and arrays of this type.
	 */
	static public final CloudHotelUser READER = new CloudHotelUser();

	private long id = 0;
	private String hotelUniqueNum = "";
	private String userName = "";
	private String password = "";
	private String email = "";
	private String phone = "";
	private long regTime = 0;
	private long endTime = 0;
	// 使用状态是否正常
	private int state = 0;

	@Override
	public CloudHotelUser newObject() {
		return new CloudHotelUser();
	}

	@Override
	public CloudHotelUser[] newArray(int size) {
		return new CloudHotelUser[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(hotelUniqueNum);
			dout.writeUTF(userName);
			dout.writeUTF(password);
			dout.writeUTF(email);
			dout.writeUTF(phone);
			dout.writeLong(regTime);
			dout.writeLong(endTime);
			dout.writeInt(state);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			hotelUniqueNum = din.readUTF();
			userName = din.readUTF();
			password = din.readUTF();
			email = din.readUTF();
			phone = din.readUTF();
			regTime = din.readLong();
			endTime = din.readLong();
			state = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			hotelUniqueNum = din.readUTF("hotelUniqueNum");
			userName = din.readUTF("userName");
			password = din.readUTF("password");
			email = din.readUTF("email");
			phone = din.readUTF("phone");
			regTime = din.readLong("regTime");
			endTime = din.readLong("endTime");
			state = din.readInt("state");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("hotelUniqueNum", hotelUniqueNum);
			dout.put("userName", userName);
			dout.put("password", password);
			dout.put("email", email);
			dout.put("phone", phone);
			dout.put("regTime", regTime);
			dout.put("endTime", endTime);
			dout.put("state", state);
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

	public String getHotelUniqueNum() {
		return hotelUniqueNum;
	}

	public void setHotelUniqueNum(String hotelUniqueNum) {
		this.hotelUniqueNum = hotelUniqueNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CloudHotelUser{");
		sb.append("id=").append(id);
		sb.append(", hotelUniqueNum=").append(hotelUniqueNum);
		sb.append(", userName=").append(userName);
		sb.append(", password=").append(password);
		sb.append(", email=").append(email);
		sb.append(", phone=").append(phone);
		sb.append(", regTime=").append(TimeTool.time3(regTime));
		sb.append(", endTime=").append(TimeTool.time3(endTime));
		sb.append(", state=").append(state);
		sb.append('}');
		return sb.toString();
	}
}
