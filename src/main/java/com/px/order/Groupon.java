package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * One groupon (团购) pay method's line on a day sheet: how many vouchers were taken, each with its
 * face value and the price the guest paid for it.
 */
public class Groupon extends Saveable<Groupon> {
	public static final Groupon READER = new Groupon();

	private String name = "";
	private int num;
	private float value;
	private float price;

	@Override
	public Groupon newObject() {
		return new Groupon();
	}

	@Override
	public Groupon[] newArray(int size) {
		return new Groupon[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			dout.writeInt(num);
			dout.writeFloat(value);
			dout.writeFloat(price);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			name = din.readUTF();
			num = din.readInt();
			value = din.readFloat();
			price = din.readFloat();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void addNum(int n) {
		num += n;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNum() {
		return num;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
}
