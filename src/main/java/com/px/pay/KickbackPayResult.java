/*
 * Holds the reply to a payment request: a numeric code, a message, a type, a data string and a
 * payment state string, with three state strings defined as constants. The fields go to binary
 * streams in the order code, msg, type, data, pay_state and come back in that same order. The JSON
 * form uses the field names as keys.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class KickbackPayResult extends Saveable<KickbackPayResult>{
	
	/**
	 * Status strings; pay_state is a plain String, and nothing here restricts it to these three.
	 */
	public static final String PAYFIIL = "PAY_FAIL";
	public static final String PAYSUCCESS = "PAY_SUCCESS";
	public static final String PAYING = "USERPAYING";

	public static final KickbackPayResult READER = new KickbackPayResult();
	
	private int code = 0;
	private String msg = "";
	private int type = 0;
	private String data = "";
	private String pay_state = "";
	
	@Override
	public KickbackPayResult newObject() {
		return new KickbackPayResult();
	}

	@Override
	public KickbackPayResult[] newArray(int size) {
		return new KickbackPayResult[size];
	}

	/**
	 * Any Throwable is swallowed and reported as false, possibly after part of the record was
	 * written.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeInt(code);
			dout.writeUTF(msg);
			dout.writeInt(type);
			dout.writeUTF(data);
			dout.writeUTF(pay_state);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			code = din.readInt();
			msg = din.readUTF();
			type = din.readInt();
			data = din.readUTF();
			pay_state = din.readUTF();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Returns null instead of din when a lookup throws, leaving the fields read before it updated.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			code = din.readInt("code");
			msg = din.readUTF("msg");
			type = din.readInt("type");
			data = din.readUTF("data");
			pay_state = din.readUTF("pay_state");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("code", code);
			dout.put("msg", msg);
			dout.put("type", type);
			dout.put("data", data);
			dout.put("pay_state", pay_state);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getPay_state() {
		return pay_state;
	}

	public void setPay_state(String pay_state) {
		this.pay_state = pay_state;
	}
}
