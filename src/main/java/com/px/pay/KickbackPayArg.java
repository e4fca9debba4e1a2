/*
 * Carries the arguments for a payment request: hotel id, client source, merchant order number,
 * item description, order amount, user authorization code and a POS keep-alive flag. write and
 * read move the seven fields through a binary stream in one fixed order, and the JSON pair maps
 * each field to a key named exactly like it. Defaults are zero, false or empty strings, except
 * src, which starts as "SM".
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class KickbackPayArg extends Saveable<KickbackPayArg> {

	/**
	 * Shared instance whose newObject and newArray create fresh objects and arrays of this type.
	 */
	public static final KickbackPayArg READER = new KickbackPayArg();
	
	private long hotel_id = 0l;//	HotelId (Number)
	private String src = "SM";//	客户端来源(String)
	private String out_trade_no = "";//	商户订单号(String)	
	private String body = "";//	商品描述  (String)
	private int total_fee = 0; //	订单金额 (Number)	
	private String auth_code = ""; //	用户授权码(String)
	private boolean pos_connect_keep = false; //	Pos机通道心跳维护
	
	@Override
	public KickbackPayArg newObject() {
		return new KickbackPayArg();
	}

	@Override
	public KickbackPayArg[] newArray(int size) {
		return new KickbackPayArg[size];
	}

	/**
	 * The order hotel_id, src, out_trade_no, body, total_fee, auth_code, pos_connect_keep is the
	 * record layout. read() must mirror it exactly, or every later field is misread. Any Throwable
	 * yields false.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeLong(hotel_id);
			dout.writeUTF(src);
			dout.writeUTF(out_trade_no);
			dout.writeUTF(body);
			dout.writeInt(total_fee);
			dout.writeUTF(auth_code);
			dout.writeBoolean(pos_connect_keep);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Fields assigned before a failure keep their new values even though false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			hotel_id = din.readLong();
			src = din.readUTF();
			out_trade_no = din.readUTF();
			body = din.readUTF();
			total_fee = din.readInt();
			auth_code = din.readUTF();
			pos_connect_keep = din.readBoolean();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Returns din on success. If any lookup throws, the fields read so far stay set and null is
	 * returned.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			hotel_id = din.readLong("hotel_id");
			src = din.readUTF("src");
			out_trade_no = din.readUTF("out_trade_no");
			body = din.readUTF("body");
			total_fee = din.readInt("total_fee");
			auth_code = din.readUTF("auth_code");
			pos_connect_keep = din.readBoolean("pos_connect_keep");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("hotel_id", hotel_id);
			dout.put("src", src);
			dout.put("out_trade_no", out_trade_no);
			dout.put("body", body);
			dout.put("total_fee", total_fee);
			dout.put("auth_code", auth_code);
			dout.put("pos_connect_keep", pos_connect_keep);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getHotel_id() {
		return hotel_id;
	}

	public void setHotel_id(long hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(int total_fee) {
		this.total_fee = total_fee;
	}

	public String getAuth_code() {
		return auth_code;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

	public boolean isPos_connect_keep() {
		return pos_connect_keep;
	}

	public void setPos_connect_keep(boolean pos_connect_keep) {
		this.pos_connect_keep = pos_connect_keep;
	}
}
