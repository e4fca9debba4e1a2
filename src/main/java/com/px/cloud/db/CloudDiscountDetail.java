/*
 * Holds a discount summary made of an id, a name, a type kept as text and a rate. It can be built
 * from a DisCount and converted to and from binary streams and JSON. The constructor that takes a
 * DisCount copies its id, name and type and takes the rate from its first detail entry. Binary
 * write and read use the order discountId, discountname, discounttype, discountrate, and the JSON
 * keys match the field names.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;

public class CloudDiscountDetail extends Saveable<CloudDiscountDetail> {

	public static final CloudDiscountDetail READER = new CloudDiscountDetail();
	private long discountId = 0;
	/**
	 * 折扣汇总名称
	 */
	private String discountname = "";
	/**
	 * 折扣种类
	 */
	private String discounttype = "";
	/**
	 * Rate copied from the first DisCountDetail; it stays 0 when built from a DisCount with no
	 * details.
	 */
	private int discountrate = 0;
	@Override
	public CloudDiscountDetail newObject() {
		return new CloudDiscountDetail();
	}

	@Override
	public CloudDiscountDetail[] newArray(int size) {
		return new CloudDiscountDetail[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(discountId);
			dout.writeUTF(discountname);
			dout.writeUTF(discounttype);
			dout.writeInt(discountrate);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			discountId = din.readLong();
			discountname = din.readUTF();
			discounttype = din.readUTF();
			discountrate = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			discountId = din.readLong("discountId");
			discountname = din.readUTF("discountname");
			discounttype = din.readUTF("discounttype");
			discountrate = din.readInt("discountrate");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("discountId", discountId);
			dout.put("discountname", discountname);
			dout.put("discounttype", discounttype);
			dout.put("discountrate", discountrate);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public long getDiscountId() {
		return discountId;
	}

	public void setDiscountId(long discountId) {
		this.discountId = discountId;
	}

	public String getDiscountname() {
		return discountname;
	}

	public void setDiscountname(String discountname) {
		this.discountname = discountname;
	}

	public String getDiscounttype() {
		return discounttype;
	}

	public void setDiscounttype(String discounttype) {
		this.discounttype = discounttype;
	}

	public int getDiscountrate() {
		return discountrate;
	}

	public void setDiscountrate(int discountrate) {
		this.discountrate = discountrate;
	}

	/**
	 * No-argument form used by newObject and READER, leaving every field at its default.
	 */
	public CloudDiscountDetail() {
	}

	public CloudDiscountDetail(DisCount dis) {
		// The DisCount id is converted with NumTool.atol to fit the long field.
		discountId = NumTool.atol(dis.getId());
		discountname = dis.getName();
		// The type is stored as text via String.valueOf, so an int type 3 would become "3".
		discounttype = String.valueOf(dis.getType());
		DisCountDetail[] dds = dis.getDetails();
		// Only the first detail's discount is used, so details with rates 90 and 80 give 90. A
		// null or empty details array leaves discountrate at 0.
		if (dds != null && dds.length>0) {
			discountrate = dds[0].getDiscount();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CloudDiscountDetail{");
		sb.append("discountId=").append(discountId);
		sb.append(", discountname=").append(discountname);
		sb.append(", discounttype=").append(discounttype);
		sb.append(", discountrate=").append(discountrate);
		sb.append('}');
		return sb.toString();
	}
}
