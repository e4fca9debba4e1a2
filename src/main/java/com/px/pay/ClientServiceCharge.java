package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A service charge as the shop sets it up (茶位费/服务费); the ServiceCharge types apply. discount
 * is a rate in hundredths of a percent, value and minMoney are in cents, time is the length of
 * one billed unit in ms.
 */
public class ClientServiceCharge extends Saveable<ClientServiceCharge> {

	public static final ClientServiceCharge READER = new ClientServiceCharge();
	private static final String[] TYPE_NAMES = { "比率", "固定金额", "最低消费", "按时间", "按时间" };

	private long id;
	private String name = "";
	private String number = "";
	private String memo = "";
	private int type;
	private int discount;
	private int value;
	private int minMoney;
	private int time;

	@Override
	public ClientServiceCharge newObject() {
		return new ClientServiceCharge();
	}

	@Override
	public ClientServiceCharge[] newArray(int size) {
		return new ClientServiceCharge[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(number);
			dout.writeUTF(memo);
			dout.writeInt(type);
			dout.writeInt(discount);
			dout.writeInt(value);
			dout.writeInt(minMoney);
			dout.writeInt(time);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			name = din.readUTF();
			number = din.readUTF();
			memo = din.readUTF();
			type = din.readInt();
			discount = din.readInt();
			value = din.readInt();
			minMoney = din.readInt();
			time = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			name = din.readUTF("name");
			number = din.readUTF("number");
			memo = din.readUTF("memo");
			type = din.readInt("type");
			discount = din.readInt("discount");
			value = din.readInt("value");
			minMoney = din.readInt("minMoney");
			time = din.readInt("time");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("number", number);
			dout.put("memo", memo);
			dout.put("type", type);
			dout.put("discount", discount);
			dout.put("value", value);
			dout.put("minMoney", minMoney);
			dout.put("time", time);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * The amount the type works with: the rate for TYPE_RATE, the minimum for TYPE_MIN, otherwise
	 * the value (for the time types the price of one unit).
	 */
	public int getRValue() {
		switch (type) {
			case ServiceCharge.TYPE_RATE:
				return discount;
			case ServiceCharge.TYPE_MIN:
				return minMoney;
			default:
				return value;
		}
	}

	/** Sets the amount the type works with, the field getRValue reads. */
	public void setRValue(int rValue) {
		switch (type) {
			case ServiceCharge.TYPE_RATE:
				discount = rValue;
				break;
			case ServiceCharge.TYPE_MIN:
				minMoney = rValue;
				break;
			default:
				value = rValue;
		}
	}

	public String getTypeStr() {
		return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getDiscount() { return discount; }
	public void setDiscount(int discount) { this.discount = discount; }
	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
	public int getMinMoney() { return minMoney; }
	public void setMinMoney(int minMoney) { this.minMoney = minMoney; }
	public int getTime() { return time; }
	public void setTime(int time) { this.time = time; }
}
