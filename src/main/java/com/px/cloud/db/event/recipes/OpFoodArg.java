/*
 * Carries one dish operation record (dish id, reason, portion count) and converts it both ways
 * between a binary stream and a JSON object. The binary order is foodId, reason, num, and read
 * must take the fields in the same order that write puts them.
 */
package com.px.cloud.db.event.recipes;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 餐饮数据
 */
public class OpFoodArg extends Saveable<OpFoodArg> {
	/**
	 * Shared static instance; calling a read method on it overwrites its own fields.
	 */
	public static final OpFoodArg READER=new OpFoodArg();
	
	private String foodId="";//菜id
	private String reason="";//原因
	private float num=0;//份数

	@Override
	public OpFoodArg newObject() {
		return new OpFoodArg();
	}

	@Override
	public OpFoodArg[] newArray(int size) {
		return new OpFoodArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(foodId);
			dout.writeUTF(reason);
			dout.writeFloat(num);
			return true;
		} catch (Throwable e) {
		}
		
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		// If any read throws, false is returned but fields already read keep their new values,
		// e.g. a stream ending after foodId leaves foodId updated and reason unchanged.
		try {
			foodId=din.readUTF();
			reason=din.readUTF();
			num=din.readFloat();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// Returns the same JsonObject on success and null on any exception; fields set before the
		// failure stay set.
		try {
			foodId=din.readUTF("foodId");
			reason=din.readUTF("reason");
			num=din.readFloat("num");
			
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("foodId", foodId);
			dout.put("reason", reason);
			dout.put("num", num);
			
			return dout;
		} catch (Throwable e) {
				return null;
		}
	}

	/**
	 * @return the foodId
	 */
	public String getFoodId() {
		return foodId;
	}

	/**
	 * @param foodId the foodId to set
	 */
	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * @return the num
	 */
	public float getNum() {
		return num;
	}

	/**
	 * @param num the num to set
	 */
	public void setNum(float num) {
		this.num = num;
	}
}
