/*
 * Holds sales totals for one food type: quantity, amount due, amount received, gift and free
 * amounts, the combo share of quantity and amounts, and an optional FoodDiscount breakdown.
 * Figures are accumulated through the add methods, whose combo flag also feeds the combo
 * sub-totals. calcMoney then passes every figure through SheetSet.tranMoney. Both serialization
 * pairs share one fixed field layout, and the version only reaches the discount block.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.order.sheet.SheetSet;

public class FoodTypeSellDetail extends Saveable<FoodTypeSellDetail>{
	public static final FoodTypeSellDetail READER=new FoodTypeSellDetail();
	
	private String foodTypeId="";
	private String foodTypeName="";
	
	private float num=0.0f;
	private float need=0.0f;
	private float real=0.0f;
	private float gift=0.0f;
	private float free=0.0f;
	
	private float comboNum=0.0f;
	private float comboNeed=0.0f;
	private float comboReal=0.0f;
	
	/**
	 * May be null, unlike the breakdown in FoodSellDetail; write signals whether it is present
	 * with a byte of 0 or 1 ahead of the block.
	 */
	private FoodDiscount discounts;

	@Override
	public FoodTypeSellDetail newObject() {
		return new FoodTypeSellDetail();
	}

	@Override
	public FoodTypeSellDetail[] newArray(int size) {
		return new FoodTypeSellDetail[size];
	}

	/**
	 * Field order here must match both read methods. The version-free and versioned forms differ
	 * only in how the discount block is written.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok=true;
		try{
			dout.writeUTF(foodTypeId);
			dout.writeUTF(foodTypeName);
			dout.writeFloat(num);
			dout.writeFloat(need);
			dout.writeFloat(real);
			dout.writeFloat(gift);
			dout.writeFloat(free);
			
			dout.writeFloat(comboNum);
			dout.writeFloat(comboNeed);
			dout.writeFloat(comboReal);
			
			if(discounts==null) {
				dout.writeByte(0);
			}else {
				dout.writeByte(1);
				discounts.write(dout);
			}
		}catch(Throwable err){
			ok=false;
		}
		return ok;
	}
	@Override
	public boolean write(DataOutput dout,int version) {
		boolean ok=true;
		try{
			dout.writeUTF(foodTypeId);
			dout.writeUTF(foodTypeName);
			dout.writeFloat(num);
			dout.writeFloat(need);
			dout.writeFloat(real);
			dout.writeFloat(gift);
			dout.writeFloat(free);
			
			dout.writeFloat(comboNum);
			dout.writeFloat(comboNeed);
			dout.writeFloat(comboReal);
			
			if(discounts==null) {
				dout.writeByte(0);
			}else {
				dout.writeByte(1);
				discounts.write(dout,version);
			}
		}catch(Throwable err){
			ok=false;
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok=false;
		try{
			foodTypeId=din.readUTF();
			foodTypeName=din.readUTF();
			num=din.readFloat();
			need=din.readFloat();
			real=din.readFloat();
			gift=din.readFloat();
			free=din.readFloat();
			
			comboNum=din.readFloat();
			comboNeed=din.readFloat();
			comboReal=din.readFloat();
			
			// A marker other than 1 leaves discounts as it was rather than setting it to null, so
			// a reused object keeps its previous breakdown.
			if(din.readByte()==1) {
				// Replaces the field with a newly read object instead of filling the existing one.
				discounts=FoodDiscount.READER.readObject(din);
			}
			ok=true;
		}catch(Throwable err){
			
		}
		return ok;
	}
	@Override
	public boolean read(DataInput din,int version) {
		boolean ok=false;
		try{
			foodTypeId=din.readUTF();
			foodTypeName=din.readUTF();
			num=din.readFloat();
			need=din.readFloat();
			real=din.readFloat();
			gift=din.readFloat();
			free=din.readFloat();
			
			comboNum=din.readFloat();
			comboNeed=din.readFloat();
			comboReal=din.readFloat();
			
			if(din.readByte()==1) {
				discounts=FoodDiscount.READER.readObject(din,version);
			}
			
			ok=true;
		}catch(Throwable err){
			
		}
		return ok;
	}

	public String getFoodTypeId() {
		return foodTypeId;
	}

	public void setFoodTypeId(String foodTypeId) {
		this.foodTypeId = foodTypeId;
	}

	public String getFoodTypeName() {
		return foodTypeName;
	}

	public void setFoodTypeName(String foodTypeName) {
		this.foodTypeName = foodTypeName;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public float getNeed() {
		return need;
	}

	public void setNeed(float need) {
		this.need=need;
	}

	public float getReal() {
		return real;
	}

	public void setReal(float real) {
		this.real = real;
	}

	public float getGift() {
		return gift;
	}

	public void setGift(float gift) {
		this.gift = gift;
	}

	public float getFree() {
		return free;
	}

	public void setFree(float free) {
		this.free = free;
	}

	public float getComboNum() {
		return comboNum;
	}

	public void setComboNum(float comboNum) {
		this.comboNum = comboNum;
	}

	public float getComboNeed() {
		return comboNeed;
	}

	public void setComboNeed(float comboNeed) {
		this.comboNeed = comboNeed;
	}

	public float getComboReal() {
		return comboReal;
	}

	public void setComboReal(float comboReal) {
		this.comboReal = comboReal;
	}

	public FoodDiscount getDiscounts() {
		return discounts;
	}

	public void setDiscounts(FoodDiscount discounts) {
		this.discounts = discounts;
	}
	
	/**
	 * With combo true the quantity is added to both totals, so num includes comboNum. For example,
	 * addNum(4,true) then addNum(1,false) gives num 5 and comboNum 4.
	 */
	public void addNum(float num,boolean combo) {
		this.num+=num;
		if(combo) {
			this.comboNum+=num;
		}
	}

	public void addGift(float gift) {
		this.gift+=gift;
	}

	public void addNeed(float money,boolean combo) {
		this.need+=money;
		if(combo) {
			this.comboNeed+=money;
		}
	}

	public void addReal(float money,boolean combo) {
		this.real+=money;
		if(combo) {
			this.comboReal+=money;
		}
	}
	
	public void addFree(float money) {
		this.free+=money;
	}
	

	/**
	 * Rewrites each stored figure with sheetSet.tranMoney of its current value, quantities
	 * included, and passes the breakdown to its own calcMoney when present. Calling it twice
	 * applies the conversion twice.
	 */
	public void calcMoney(SheetSet sheetSet) {
		this.num=sheetSet.tranMoney(this.num);
		
		this.need=sheetSet.tranMoney(this.need);
		this.real=sheetSet.tranMoney(this.real);
		this.gift=sheetSet.tranMoney(this.gift);
		this.free=sheetSet.tranMoney(this.free);
		this.comboNum=sheetSet.tranMoney(this.comboNum);
		this.comboNeed=sheetSet.tranMoney(this.comboNeed);
		this.comboReal=sheetSet.tranMoney(this.comboReal);
		if(discounts!=null) {
			discounts.calcMoney(sheetSet);
		}
	}
}
