/*
 * Holds four position counts, one per device kind, and returns the count for a numeric type code.
 * The counts are saved either as four binary ints or as four named JSON keys. The binary and JSON
 * forms use the same field set, and binary read must match the write order.
 */
package com.px;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class DevSet extends Saveable<DevSet> {
	public static final int VERSION = 1;
	/**
	 * Shared instance whose newObject and newArray create fresh DevSet objects and arrays.
	 */
	public static final DevSet READER = new DevSet();
	/**
	 * Defaults of 2, 0, 1 and 0 hold until a read replaces them.
	 */
	private int pcPosNum = 2;
	private int phonePosNum = 0;
	private int foodPosNum = 1;
	private int handPosNum = 0;

	@Override
	public DevSet newObject() {
		return new DevSet();
	}

	@Override
	public DevSet[] newArray(int size) {
		return new DevSet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(pcPosNum);
			dout.writeInt(phonePosNum);
			dout.writeInt(foodPosNum);
			dout.writeInt(handPosNum);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			pcPosNum = din.readInt();
			phonePosNum = din.readInt();
			foodPosNum = din.readInt();
			handPosNum = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			pcPosNum = din.readInt("pcPosNum");
			phonePosNum = din.readInt("phonePosNum");
			foodPosNum = din.readInt("foodPosNum");
			handPosNum = din.readInt("handPosNum");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("pcPosNum", pcPosNum);
			dout.put("phonePosNum", phonePosNum);
			dout.put("foodPosNum", foodPosNum);
			dout.put("handPosNum", handPosNum);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public int getPcPosNum() {
		return pcPosNum;
	}

	public void setPcPosNum(int pcPosNum) {
		this.pcPosNum = pcPosNum;
	}

	public int getPhonePosNum() {
		return phonePosNum;
	}

	public void setPhonePosNum(int phonePosNum) {
		this.phonePosNum = phonePosNum;
	}

	public int getFoodPosNum() {
		return foodPosNum;
	}

	public void setFoodPosNum(int foodPosNum) {
		this.foodPosNum = foodPosNum;
	}

	public int getHandPosNum() {
		return handPosNum;
	}

	public void setHandPosNum(int handPosNum) {
		this.handPosNum = handPosNum;
	}

	// type: 1 pc, 2 phone, 3 food, 4 hand
	public int getMaxNum(int type) {
		// Codes outside 1 to 4 match no case and give 0. For example, getMaxNum(3) returns
		// foodPosNum, 1 by default, while getMaxNum(5) returns 0.
		int maxNum = 0;
		switch (type) {
		case 1:
			maxNum = pcPosNum;
			break;
		case 2:
			maxNum = phonePosNum;
			break;
		case 3:
			maxNum = foodPosNum;
			break;
		case 4:
			maxNum = handPosNum;
			break;
		}
		return maxNum;
	}
}
