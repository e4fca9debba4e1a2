/*
 * Describes one discount line: its entry number, the discount value, the id of the discount
 * summary it belongs to, a business id string, a usage count and a type. Binary write and read
 * move the six fields in one fixed order, and JSON uses keys equal to the field names. The same
 * field list appears in all four converters and in toString, so adding or reordering a field means
 * changing write and read together.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudDiscountItem extends Saveable<CloudDiscountItem> {

	public static final CloudDiscountItem READER = new CloudDiscountItem();

	/**
	 * 当前折扣条目编号
	 */
	private long dicd = 0;

	/**
	 * 当前折扣条目
	 */
	private int discount = 0;

	/**
	 * 折扣汇总Id
	 */
	private long disCountId = 0;

	/**
	 * 业务编号
	 */
	private String id = "";

	/**
	 * 项目使用次数
	 */
	private int optionNum = 0;

	/**
	 * 当前折扣类型
	 */
	private int type = 0;

	@Override
	public CloudDiscountItem newObject() {
		return new CloudDiscountItem();
	}

	@Override
	public CloudDiscountItem[] newArray(int size) {
		return new CloudDiscountItem[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			// The order is long, int, long, UTF, int, int, and read must consume exactly this
			// sequence or every later field is misread.
			dout.writeLong(dicd);
			dout.writeInt(discount);
			dout.writeLong(disCountId);
			dout.writeUTF(id);
			dout.writeInt(optionNum);
			dout.writeInt(type);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Any failure returns false, but fields read before it keep their new values, so the
			// object may hold a mix of old and new data.
			dicd = din.readLong();
			discount = din.readInt();
			disCountId = din.readLong();
			id = din.readUTF();
			optionNum = din.readInt();
			type = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// On success the same JsonObject is returned, and any failing key makes the result
			// null.
			dicd = din.readLong("dicd");
			discount = din.readInt("discount");
			disCountId = din.readLong("disCountId");
			id = din.readUTF("id");
			optionNum = din.readInt("optionNum");
			type = din.readInt("type");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			// Numeric fields go in as numbers and id as a string, matching the readLong, readInt
			// and readUTF calls in read(JsonObject).
			dout.put("dicd", dicd);
			dout.put("discount", discount);
			dout.put("disCountId", disCountId);
			dout.put("id", id);
			dout.put("optionNum", optionNum);
			dout.put("type", type);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public long getDicd() {
		return dicd;
	}

	public void setDicd(long dicd) {
		this.dicd = dicd;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public long getDisCountId() {
		return disCountId;
	}

	public void setDisCountId(long disCountId) {
		this.disCountId = disCountId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(int optionNum) {
		this.optionNum = optionNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CloudDiscountItem{");
		sb.append("dicd=").append(dicd);
		sb.append(", discount=").append(discount);
		sb.append(", disCountId=").append(disCountId);
		sb.append(", id=").append(id);
		sb.append(", optionNum=").append(optionNum);
		sb.append(", type=").append(type);
		sb.append('}');
		return sb.toString();
	}
}
