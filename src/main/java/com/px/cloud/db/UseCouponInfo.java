/*
 * Holds one redemption record: hotel id, bill id, a long time value and extra text. It converts
 * the record to and from binary or JSON, with errors caught and returned as false or null.
 * toString prints the time through TimeTool.time3 rather than as the raw number.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

//核销信息数据实体类
public class UseCouponInfo extends Saveable<UseCouponInfo>
{
	
	public static final UseCouponInfo READER = new UseCouponInfo();
	
	@Override
	public UseCouponInfo newObject()
	{
		return new UseCouponInfo();
	}
	
	@Override
	public UseCouponInfo[] newArray(int length)
	{
		return new UseCouponInfo[length];
	}
	
	/** 核销的酒店id*/
	private String hotel_id = "";
	/** 被核销的订单id*/
	private String bill_id = "";
	/** 核销订单动作时的时间*/
	private long open_time = 0;
	/** 附加信息*/
	private String attach = "";
	
	/**
	 * Fixed order hotel_id, bill_id, open_time, attach; read(DataInput) must match it.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean result = false;
		try
		{
			dout.writeUTF(hotel_id);
			dout.writeUTF(bill_id);
			dout.writeLong(open_time);
			dout.writeUTF(attach);
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * On failure returns false, with fields read before the error already replaced.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean result = false;
		try
		{
			hotel_id = din.readUTF();
			bill_id = din.readUTF();
			open_time = din.readLong();
			attach = din.readUTF();
			result = true;
		}catch(Throwable e){}
		return result;
	}

	/**
	 * Uses the same snake_case keys that write(JsonObject) puts, so the two round-trip; returns
	 * null if a lookup throws.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			hotel_id = din.readUTF("hotel_id");
			bill_id = din.readUTF("bill_id");
			open_time = din.readLong("open_time");
			attach = din.readUTF("attach");
			return din;
		}
		catch(Throwable e){}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("hotel_id", hotel_id);
			dout.put("bill_id", bill_id);
			dout.put("open_time", open_time);
			dout.put("attach", attach);
			return dout;
		}
		catch(Throwable e){}
		return null;
	}

	public String getHotel_id() {
		return hotel_id;
	}

	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public long getOpen_time() {
		return open_time;
	}

	public void setOpen_time(long open_time) {
		this.open_time = open_time;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	@Override
	public String toString() {
		// Only open_time is formatted; the strings are joined as they are.
		return "UseCouponInfo{" +
				"hotel_id=" + hotel_id +
				", bill_id=" + bill_id +
				", open_time=" + TimeTool.time3(open_time) +
				", attach=" + attach +
				'}';
	}
}
