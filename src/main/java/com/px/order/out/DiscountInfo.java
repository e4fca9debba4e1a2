/*
 * Holds a discount's name and amount, and converts them to and from a binary stream and JSON
 * through Saveable. The versioned stream methods ignore the version and use the same layout as the
 * unversioned ones: a UTF name followed by a double. In JSON the name sits under "info" and the
 * amount under "reduce". Reading "reduce" goes through an int read and two NumTool conversions,
 * while writing puts the double directly.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

public class DiscountInfo extends Saveable<DiscountInfo> {
	public static final DiscountInfo READER = new DiscountInfo();
	private String name = "";
	private double money = 0;
	
	public DiscountInfo() {}
	public DiscountInfo(String name, double money) {
		this.name = name;
		this.money = money;
	}

	@Override
	public DiscountInfo newObject() {
		return new DiscountInfo();
	}
	
	@Override
	public DiscountInfo[] newArray(int size) {
		return new DiscountInfo[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			dout.writeDouble(money);
			return true;
		} catch (Throwable t) {}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(name);
			dout.writeDouble(money);
			return true;
		} catch (Throwable t) {}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			name = din.readUTF();
			money = din.readDouble();
			return true;
		} catch (Throwable t) {}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			name = din.readUTF();
			money = din.readDouble();
			return true;
		} catch (Throwable t) {}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			name = din.readUTF("info");
			// "reduce" is fetched with readInt, passed through NumTool.intToFloat2, and turned
			// into the double by NumTool.atod. An exception at any step makes the method return
			// null.
			money = NumTool.atod(NumTool.intToFloat2(din.readInt("reduce")));
			return din;
		} catch (Throwable t) {}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("info", name);
			// The double is stored as is, while read fetches this key with readInt.
			dout.put("reduce", money);
			return dout;
		} catch (Throwable t) {}
		return null;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
}
