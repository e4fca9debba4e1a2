/*
 * Holds one food item's sales figures for a report: quantity, unit price, amount due, amount
 * received, discount, gift, free and credit amounts. It also keeps combo-only sub-totals and a
 * per-type discount breakdown in a FoodDiscount. The add methods accumulate figures one sale at a
 * time, and a combo flag also feeds the combo sub-totals. addValue folds a whole row into another,
 * which is how FoodSellSheet builds its totals rows. The versioned read and write choose fields by
 * format version so older data still parses, while the unversioned pair always uses the full
 * layout.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class FoodSellDetail extends Saveable<FoodSellDetail>{
	public  static final FoodSellDetail READER=new FoodSellDetail();
	
	/**
	 * The strings start empty rather than null, so rows that never get an id or type, such as the
	 * totals rows FoodSellSheet creates, still carry a string to write and to sort on.
	 */
	private String foodId="";
	private String foodName="";
	private String foodType="";
	private String foodCategoryName="";
	
	//数量
	private float num;
	//单价
	private float price;
	//需要
	private float need;
	//实收
	private float real;
	//优惠
	private float discount;
	//赠送
	private float gift;
	
	//套餐数量和金额
	private float comboNum;
	private float comboNeed;
	private float comboReal;
	
	//各类型优惠详情。
	private final FoodDiscount discounts=new FoodDiscount();
	
	//免单
	private float free;
	
	//挂帐
	private float credit;

	@Override
	public FoodSellDetail newObject() {
		return new FoodSellDetail();
	}

	@Override
	public FoodSellDetail[] newArray(int size) {
		return new FoodSellDetail[size];
	}
	
	/**
	 * Reads the layout chosen by version, so every threshold here must match write(DataOutput,int)
	 * or all later fields shift. Any exception, including running out of input, returns false and
	 * leaves the fields read so far already set.
	 */
	@Override
	public boolean read(DataInput in,int version) {
		boolean ok=true;
		try{
			this.foodId=in.readUTF();
			this.foodName=in.readUTF();
			this.foodType=in.readUTF();
			
			// The category name is present only from version 71 on.
			if(version>70){
				this.foodCategoryName=in.readUTF();
			}
			
			this.num=in.readFloat();
			this.price=in.readFloat();
			this.need=in.readFloat();
			this.real=in.readFloat();
			this.discount=in.readFloat();
			this.gift=in.readFloat();
			
			// Version 1 data ends after gift, and free and credit appear from version 2.
			if(version>1){
				//旧版本直接保存各类优惠金额
				if(version<18){
					discounts.vipDiscount=in.readFloat();
					discounts.partDiscount=in.readFloat();
					discounts.fullDiscount=in.readFloat();
					discounts.singleDiscount=in.readFloat();
					if(version>16) {
						discounts.comboDiscount=in.readFloat();
					}
				}
				this.free=in.readFloat();
				this.credit=in.readFloat();
			}
			// From version 18 the breakdown is a FoodDiscount block, parsed only when its marker
			// byte is 1; otherwise discounts keeps its previous values. The combo triple follows
			// only from version 20, so versions 18 and 19 leave the combo totals untouched.
			if(version>17){
				if(in.readByte()==1) {
					discounts.read(in,version);
				}
				if(version>19) {
					this.comboNum=in.readFloat();
					this.comboNeed=in.readFloat();
					this.comboReal=in.readFloat();
				}
			}
		}catch(Throwable errp){
			ok=false;
		}
		return ok;
	}

	/**
	 * Writes the version-dependent layout that read(DataInput,int) expects. From version 18 on,
	 * the breakdown goes through Saveable.writeSaveable, and read pairs that block with a test for
	 * a marker byte of 1.
	 */
	@Override
	public boolean write(DataOutput dout,int version) {
		boolean ok=true;
		try{
			dout.writeUTF(this.foodId);
			dout.writeUTF(this.foodName);
			dout.writeUTF(this.foodType);
			if(version>70){
				dout.writeUTF(this.foodCategoryName);
			}
			dout.writeFloat(this.num);
			dout.writeFloat(this.price);
			dout.writeFloat(this.need);
			dout.writeFloat(this.real);
			dout.writeFloat(this.discount);
			dout.writeFloat(this.gift);
			
			if(version>1){				
				if(version<18){
					dout.writeFloat(discounts.vipDiscount);
					dout.writeFloat(discounts.partDiscount);
					dout.writeFloat(discounts.fullDiscount);
					dout.writeFloat(discounts.singleDiscount);
					if(version>16) {
						dout.writeFloat(discounts.comboDiscount);
					}
				}
				dout.writeFloat(this.free);
				dout.writeFloat(this.credit);
			}
			if(version>17){
				Saveable.writeSaveable(dout, discounts,version);
				if(version>19) {
					dout.writeFloat(comboNum);
					dout.writeFloat(comboNeed);
					dout.writeFloat(comboReal);
				}
			}
		}catch(Throwable errp){
			ok=false;
		}
		return ok;
	}
	
	/**
	 * Uses the same field order as the versioned layout above version 70, with category, free,
	 * credit, breakdown and combo triple all present. Returns true only if every write finished.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok=false;
		try{
			dout.writeUTF(this.foodId);
			dout.writeUTF(this.foodName);
			dout.writeUTF(this.foodType);
			dout.writeUTF(this.foodCategoryName);
			dout.writeFloat(this.num);
			dout.writeFloat(this.price);
			dout.writeFloat(this.need);
			dout.writeFloat(this.real);
			dout.writeFloat(this.discount);
			dout.writeFloat(this.gift);
			dout.writeFloat(this.free);
			dout.writeFloat(this.credit);
			Saveable.writeSaveable(dout, discounts);
			dout.writeFloat(comboNum);
			dout.writeFloat(comboNeed);
			dout.writeFloat(comboReal);
			ok=true;
		}catch(Throwable errp){
			
		}
		return ok;
	}

	/**
	 * Counterpart of write(DataOutput) with no version fallbacks, so it only fits data laid out by
	 * that method.
	 */
	@Override
	public boolean read(DataInput in) {
		boolean ok=true;
		try{
			this.foodId=in.readUTF();
			this.foodName=in.readUTF();
			this.foodType=in.readUTF();
			this.foodCategoryName=in.readUTF();
			this.num=in.readFloat();
			this.price=in.readFloat();
			this.need=in.readFloat();
			this.real=in.readFloat();
			this.discount=in.readFloat();
			this.gift=in.readFloat();
			this.free=in.readFloat();
			this.credit=in.readFloat();
			if(in.readByte()==1) {
				discounts.read(in);
			}
			this.comboNum=in.readFloat();
			this.comboNeed=in.readFloat();
			this.comboReal=in.readFloat();
		}catch(Throwable errp){
			ok=false;
		}
		return ok;
	}

	/**
	 * The breakdown accessors work on the shared discounts object directly, so a caller holding
	 * getDiscounts() sees these changes at once.
	 */
	public float getVipDiscount() {
		return discounts.vipDiscount;
	}

	public void setVipDiscount(float vipDiscount) {
		this.discounts.vipDiscount=vipDiscount;
	}

	public float getPartDiscount() {
		return discounts.partDiscount;
	}

	public void setPartDiscount(float partDiscount) {
		this.discounts.partDiscount=partDiscount;
	}

	public float getFullDiscount() {
		return discounts.fullDiscount;
	}

	public void setFullDiscount(float fullDiscount) {
		this.discounts.fullDiscount=fullDiscount;
	}

	public float getSingleDiscount() {
		return discounts.singleDiscount;
	}

	public void setSingleDiscount(float singleDiscount) {
		this.discounts.singleDiscount=singleDiscount;
	}

	public float getFree() {
		return free;
	}

	public void setFree(float free) {
		this.free = free;
	}

	public float getCredit() {
		return credit;
	}

	public void setCredit(float credit) {
		this.credit = credit;
	}

	public String getFoodId() {
		return foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public String getFoodType() {
		return foodType;
	}	
	
	public String getFoodCategoryName() {
		return foodCategoryName;
	}

	public void setFoodCategoryName(String foodCategoryName) {
		this.foodCategoryName = foodCategoryName;
	}

	public float getNum() {
		return num;
	}

	public float getPrice() {
		return price;
	}

	public float getNeed() {
		return need;
	}

	public float getReal() {
		return real;
	}

	public float getDiscount() {
		return discount;
	}

	public float getGift() {
		return gift;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setNeed(float need) {
		this.need = need;
	}

	public void setReal(float real) {
		this.real = real;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setGift(float gift) {
		this.gift = gift;
	}

	/**
	 * With combo true the quantity goes into both num and comboNum, so num is the overall quantity
	 * and comboNum the share sold within combos. For example, addNum(2,true) then addNum(3,false)
	 * on a fresh row gives num 5 and comboNum 2. addNeed and addReal follow the same rule.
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

	public void addDiscount(float money) {
		this.discount+=money;
	}

	public void addCredit(float money) {
		this.credit+=money;
	}

	public void addFree(float money) {
		this.free+=money;
	}

	public float getComboDiscount() {
		return discounts.comboDiscount;
	}

	public void setComboDiscount(float comboDiscount) {
		this.discounts.comboDiscount=comboDiscount;
	}

	/**
	 * Returns the live breakdown object, which addValue uses to merge another row's breakdown into
	 * this one.
	 */
	public FoodDiscount getDiscounts() {
		return discounts;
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

	@Override
	public String toString() {
		return "FoodSellDetail{"
				+ "foodId=" + foodId 
				+ ", foodName=" + foodName
				+ ", foodType=" + foodType 
				+ ",  foodCategoryName=" + foodCategoryName
				+ "num=" + num 
				+ ", price=" + price 
				+ ", need=" + need 
				+ ", real=" + real 
				+ ", discount=" + discount 
				+ ", gift=" + gift 
				+ ", discounts=" + discounts 
				+ ", free=" + free 
				+ ", credit=" + credit
				+ '}';
	}

	/**
	 * Adds another row's quantities and amounts into this one, breakdown included. Price and the
	 * name fields are not touched, so a totals row built from a fresh object keeps price 0. For
	 * example, summing rows with num 2 and 3 into a fresh row gives num 5.
	 */
	public void addValue(FoodSellDetail foodSellDetail) {		
		num+=foodSellDetail.num;
		need+=foodSellDetail.need;
		real+=foodSellDetail.real;
		discount+=foodSellDetail.discount;
		gift+=foodSellDetail.gift;
		free+=foodSellDetail.free;
		credit+=foodSellDetail.credit;
		discounts.add(foodSellDetail.getDiscounts());
		comboNum+=foodSellDetail.comboNum;
		comboNeed+=foodSellDetail.comboNeed;
		comboReal+=foodSellDetail.comboReal;
	}
}
