/*
 * Holds one dish line of a phone order and converts it to and from binary or JSON through the same
 * Saveable hooks PhoneOrder uses. The unversioned pair always handles all nine fields. The
 * versioned pair adds specification and practice only above version 51, and itemId only above 71.
 * Errors are caught and reported as false or null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class PhoneSingleOrder extends Saveable<PhoneSingleOrder>
{
	/**
	 * Instance through which PhoneOrder reads its detailList arrays.
	 */
	public static final PhoneSingleOrder READER = new PhoneSingleOrder();
	@Override
	public PhoneSingleOrder newObject()
	{
		return new PhoneSingleOrder();
	}
	
	@Override
	public PhoneSingleOrder[] newArray(int length)
	{
		return new PhoneSingleOrder[length];
	}
	
	/** 菜品id*/
	private long foodId = 0;
	/** 菜品代码*/
	private String foodCode = "";
	/** 菜品名称*/
	private String foodName = "";
	/** 菜品数量 */
	private float qty = 0;
	/** 菜品单价 */
	private float price = 0;
	/** 菜品备注 */
	private String remark = "";
	/** 菜品规格*/
	private String specification = "";
	/** 做法*/
	private String practice = "";
	/** 订单菜品的标识码*/
	private int itemId = 0;
	
	
	
	/**
	 * Always writes all nine fields in declaration order, matching read(DataInput).
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean result = false;
		try
		{
			dout.writeLong(foodId);
			dout.writeUTF(foodCode);
			dout.writeUTF(foodName);
			dout.writeFloat(qty);
			dout.writeFloat(price);
			dout.writeUTF(remark);
			dout.writeUTF(specification);
			dout.writeUTF(practice);
			dout.writeInt(itemId);
			result = true;
		}catch(Throwable e){}
		return result;
	}
	/**
	 * Version 60, for example, writes the six base fields plus specification and practice but no
	 * itemId; 72 or higher writes all nine. The reader must use the same version, or later fields
	 * shift.
	 */
	@Override
	public boolean write(DataOutput dout , int version)
	{
		boolean result = false;
		try
		{
			dout.writeLong(foodId);
			dout.writeUTF(foodCode);
			dout.writeUTF(foodName);
			dout.writeFloat(qty);
			dout.writeFloat(price);
			dout.writeUTF(remark);
			if(version > 51)
			{
				dout.writeUTF(specification);
				dout.writeUTF(practice);
			}
			if(version > 71)
			{
				dout.writeInt(itemId);
			}
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * Same order as write(DataOutput). On failure it returns false, with fields read so far
	 * already replaced.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean result = false;
		try
		{
			foodId = din.readLong();
			foodCode = din.readUTF();
			foodName = din.readUTF();
			qty = din.readFloat();
			price = din.readFloat();
			remark = din.readUTF();
			specification = din.readUTF();
			practice = din.readUTF();
			itemId = din.readInt();
			result = true;
		}catch(Throwable e){}
		return result;
	}
	/**
	 * A skipped group keeps this object's previous values, which are empty strings and 0 on a
	 * fresh object. A version 51 record therefore yields empty specification and practice, and
	 * itemId 0.
	 */
	@Override
	public boolean read(DataInput din , int version)
	{
		boolean result = false;
		try
		{
			foodId = din.readLong();
			foodCode = din.readUTF();
			foodName = din.readUTF();
			qty = din.readFloat();
			price = din.readFloat();
			remark = din.readUTF();
			if(version > 51)
			{
				specification = din.readUTF();
				practice = din.readUTF();
			}
			if(version > 71)
			{
				itemId = din.readInt();
			}
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * Reads all nine fields by name without version checks; returns din, or null when a lookup
	 * throws.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			foodId = din.readLong("foodId");
			foodCode = din.readUTF("foodCode");
			foodName = din.readUTF("foodName");
			qty = din.readFloat("qty");
			price = din.readFloat("price");
			remark = din.readUTF("remark");
			specification = din.readUTF("specification");
			practice = din.readUTF("practice");
			itemId = din.readInt("itemId");
			return din;
		}
		catch(Throwable e){}
		return null;
	}
	
	/**
	 * Keys match those read(JsonObject) expects, so a written object reads back field for field.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("foodId", foodId);
			dout.put("foodCode", foodCode);
			dout.put("foodName", foodName);
			dout.put("qty", qty);
			dout.put("price", price);
			dout.put("remark", remark);
			dout.put("specification", specification);
			dout.put("practice", practice);
			dout.put("itemId", itemId);
			return dout;
		}
		catch(Throwable e){}
		return null;
	}
	public long getFoodId() {
		return foodId;
	}
	public void setFoodId(long foodId) {
		this.foodId = foodId;
	}
	public String getFoodCode() {
		return foodCode;
	}
	public void setFoodCode(String foodCode) {
		this.foodCode = foodCode;
	}
	public String getFoodName() {
		return foodName;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public float getQty() {
		return qty;
	}
	public void setQty(float qty) {
		this.qty = qty;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getPractice() {
		return practice;
	}
	public void setPractice(String practice) {
		this.practice = practice;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

}
