/*
 * Holds one payment entry for a device: a category, a payment method, a name and a user group id.
 * It converts to and from a binary stream and JSON. DevUser embeds arrays of these and reads them
 * through READER.
 */
package com.px.user;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class DevPay extends Saveable<DevPay> {

	public static final DevPay READER = new DevPay();
	private int type = 0;// 类目
	private int payType = 0;// 支付方式
	private String name = "";
	private String group = "";// 用户的组id

	public DevPay() {
		super();
	}

	/**
	 * Stores the four values as given, with no checks, so null names or groups are kept.
	 */
	public DevPay(int type, int payType, String name, String group) {
		super();
		this.type = type;
		this.payType = payType;
		this.name = name;
		this.group = group;
	}

	@Override
	public DevPay newObject() {
		return new DevPay();
	}

	@Override
	public DevPay[] newArray(int size) {
		return new DevPay[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeInt(payType);
			dout.writeUTF(name);
			dout.writeUTF(group);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			payType = din.readInt();
			name = din.readUTF();
			group = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject j) {
		try {
			type = j.readInt("type");
			payType = j.readInt("payType");
			name = j.readUTF("name");
			group = j.readUTF("group");
		} catch (Throwable e) {
			j = null;
		}
		return j;
	}

	@Override
	public JsonObject write(JsonObject j) {
		try {
			j.put("type", type);
			j.put("payType", payType);
			j.put("name", name);
			j.put("group", group);
		} catch (Throwable e) {
			j = null;
		}
		return j;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

}
