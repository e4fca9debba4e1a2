/*
 * Holds one settled bill's identifiers, money amounts, party size, times, staff and member ids,
 * and serialises them through the Saveable contract. There are two wire layouts. The unversioned
 * write/read pair sends every field in one fixed order, with discounts as a nested saveable
 * object. The versioned pair writes or reads a field only when the format number passes that
 * field's threshold, so streams in older formats still round-trip. Each read must take fields in
 * exactly the order its matching write produced them.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class Bill extends Saveable<Bill>{
	/**
	 * Shared instance that BillSheet reads bill arrays through; it holds no bill data of its own.
	 */
	public static final Bill READER = new Bill();
	/**
	 * Declaration order here does not affect the wire format; the order inside the four read/write
	 * methods does, so a new field has to go into each of them at the same position, behind a new
	 * threshold in the versioned pair.
	 */
	private String billId;
	private String areaId;
	private String tableName;
	private String tableDisplayName;
	private float gift;
	private float wipe;
	private float discount;
	private float need;
	private float real;
	private float crash;
	private float card;
	private float coupon;
	private float groupon;
	private float vipCard;
	private int people;
	private String checkerName;
	private long startTime;
	private long endTime;
	private float serviceCharge;
	/**
	 * Only field not initialised by the constructor, so it stays null until set or read. The
	 * single-discount getters then return zero and the setters create it first.
	 */
	private FoodDiscount discounts;
	private String reoptReason;
	private String freeReason;
	private float creditMoney;
	private float freeMoney;
	private float overFlowGroupon;
	private String waiterId;
	private String vipId;
	private String creditId;
	
	/**
	 * Every string starts as an empty string and every number as zero, so a new bill has a value
	 * for each writeUTF, writeFloat and writeLong call.
	 */
	public Bill() {
		billId = "";
		areaId = "";
		tableName = "";
		tableDisplayName = "";
		gift = 0;
		wipe = 0;
		discount = 0;
		need = 0;
		real = 0;
		crash = 0;
		card = 0;
		coupon = 0;
		groupon = 0;
		vipCard = 0;
		people = 0;
		checkerName = "";
		startTime = 0;
		endTime = 0;
		serviceCharge = 0;
		reoptReason="";
		freeReason="";
		creditMoney = 0;
		freeMoney = 0;
		overFlowGroupon = 0;
		waiterId="";
		vipId="";
		creditId="";
	}

	@Override
	public Bill newObject() {
		return new Bill();
	}
	
	@Override
	public Bill[] newArray(int size) {
		return new Bill[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try{
			dout.writeUTF(billId);
			dout.writeUTF(areaId);
			dout.writeUTF(tableName);
			dout.writeUTF(tableDisplayName);
			dout.writeFloat(gift);
			dout.writeFloat(wipe);
			dout.writeFloat(discount);
			dout.writeFloat(need);
			dout.writeFloat(real);
			dout.writeFloat(crash);
			dout.writeFloat(card);
			dout.writeFloat(coupon);
			dout.writeFloat(groupon);
			dout.writeFloat(vipCard);
			dout.writeInt(people);
			dout.writeUTF(checkerName);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeFloat(serviceCharge);
			// The matching read takes a marker byte at this point and parses a FoodDiscount only
			// when that byte is 1, so this call carries the presence marker as well as the object.
			writeSaveable(dout, discounts);
			dout.writeUTF(reoptReason);
			dout.writeUTF(freeReason);
			dout.writeFloat(creditMoney);
			dout.writeFloat(freeMoney);
			dout.writeFloat(overFlowGroupon);
			dout.writeUTF(waiterId);
			dout.writeUTF(vipId);
			dout.writeUTF(creditId);
			// Set only after the last field succeeds, so true means the whole record was written.
			ok = true;
		}catch(Throwable e){
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try{
			dout.writeUTF(billId);
			dout.writeUTF(areaId);
			dout.writeUTF(tableName);
			dout.writeUTF(tableDisplayName);
			dout.writeFloat(gift);
			dout.writeFloat(wipe);
			dout.writeFloat(discount);
			dout.writeFloat(need);
			dout.writeFloat(real);
			dout.writeFloat(crash);
			dout.writeFloat(card);
			dout.writeFloat(coupon);
			dout.writeFloat(groupon);
			dout.writeFloat(vipCard);
			dout.writeInt(people);
			dout.writeUTF(checkerName);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			if(version > 5){
				dout.writeFloat(serviceCharge);
			}
			// Below format 18, discounts travel as flat floats rather than a nested object. A null
			// discounts writes zeros so the float count still matches what read expects.
			if(version < 18){
				if(version > 11){
					dout.writeFloat(discounts==null?0f:discounts.fullDiscount);
					dout.writeFloat(discounts==null?0f:discounts.partDiscount);
					dout.writeFloat(discounts==null?0f:discounts.singleDiscount);
					
					dout.writeFloat(discounts==null?0f:discounts.vipDiscount);
				}
				if(version > 16){
					// comboDiscount joined the flat layout at format 17, so format 17 writes five
					// floats and formats 12 to 16 write four.
					dout.writeFloat(discounts==null?0:discounts.comboDiscount);
				}
			}else{
				// From format 18 the whole FoodDiscount is delegated, marker included, and its own
				// versioned write decides its layout.
				writeSaveable(dout, discounts, version);
			}
			if(version > 14){
				dout.writeUTF(reoptReason);
			}
			if(version > 19){
				dout.writeUTF(freeReason);
				dout.writeFloat(creditMoney);
				dout.writeFloat(freeMoney);
				dout.writeFloat(overFlowGroupon);
				dout.writeUTF(waiterId);
				dout.writeUTF(vipId);
				dout.writeUTF(creditId);
			}
			ok = true;
		}catch(Throwable e){
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try{
			billId = din.readUTF();
			areaId = din.readUTF();
			tableName = din.readUTF();
			tableDisplayName = din.readUTF();
			gift = din.readFloat();
			wipe = din.readFloat();
			discount = din.readFloat();
			need = din.readFloat();
			real = din.readFloat();
			crash = din.readFloat();
			card = din.readFloat();
			coupon = din.readFloat();
			groupon = din.readFloat();
			vipCard = din.readFloat();
			people = din.readInt();
			checkerName = din.readUTF();
			startTime = din.readLong();
			endTime = din.readLong();
			serviceCharge = din.readFloat();
			if(din.readByte() == 1){
				discounts = FoodDiscount.READER.readObject(din);
			}
			reoptReason = din.readUTF();
			freeReason = din.readUTF();
			creditMoney = din.readFloat();
			freeMoney = din.readFloat();
			overFlowGroupon = din.readFloat();
			waiterId = din.readUTF();
			vipId = din.readUTF();
			creditId = din.readUTF();
			ok = true;
		}catch(Throwable e){
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try{
			billId = din.readUTF();
			areaId = din.readUTF();
			tableName = din.readUTF();
			tableDisplayName = din.readUTF();
			gift = din.readFloat();
			wipe = din.readFloat();
			discount = din.readFloat();
			need = din.readFloat();
			real = din.readFloat();
			crash = din.readFloat();
			card = din.readFloat();
			coupon = din.readFloat();
			groupon = din.readFloat();
			vipCard = din.readFloat();
			people = din.readInt();
			checkerName = din.readUTF();
			startTime = din.readLong();
			endTime = din.readLong();
			
			if(version > 5){
				serviceCharge = din.readFloat();
			}
			if(version < 18){
				// A FoodDiscount is created for every format below 18, even for formats up to 11
				// that carry no discount floats, so those bills never have a null discounts.
				discounts = new FoodDiscount();
				if(version > 11){
					discounts.fullDiscount = din.readFloat();
					discounts.partDiscount = din.readFloat();
					discounts.singleDiscount = din.readFloat();
					
					discounts.vipDiscount = din.readFloat();
				}
				if(version > 16){
					discounts.comboDiscount = din.readFloat();
				}
			}else{
				// At format 18 and above, discounts is assigned only when the marker is 1; any
				// other marker value leaves the field as it was.
				if(din.readByte() == 1){
					discounts = FoodDiscount.READER.readObject(din, version);
				}
			} 
			if(version > 14){
				reoptReason = din.readUTF();
			}
			// These seven fields exist only from format 20 and must stay in this order to match
			// the versioned write.
			if(version > 19){
				freeReason = din.readUTF();
				creditMoney = din.readFloat();
				freeMoney = din.readFloat();
				overFlowGroupon = din.readFloat();
				waiterId = din.readUTF();
				vipId = din.readUTF();
				creditId = din.readUTF();
			}
			ok = true;
		}catch(Throwable e){
		}
		return ok;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableDisplayName() {
		return tableDisplayName;
	}

	public void setTableDisplayName(String tableDisplayName) {
		this.tableDisplayName = tableDisplayName;
	}

	public float getGift() {
		return gift;
	}

	public void setGift(float gift) {
		this.gift = gift;
	}

	public float getWipe() {
		return wipe;
	}

	public void setWipe(float wipe) {
		this.wipe = wipe;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getNeed() {
		return need;
	}

	public void setNeed(float need) {
		this.need = need;
	}

	public float getReal() {
		return real;
	}

	public void setReal(float real) {
		this.real = real;
	}

	public float getCrash() {
		return crash;
	}

	public void setCrash(float crash) {
		this.crash = crash;
	}

	public float getCard() {
		return card;
	}

	public void setCard(float card) {
		this.card = card;
	}

	public float getCoupon() {
		return coupon;
	}

	public void setCoupon(float coupon) {
		this.coupon = coupon;
	}

	public float getGroupon() {
		return groupon;
	}

	public void setGroupon(float groupon) {
		this.groupon = groupon;
	}

	public float getVipCard() {
		return vipCard;
	}

	public void setVipCard(float vipCard) {
		this.vipCard = vipCard;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public float getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(float serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/**
	 * These delegate to discounts. When it is null the getters return zero and the setters create
	 * it first. A bill read
	 * in format 18 or later without a marker can hit this.
	 */
	public float getFullDiscount() {
		return discounts == null ? 0f : discounts.fullDiscount;
	}

	public void setFullDiscount(float fullDiscount) {
		if(discounts == null) discounts = new FoodDiscount();
		this.discounts.fullDiscount = fullDiscount;
	}

	public float getPartDiscount() {
		return discounts == null ? 0f : discounts.partDiscount;
	}

	public void setPartDiscount(float partDiscount) {
		if(discounts == null) discounts = new FoodDiscount();
		this.discounts.partDiscount = partDiscount;
	}

	public float getSingleDiscount() {
		return discounts == null ? 0f : discounts.singleDiscount;
	}

	public void setSingleDiscount(float singleDiscount) {
		if(discounts == null) discounts = new FoodDiscount();
		this.discounts.singleDiscount = singleDiscount;
	}

	public float getVipDiscount() {
		return discounts == null ? 0f : discounts.vipDiscount;
	}

	public void setVipDiscount(float vipDiscount) {
		if(discounts == null) discounts = new FoodDiscount();
		this.discounts.vipDiscount = vipDiscount;
	}

	public String getReoptReason() {
		return reoptReason;
	}

	public void setReoptReason(String reoptReason) {
		this.reoptReason = reoptReason;
	}

	public float getComboDiscount(){
		return this.discounts == null ? 0f : this.discounts.comboDiscount;
	}
	
	public void setComboDiscount(float comboDiscount){
		if(discounts == null) discounts = new FoodDiscount();
		this.discounts.comboDiscount = comboDiscount;
	}

	/**
	 * Returns the live object, not a copy, and it may be null; changes made through it show up in
	 * the single-discount getters above.
	 */
	public FoodDiscount getDiscounts() {
		return discounts;
	}

	/**
	 * Passing null makes the single-discount getters return zero, and the flat layout below format
	 * 18 then writes zeros.
	 */
	public void setDiscounts(FoodDiscount discounts) {
		this.discounts = discounts;
	}

	public float getCreditMoney() {
		return creditMoney;
	}

	public void setCreditMoney(float creditMoney) {
		this.creditMoney = creditMoney;
	}

	public float getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(float freeMoney) {
		this.freeMoney = freeMoney;
	}

	public float getOverFlowGroupon() {
		return overFlowGroupon;
	}

	public void setOverFlowGroupon(float overFlowGroupon) {
		this.overFlowGroupon = overFlowGroupon;
	}

	public String getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getFreeReason() {
		return freeReason;
	}

	public void setFreeReason(String freeReason) {
		this.freeReason = freeReason;
	}
	
	
}
