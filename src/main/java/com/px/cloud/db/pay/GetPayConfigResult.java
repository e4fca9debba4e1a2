/*
 * Holds a response made of a numeric code, a message and an array of PayConfig entries, and
 * converts it to and from a binary stream or a JsonObject. The binary form is code, then msg, then
 * the array, and each read method takes the fields back in that same order. The versioned pair
 * also passes the version down to the array's reader and writer. Every conversion catches any
 * Throwable and reports failure through its return value instead of throwing.
 */
package com.px.cloud.db.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class GetPayConfigResult extends Saveable<GetPayConfigResult> {

	public static final GetPayConfigResult READER = new GetPayConfigResult();

	@Override
	public GetPayConfigResult newObject() {
		return new GetPayConfigResult();
	}

	@Override
	public GetPayConfigResult[] newArray(int size) {
		return new GetPayConfigResult[size];
	}

	/**
	 * 返回码
	 */
	private int code = 0;

	/**
	 * 描述
	 */
	private String msg = "";

	/**
	 * This field has no initializer, so it stays null until a read or setPayConfigs assigns it,
	 * unlike code and msg, which start as 0 and an empty string.
	 */
	private PayConfig[] payConfigs;

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(code);
			dout.writeUTF(msg);
			writeSaveableArray(dout, payConfigs);
			return true;
		} catch (Throwable e) {
			// Whatever was written before the failure stays in the stream; the caller only sees
			// false.
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeInt(code);
			dout.writeUTF(msg);
			writeSaveableArray(dout, payConfigs, version);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			code = din.readInt();
			msg = din.readUTF();
			payConfigs = PayConfig.READER.readArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			code = din.readInt();
			msg = din.readUTF();
			payConfigs = PayConfig.READER.readArray(din, version);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			code = din.readInt("code");
			msg = din.readUTF("msg");
			// This returns the same JsonObject on success and null on failure; fields assigned
			// before the failure keep their new values.
			payConfigs = din.readSaveableArray("payConfigs", PayConfig.READER);
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("code", code);
			dout.put("msg", msg);
			dout.put("payConfigs", payConfigs);
			return dout;
		} catch (Throwable e) {
			return null;
		}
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

	public PayConfig[] getPayConfigs() {
		return payConfigs;
	}

	public void setPayConfigs(PayConfig[] payConfigs) {
		this.payConfigs = payConfigs;
	}

}
