/*
 * Describes a groupon with a type, a check type, a source, a food id and a list of food ids to
 * exclude, and serializes these to binary streams and JSON. The binary form writes excludeFoodIds
 * before foodId, and read takes them in that same order, so the two methods must change together.
 * isFoodGroupon tests type against TYPE_FOOD.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class GrouponInfo  extends Saveable<GrouponInfo>{

	/**
	 * Values for type; the default type of 0 matches neither of them.
	 */
	public static final int TYPE_CASH = 1;
	public static final int TYPE_FOOD = 2;
	
	public static final GrouponInfo READER = new GrouponInfo();
	
	private int type = 0;
	private int checkType = 0;
	private String source = "";
	private String foodId = "";
	private String [] excludeFoodIds;
	
	@Override
	public GrouponInfo newObject() {
		return new GrouponInfo();
	}

	@Override
	public GrouponInfo[] newArray(int size) {
		return new GrouponInfo[size];
	}

	/**
	 * Field order here is the wire layout that read() expects. Any Throwable makes the method
	 * return false, possibly after part of the record was written.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeInt(type);
			dout.writeInt(checkType);
			dout.writeUTF(source);
			IOTool.writeStringArray(dout, excludeFoodIds);
			dout.writeUTF(foodId);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			type = din.readInt();
			checkType = din.readInt();
			source = din.readUTF();
			excludeFoodIds = IOTool.readStringArray(din);
			foodId = din.readUTF();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * JSON uses keys, so field order does not matter here. Any Throwable from a lookup makes the
	 * method return null instead of din.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			type = din.readInt("type");
			checkType = din.readInt("checkType");
			source = din.readUTF("source");
			excludeFoodIds = din.readStringArray("excludeFoodIds");
			foodId = din.readUTF("foodId");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("checkType", checkType);
			dout.put("source", source);
			dout.put("excludeFoodIds", excludeFoodIds);
			dout.put("foodId", foodId);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String[] getExcludeFoodIds() {
		return excludeFoodIds;
	}

	public void setExcludeFoodIds(String[] excludeFoodIds) {
		this.excludeFoodIds = excludeFoodIds;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}
	/**
	 * True only when type is 2; cash groupons and the default type 0 both give false.
	 */
	public boolean isFoodGroupon(){
		return this.type == TYPE_FOOD;
	}

}
