/*
 * Holds a summary of one order from an outside ordering platform (times, contact, money and
 * packing details) and turns it into binary or JSON form through the Saveable hooks. The binary
 * writers and readers must list fields in the same order, because nothing in the stream marks
 * which field is which. The versioned pair gates later fields by format version so older streams
 * stay readable. Each method catches every Throwable and reports failure through its return value
 * instead of throwing.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class OutOrderSimpleInfo extends Saveable<OutOrderSimpleInfo> {
	public static final int TYPE_MEITUAN = 0x2 ;
	
	public static final int TYPE_ELEME = 0x03 ; 
	
	/**
	 * Shared instance whose newObject and newArray let generic Saveable code make instances and
	 * arrays of this type.
	 */
	public static final OutOrderSimpleInfo READER = new OutOrderSimpleInfo() ; 
	private long orderTime = 0 ; 
	
	private String takeId = "" ; 
	private String sendRequest = "";
	private String phone = "" ;
	 private String name = "" ; 
	 
	 private String id = "" ;
	 
	 private float mealMoney = 0  ; 
	 private int type = 0 ;
	 private float discountMoney = 0 ; 
	 private float sendMoney= 0 ; 
	 private int  boxTotalNum= 0 ; 
	 private String typeName = "" ; 
	 private double outOrderServiceFee = 0d ; 
	 private double foodTotalPrice = 0d ; 
	 private String acctivity = "";
	 
	 
	
	 
	public String getAcctivity() {
		return acctivity;
	}

	public void setAcctivity(String acctivity) {
		this.acctivity = acctivity;
	}

	public float getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(float discountMoney) {
		this.discountMoney = discountMoney;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public float getMealMoney() {
		return mealMoney;
	}

	public void setMealMoney(float mealMoney) {
		this.mealMoney = mealMoney;
	}

	public int getBoxTotalNum() {
		return boxTotalNum;
	}

	public void setBoxTotalNum(int boxTotalNum) {
		this.boxTotalNum = boxTotalNum;
	}

	@Override
	public OutOrderSimpleInfo newObject() {
		return new OutOrderSimpleInfo();
	}

	@Override
	public OutOrderSimpleInfo[] newArray(int size) {
		return new OutOrderSimpleInfo[size];
	}

	public float getSendMoney() {
		return sendMoney;
	}

	public void setSendMoney(float sendMoney) {
		this.sendMoney = sendMoney;
	}

	/**
	 * Writes all fifteen fields unconditionally in a fixed order that read(DataInput) mirrors
	 * exactly; a failure midway returns false, but whatever bytes were already written stay in the
	 * output.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean b = false ; 
		try {
						
			dout.writeLong(orderTime);
			dout.writeUTF(takeId);
			dout.writeUTF(sendRequest);
			dout.writeUTF(phone);
			dout.writeUTF(name);
			dout.writeUTF(id) ; 
			dout.writeFloat(mealMoney);
			dout.writeInt(type);
			dout.writeFloat(discountMoney) ; 
			dout.writeFloat(sendMoney) ;
			dout.writeInt(boxTotalNum) ;
			dout.writeUTF(typeName) ; 
			dout.writeDouble(outOrderServiceFee);
			dout.writeDouble(foodTotalPrice) ; 
			dout.writeUTF(acctivity);
			
			b = true ;
			
		} catch (Throwable e) {}
		return b ; 
	}
	/**
	 * Writes the six leading fields always, then adds groups by version: from 72 the meal money,
	 * type and discount; from 74 the five delivery and fee fields; from 75 the acctivity string.
	 * For example, version 73 writes the six leading fields plus mealMoney, type and discountMoney
	 * only.
	 */
	@Override
	public boolean write(DataOutput dout,int verison) {
		boolean b = false ; 
		try {
						
			dout.writeLong(orderTime);
			dout.writeUTF(takeId);
			dout.writeUTF(sendRequest);
			dout.writeUTF(phone);
			dout.writeUTF(name);
			dout.writeUTF(id) ; 
			// This threshold and the ones below must stay identical to those in read(DataInput,
			// int), or a reader will take bytes from the wrong field.
			if(verison>=72){
				dout.writeFloat(mealMoney);
				dout.writeInt(type);
				dout.writeFloat(discountMoney) ; 
			}
			if(verison>73){
				dout.writeFloat(sendMoney) ;
				dout.writeInt(boxTotalNum) ;
				dout.writeUTF(typeName) ; 
				dout.writeDouble(outOrderServiceFee);
				dout.writeDouble(foodTotalPrice) ; 
			}
			if(verison>74){
				dout.writeUTF(acctivity);
			}
			b = true ;
			
		} catch (Throwable e) {}
		return b ; 
	}
	/**
	 * Reads fields in the same order that write(DataOutput) wrote them; if reading stops early,
	 * the fields already read keep their new values and the rest keep their old ones, and the
	 * method returns false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean b = false ; 
		try {
			
			orderTime = din.readLong();
			takeId = din.readUTF();
			sendRequest = din.readUTF();
			phone = din.readUTF();
			name = din.readUTF();
			id = din.readUTF() ; 
			mealMoney = din.readFloat();
			type = din.readInt();
			discountMoney = din.readFloat() ; 
			sendMoney = din.readFloat() ; 
			boxTotalNum = din.readInt() ; 
			typeName = din.readUTF() ; 
			outOrderServiceFee = din.readDouble() ; 
			foodTotalPrice = din.readDouble() ; 
			acctivity = din.readUTF(); 
			
			b = true ;
		} catch (Throwable e) {}
		return b ; 
	}
	/**
	 * Mirrors write(DataOutput, int): fields in a group skipped for an older version are left at
	 * their current values, which are their defaults on a fresh object.
	 */
	@Override
	public boolean read(DataInput din,int version) {
		boolean b = false ; 
		try {
			
			orderTime = din.readLong();
			takeId = din.readUTF();
			sendRequest = din.readUTF();
			phone = din.readUTF();
			name = din.readUTF();
			id = din.readUTF() ; 
			if(version>=72){
				mealMoney = din.readFloat();
				type = din.readInt();
				discountMoney = din.readFloat() ; 
			}
			if(version>73){
				sendMoney = din.readFloat() ; 
				boxTotalNum = din.readInt() ; 
				typeName = din.readUTF() ; 
				outOrderServiceFee = din.readDouble() ; 
				foodTotalPrice = din.readDouble() ; 
			}
			if(version>74){
				acctivity = din.readUTF();
			}
			
			b = true ;
		} catch (Throwable e) {}
		return b ;
	}
	/**
	 * Reads only the first twelve fields by key; outOrderServiceFee, foodTotalPrice and acctivity
	 * are not read, so they keep their current values. Any failure returns null instead of the
	 * passed object.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		JsonObject jo = din ; 
		try {
			orderTime = din.readLong("orderTime") ; 
			takeId = din.readUTF("takeId") ; 
			sendRequest = din.readUTF("sendRequest") ; 
			phone = din.readUTF("phone") ; 
			name = din.readUTF("name") ; 
			id = din.readUTF("id") ; 
			mealMoney = din.readFloat("mealMoney");
			type = din.readInt("type");
			discountMoney = din.readFloat("discountMoney") ; 
			sendMoney = din.readFloat("sendMoney") ;
			boxTotalNum = din.readInt("boxTotalNum") ;
			typeName = din.readUTF("typeName"); 
		} catch (Throwable e) {
			jo = null ; 
		}
		return jo;
	}
	/**
	 * Puts the same twelve keys that read(JsonObject) takes, so a JSON round trip carries neither
	 * the service fee, the food total nor acctivity. Returns null if a put throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		JsonObject jo = dout ; 
		try {
			jo.put("orderTime", orderTime) ; 
			jo.put("takeId", takeId) ; 
			jo.put("sendRequest", sendRequest) ; 
			jo.put("phone", phone) ; 
			jo.put("name", name) ; 
			jo.put("id", id) ; 
			jo.put("mealMoney",mealMoney) ; 
			jo.put("type", type) ; 
			jo.put("discountMoney", discountMoney) ; 
			jo.put("sendMoney", sendMoney) ; 
			jo.put("boxTotalNum", boxTotalNum) ; 
			jo.put("typeName", typeName) ; 
		} catch (Throwable e) {
			jo = null ;
		}
		return jo;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public String getTakeId() {
		return takeId;
	}
	public void setTakeId(String takeId) {
		this.takeId = takeId;
	}
	public String getSendRequest() {
		return sendRequest;
	}
	public void setSendRequest(String sendRequest) {
		this.sendRequest = sendRequest;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public double getOutOrderServiceFee() {
		return outOrderServiceFee;
	}

	public void setOutOrderServiceFee(double outOrderServiceFee) {
		this.outOrderServiceFee = outOrderServiceFee;
	}

	public double getFoodTotalPrice() {
		return foodTotalPrice;
	}

	public void setFoodTotalPrice(double foodTotalPrice) {
		this.foodTotalPrice = foodTotalPrice;
	}
	
}
