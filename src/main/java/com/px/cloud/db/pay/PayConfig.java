/*
 * Holds one set of payment settings as eleven strings, each defaulting to an empty string, and
 * copies them to and from a binary stream or a JsonObject. The binary read must take the strings
 * in exactly the order write emits them, from wx_appid through app_id, because the stream carries
 * no field names. The JSON forms use each field name as its key. There is no versioned read or
 * write override here, so inserting or reordering a field changes the binary layout itself.
 */
package com.px.cloud.db.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class PayConfig extends Saveable<PayConfig> {

	/**
	 * A shared prototype used as the entry point for reading arrays, as GetPayConfigResult does
	 * with READER.readArray. Because it is one static instance, reading into it directly would
	 * change state that every user of the constant sees.
	 */
	public static final PayConfig READER = new PayConfig();

	@Override
	public PayConfig newObject() {
		return new PayConfig();
	}

	@Override
	public PayConfig[] newArray(int size) {
		return new PayConfig[size];
	}

	private String wx_appid = "";
	private String pay_mode = "";
	private String wx_secret = "";

	private String mch_id = "";

	private String type = "";
	private String key = "";
	private String seller = "";
	private String rsa_private = "";
	private String partner = "";
	private String rsa_public = "";
	private String app_id = "";

	/**
	 * Writes the eleven strings back to back; this order is the layout that read(DataInput)
	 * mirrors.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(wx_appid);
			dout.writeUTF(pay_mode);
			dout.writeUTF(wx_secret);
			dout.writeUTF(mch_id);
			dout.writeUTF(type);
			dout.writeUTF(key);
			dout.writeUTF(seller);
			dout.writeUTF(rsa_private);
			dout.writeUTF(partner);
			dout.writeUTF(rsa_public);
			dout.writeUTF(app_id);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Fields are assigned one by one. If the stream ends partway, the earlier fields already hold
	 * new values, the rest keep their old ones, and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			wx_appid = din.readUTF();
			pay_mode = din.readUTF();
			wx_secret = din.readUTF();
			mch_id = din.readUTF();
			type = din.readUTF();
			key = din.readUTF();
			seller = din.readUTF();
			rsa_private = din.readUTF();
			partner = din.readUTF();
			rsa_public = din.readUTF();
			app_id = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns the same JsonObject on success and null on any failure. As with the binary read,
	 * fields assigned before the failure keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			wx_appid = din.readUTF("wx_appid");
			pay_mode = din.readUTF("pay_mode");
			wx_secret = din.readUTF("wx_secret");
			mch_id = din.readUTF("mch_id");

			type = din.readUTF("type");
			key = din.readUTF("key");
			seller = din.readUTF("seller");
			rsa_private = din.readUTF("rsa_private");
			partner = din.readUTF("partner");
			rsa_public = din.readUTF("rsa_public");
			app_id = din.readUTF("app_id");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Puts all eleven strings under their field names and returns the same object, or null if any
	 * put throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("wx_appid", wx_appid);
			dout.put("pay_mode", pay_mode);
			dout.put("wx_secret", wx_secret);
			dout.put("mch_id", mch_id);

			dout.put("type", type);
			dout.put("key", key);
			dout.put("seller", seller);
			dout.put("rsa_private", rsa_private);
			dout.put("partner", partner);
			dout.put("rsa_public", rsa_public);
			dout.put("app_id", app_id);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public String getWx_appid() {
		return wx_appid;
	}

	public void setWx_appid(String wx_appid) {
		this.wx_appid = wx_appid;
	}

	public String getPay_mode() {
		return pay_mode;
	}

	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}

	public String getWx_secret() {
		return wx_secret;
	}

	public void setWx_secret(String wx_secret) {
		this.wx_secret = wx_secret;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getRsa_private() {
		return rsa_private;
	}

	public void setRsa_private(String rsa_private) {
		this.rsa_private = rsa_private;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getRsa_public() {
		return rsa_public;
	}

	public void setRsa_public(String rsa_public) {
		this.rsa_public = rsa_public;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

}
