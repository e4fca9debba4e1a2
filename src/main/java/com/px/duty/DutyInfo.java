/*
 * DutyInfo holds one shift's summary: counts, money totals, payment lines, food sale breakdowns, a
 * nested VipDuty record and reprint tracking. It moves that state through three formats.
 * write/read without a version use one fixed binary field order. write/read with a version emit or
 * consume only the field groups whose threshold the version passes. The JsonObject pair stores
 * each field under its own name. copy builds instances from any IDutyInfo, and calcMoney passes
 * the main money totals and every payment line through a SheetSet.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.order.FoodSellDetail;
import com.px.order.sheet.SheetSet;

/**
 * Saveable supplies the array helpers used below, such as writeSaveableArray, and IDutyInfo is the
 * getter set that copy reads from, so any IDutyInfo can be turned into this concrete, serializable
 * form.
 */
public class DutyInfo extends Saveable<DutyInfo> implements IDutyInfo {
	private static final String TAG = "DutyInfo";
	/**
	 * Shared blank instance used as a reader handle, in the same way PayInfo.READER and
	 * FoodSellDetail.READER are used here to read arrays.
	 */
	public static final DutyInfo READER = new DutyInfo();

	/**
	 * Returns a fresh instance with every field at its declared default, so a read into it starts
	 * from known values rather than from another object's state.
	 */
	public DutyInfo newObject() {
		return new DutyInfo();
	}

	public DutyInfo[] newArray(int size) {
		return new DutyInfo[size];
	}

	/**
	 * Writes every field in one fixed order with no version gating; read(DataInput) consumes
	 * exactly this order, so adding, removing or moving a field here without the same change there
	 * shifts every later value. Any Throwable, including one from a nested array or vipDuty write,
	 * becomes a false return, and bytes already written stay in dout.
	 */
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(dutyId);
			dout.writeUTF(name);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeInt(freeCount);
			dout.writeInt(creditCount);
			dout.writeInt(discountCount);
			dout.writeInt(discountPeople);
			dout.writeInt(peopleCount);
			dout.writeInt(tableCount);
			dout.writeDouble(freeMoney);
			dout.writeDouble(discountMoney);
			dout.writeDouble(needMoney);
			// Payment lines go out through the Saveable array helper, and read(DataInput) takes
			// them back with PayInfo.READER.readArray at the same position.
			writeSaveableArray(dout, pays);
			dout.writeInt(notBillCount);
			dout.writeDouble(notBillMoney);
			dout.writeDouble(giftMoney);
			dout.writeDouble(creditMoney);
			dout.writeDouble(oldNeedMoney);
			dout.writeDouble(wipeMethodWipe);
			dout.writeDouble(overFlowMoney);
			dout.writeFloat(useRate);
			dout.writeDouble(wipeMoney);
			dout.writeDouble(foodRealMoney);
			dout.writeDouble(serviceCharge);
			writeSaveableArray(dout, foodTypeSell);
			writeSaveableArray(dout, foodSell);
			writeSaveableArray(dout, foodGift);
			writeSaveableArray(dout, foodCancel);
			vipDuty.write(dout);
			dout.writeDouble(recieveDeposit);
			dout.writeDouble(billDeposit);
			dout.writeDouble(couponReal);
			dout.writeDouble(grouponReal);
			dout.writeDouble(couponDiscount);
			dout.writeDouble(grouponDiscount);
			dout.writeUTF(dutyTime);
			dout.writeDouble(imprestMoney);
			dout.writeDouble(preMoney);
			dout.writeUTF(startDutyDevName);
			dout.writeUTF(endDutyDevName);
			writeSaveableArray(dout, foodCategorySell);
			dout.writeDouble(inNeedMoney);
			dout.writeDouble(outNeedMoney);
			dout.writeDouble(inRealMoney);
			dout.writeDouble(outRealMoney);
			dout.writeUTF(rePrintUserId);
			dout.writeLong(rePrintTime);
			dout.writeInt(rePrintCount);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Same field order as the unversioned write, but each later group is emitted only when version
	 * is above its threshold. For example, version 40 passes 12, 26, 32, 36 and 37, so it writes
	 * everything through vipDuty and stops before the deposits. Version 12 writes only up to pays.
	 * A stream written here must be read with read(DataInput, int) using the same version.
	 */
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(dutyId);
			dout.writeUTF(name);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeInt(freeCount);
			dout.writeInt(creditCount);
			dout.writeInt(discountCount);
			dout.writeInt(discountPeople);
			dout.writeInt(peopleCount);
			dout.writeInt(tableCount);
			dout.writeDouble(freeMoney);
			dout.writeDouble(discountMoney);
			dout.writeDouble(needMoney);
			// Nested arrays get the same version, so PayInfo and FoodSellDetail can apply their
			// own gating.
			writeSaveableArray(dout, pays, version);
			// Thresholds rise down the method, and each group is appended after the earlier ones.
			// New fields belong in a new block at the end with a higher threshold, mirrored in
			// read(DataInput, int).
			if (version > 12) {
				dout.writeInt(notBillCount);
				dout.writeDouble(notBillMoney);
				dout.writeDouble(giftMoney);
				dout.writeDouble(creditMoney);
				dout.writeDouble(oldNeedMoney);
				dout.writeDouble(wipeMethodWipe);
				dout.writeDouble(overFlowMoney);
				dout.writeFloat(useRate);
			}
			if (version > 26) {
				dout.writeDouble(wipeMoney);
				dout.writeDouble(foodRealMoney);
				dout.writeDouble(serviceCharge);
			}
			if (version > 32) {
				writeSaveableArray(dout, foodTypeSell, version);
			}
			if (version > 36) {
				writeSaveableArray(dout, foodSell, version);
			}
			if (version > 37) {
				writeSaveableArray(dout, foodGift, version);
				writeSaveableArray(dout, foodCancel, version);
				// vipDuty is written inside the version 37 group together with foodGift and
				// foodCancel, so the matching read handles it only in that same group.
				vipDuty.write(dout, version);
			}
			if (version > 49) {
				dout.writeDouble(recieveDeposit);
				dout.writeDouble(billDeposit);
			}
			if (version > 63) {
				dout.writeDouble(couponReal);
				dout.writeDouble(grouponReal);
				dout.writeDouble(couponDiscount);
				dout.writeDouble(grouponDiscount);
			}
			if (version > 70) {
				dout.writeUTF(dutyTime);
				dout.writeDouble(imprestMoney);
				dout.writeDouble(preMoney);
				dout.writeUTF(startDutyDevName);
				dout.writeUTF(endDutyDevName);
				writeSaveableArray(dout, foodCategorySell, version);
			}
			if (version > 73) {
				dout.writeDouble(inNeedMoney);
				dout.writeDouble(outNeedMoney);
				dout.writeDouble(inRealMoney);
				dout.writeDouble(outRealMoney);
				dout.writeUTF(rePrintUserId);
				dout.writeLong(rePrintTime);
				dout.writeInt(rePrintCount);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Mirror of write(DataOutput): fields are assigned one by one in the same order. On a
	 * Throwable it returns false, but fields assigned before the failure keep their new values, so
	 * a failed read can leave the object half updated.
	 */
	public boolean read(DataInput din) {
		try {
			dutyId = din.readUTF();
			name = din.readUTF();
			startTime = din.readLong();
			endTime = din.readLong();
			freeCount = din.readInt();
			creditCount = din.readInt();
			discountCount = din.readInt();
			discountPeople = din.readInt();
			peopleCount = din.readInt();
			tableCount = din.readInt();
			freeMoney = din.readDouble();
			discountMoney = din.readDouble();
			needMoney = din.readDouble();
			// A new array replaces pays and each food array; the old array objects are not
			// touched.
			pays = PayInfo.READER.readArray(din);
			notBillCount = din.readInt();
			notBillMoney = din.readDouble();
			giftMoney = din.readDouble();
			creditMoney = din.readDouble();
			oldNeedMoney = din.readDouble();
			wipeMethodWipe = din.readDouble();
			overFlowMoney = din.readDouble();
			useRate = din.readFloat();
			wipeMoney = din.readDouble();
			foodRealMoney = din.readDouble();
			serviceCharge = din.readDouble();
			foodTypeSell = FoodSellDetail.READER
					.readArray(din);
			foodSell = FoodSellDetail.READER.readArray(din);
			foodGift = FoodSellDetail.READER.readArray(din);
			foodCancel = FoodSellDetail.READER
					.readArray(din);
			// A false result from the nested record stops the read right here, before the
			// deposits, leaving every later field unchanged.
			if (!vipDuty.read(din))
				return false;
			recieveDeposit = din.readDouble();
			billDeposit = din.readDouble();
			couponReal = din.readDouble();
			grouponReal = din.readDouble();
			couponDiscount = din.readDouble();
			grouponDiscount = din.readDouble();
			dutyTime = din.readUTF();
			imprestMoney = din.readDouble();
			preMoney = din.readDouble();
			startDutyDevName = din.readUTF();
			endDutyDevName = din.readUTF();
			foodCategorySell = FoodSellDetail.READER
					.readArray(din);
			inNeedMoney = din.readDouble();
			outNeedMoney = din.readDouble();
			inRealMoney = din.readDouble();
			outRealMoney = din.readDouble();
			rePrintUserId = din.readUTF();
			rePrintTime = din.readLong();
			rePrintCount = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Reads the layout of write(DataOutput, int) for the given version. Groups whose threshold the
	 * version does not pass are skipped and leave those fields as they were. On a fresh instance
	 * they stay at their defaults; on a reused instance they keep old values. For example, version
	 * 30 reads through serviceCharge and leaves all food arrays, vipDuty and later fields
	 * untouched.
	 */
	public boolean read(DataInput din, int version) {
		try {
			dutyId = din.readUTF();
			name = din.readUTF();
			startTime = din.readLong();
			endTime = din.readLong();
			freeCount = din.readInt();
			creditCount = din.readInt();
			discountCount = din.readInt();
			discountPeople = din.readInt();
			peopleCount = din.readInt();
			tableCount = din.readInt();
			freeMoney = din.readDouble();
			discountMoney = din.readDouble();
			needMoney = din.readDouble();
			pays = PayInfo.READER.readArray(din, version);
			// These comparisons must match the writer's exactly; an off-by-one on either side
			// misaligns every read after that point.
			if (version > 12) {
				notBillCount = din.readInt();
				notBillMoney = din.readDouble();
				giftMoney = din.readDouble();
				creditMoney = din.readDouble();
				oldNeedMoney = din.readDouble();
				wipeMethodWipe = din.readDouble();
				overFlowMoney = din.readDouble();
				useRate = din.readFloat();
			}
			if (version > 26) {
				wipeMoney = din.readDouble();
				foodRealMoney = din.readDouble();
				serviceCharge = din.readDouble();
			}
			if (version > 32) {
				foodTypeSell = FoodSellDetail.READER
						.readArray(din, version);
			}
			if (version > 36) {
				foodSell = FoodSellDetail.READER.readArray(
						din, version);
			}
			if (version > 37) {
				foodGift = FoodSellDetail.READER.readArray(
						din, version);
				foodCancel = FoodSellDetail.READER
						.readArray(din, version);
				// The nested record is read only for versions above 37, and its failure aborts the
				// rest with false, like the unversioned read.
				if (!vipDuty.read(din, version))
					return false;
			}
			if (version > 49) {
				recieveDeposit = din.readDouble();
				billDeposit = din.readDouble();
			}
			if (version > 63) {
				couponReal = din.readDouble();
				grouponReal = din.readDouble();
				couponDiscount = din.readDouble();
				grouponDiscount = din.readDouble();
			}
			if (version > 70) {
				dutyTime = din.readUTF();
				imprestMoney = din.readDouble();
				preMoney = din.readDouble();
				startDutyDevName = din.readUTF();
				endDutyDevName = din.readUTF();
				foodCategorySell = FoodSellDetail.READER
						.readArray(din, version);
			}
			if (version > 73) {
				inNeedMoney = din.readDouble();
				outNeedMoney = din.readDouble();
				inRealMoney = din.readDouble();
				outRealMoney = din.readDouble();
				rePrintUserId = din.readUTF();
				rePrintTime = din.readLong();
				rePrintCount = din.readInt();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Looks up each field by the key that write(JsonObject) uses, so renaming a key on one side
	 * means renaming it on the other. It returns din itself on success, and null when any lookup
	 * throws or vipDuty cannot be filled. Fields set before the failure keep their new values.
	 */
	public JsonObject read(JsonObject din) {
		try {
			dutyId = din.readUTF("dutyId");
			name = din.readUTF("name");
			startTime = din.readLong("startTime");
			endTime = din.readLong("endTime");
			freeCount = din.readInt("freeCount");
			creditCount = din.readInt("creditCount");
			discountCount = din.readInt("discountCount");
			discountPeople = din.readInt("discountPeople");
			peopleCount = din.readInt("peopleCount");
			tableCount = din.readInt("tableCount");
			freeMoney = din.readDouble("freeMoney");
			discountMoney = din.readDouble("discountMoney");
			needMoney = din.readDouble("needMoney");
			// Arrays are rebuilt through the element type's READER, the same ones the binary reads
			// use.
			pays = din.readSaveableArray("pays", PayInfo.READER);
			notBillCount = din.readInt("notBillCount");
			notBillMoney = din.readDouble("notBillMoney");
			giftMoney = din.readDouble("giftMoney");
			creditMoney = din.readDouble("creditMoney");
			oldNeedMoney = din.readDouble("oldNeedMoney");
			wipeMethodWipe = din.readDouble("wipeMethodWipe");
			overFlowMoney = din.readDouble("overFlowMoney");
			useRate = din.readFloat("useRate");
			wipeMoney = din.readDouble("wipeMoney");
			foodRealMoney = din.readDouble("foodRealMoney");
			serviceCharge = din.readDouble("serviceCharge");
			foodTypeSell = din.readSaveableArray(
					"foodTypeSell", FoodSellDetail.READER);
			foodSell = din.readSaveableArray("foodSell",
					FoodSellDetail.READER);
			foodGift = din.readSaveableArray("foodGift",
					FoodSellDetail.READER);
			foodCancel = din.readSaveableArray("foodCancel",
					FoodSellDetail.READER);
			// vipDuty is filled in place because the field is final; a false result from
			// readSaveableNotNull ends the read with null.
			if (!din.readSaveableNotNull("vipDuty", vipDuty))
				return null;
			recieveDeposit = din.readDouble("recieveDeposit");
			billDeposit = din.readDouble("billDeposit");
			couponReal = din.readDouble("couponReal");
			grouponReal = din.readDouble("grouponReal");
			couponDiscount = din.readDouble("couponDiscount");
			grouponDiscount = din.readDouble("grouponDiscount");
			dutyTime = din.readUTF("dutyTime");
			imprestMoney = din.readDouble("imprestMoney");
			preMoney = din.readDouble("preMoney");
			startDutyDevName = din.readUTF("startDutyDevName");
			endDutyDevName = din.readUTF("endDutyDevName");
			foodCategorySell = din.readSaveableArray(
					"foodCategorySell", FoodSellDetail.READER);
			inNeedMoney = din.readDouble("inNeedMoney");
			outNeedMoney = din.readDouble("outNeedMoney");
			inRealMoney = din.readDouble("inRealMoney");
			outRealMoney = din.readDouble("outRealMoney");
			rePrintUserId = din.readUTF("rePrintUserId");
			rePrintTime = din.readLong("rePrintTime");
			rePrintCount = din.readInt("rePrintCount");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Puts every field into dout under its own name, including the arrays and the nested vipDuty,
	 * and returns the same dout. Any Throwable yields null, with the keys already put left in
	 * dout.
	 */
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("dutyId", dutyId);
			dout.put("name", name);
			dout.put("startTime", startTime);
			dout.put("endTime", endTime);
			dout.put("freeCount", freeCount);
			dout.put("creditCount", creditCount);
			dout.put("discountCount", discountCount);
			dout.put("discountPeople", discountPeople);
			dout.put("peopleCount", peopleCount);
			dout.put("tableCount", tableCount);
			dout.put("freeMoney", freeMoney);
			dout.put("discountMoney", discountMoney);
			dout.put("needMoney", needMoney);
			dout.put("pays", pays);
			dout.put("notBillCount", notBillCount);
			dout.put("notBillMoney", notBillMoney);
			dout.put("giftMoney", giftMoney);
			dout.put("creditMoney", creditMoney);
			dout.put("oldNeedMoney", oldNeedMoney);
			dout.put("wipeMethodWipe", wipeMethodWipe);
			dout.put("overFlowMoney", overFlowMoney);
			dout.put("useRate", useRate);
			dout.put("wipeMoney", wipeMoney);
			dout.put("foodRealMoney", foodRealMoney);
			dout.put("serviceCharge", serviceCharge);
			dout.put("foodTypeSell", foodTypeSell);
			dout.put("foodSell", foodSell);
			dout.put("foodGift", foodGift);
			dout.put("foodCancel", foodCancel);
			dout.put("vipDuty", vipDuty);
			dout.put("recieveDeposit", recieveDeposit);
			dout.put("billDeposit", billDeposit);
			dout.put("couponReal", couponReal);
			dout.put("grouponReal", grouponReal);
			dout.put("couponDiscount", couponDiscount);
			dout.put("grouponDiscount", grouponDiscount);
			dout.put("dutyTime", dutyTime);
			dout.put("imprestMoney", imprestMoney);
			dout.put("preMoney", preMoney);
			dout.put("startDutyDevName", startDutyDevName);
			dout.put("endDutyDevName", endDutyDevName);
			dout.put("foodCategorySell", foodCategorySell);
			dout.put("inNeedMoney", inNeedMoney);
			dout.put("outNeedMoney", outNeedMoney);
			dout.put("inRealMoney", inRealMoney);
			dout.put("outRealMoney", outRealMoney);
			dout.put("rePrintUserId", rePrintUserId);
			dout.put("rePrintTime", rePrintTime);
			dout.put("rePrintCount", rePrintCount);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Strings start as empty text rather than null, so a freshly created instance has a value for
	 * each of these UTF fields.
	 */
	private String dutyId = "", name = "";
	private long startTime = 0, endTime = 0;
	private int freeCount = 0;
	private int creditCount = 0;
	private int discountCount = 0;
	private int discountPeople = 0;
	private int peopleCount = 0;
	private int tableCount = 0;
	private double freeMoney = 0.0, discountMoney = 0.0, needMoney = 0.0;
	/**
	 * Stays null until set, read or copied; calcMoney checks for null before looping over it.
	 */
	private PayInfo[] pays;
	private int notBillCount = 0;
	private double notBillMoney = 0.0;
	private double giftMoney = 0.0;
	private double creditMoney = 0.0;
	private double oldNeedMoney = 0.0;
	private double wipeMethodWipe = 0.0;
	private double overFlowMoney = 0.0;
	private float useRate = 0.0f;
	private double wipeMoney = 0.0;
	private double foodRealMoney = 0.0;
	private double serviceCharge = 0.0;
	/**
	 * These food breakdown arrays start null and are replaced wholesale by reads and setters.
	 */
	private FoodSellDetail[] foodTypeSell;
	private FoodSellDetail[] foodSell;
	private FoodSellDetail[] foodGift;
	private FoodSellDetail[] foodCancel;

	/**
	 * Final and created once, so reads and setVipDuty change this one object's contents instead of
	 * swapping the reference, and getVipDuty hands out that same live object.
	 */
	private final VipDuty vipDuty = new VipDuty();
	private double recieveDeposit = 0.0, billDeposit = 0.0; // 押金、挂账押金
	private double couponReal = 0.0, grouponReal = 0.0; // 优惠券和团购券实收
	private double couponDiscount = 0.0, grouponDiscount = 0.0; // 优惠券和团购券优惠
	private String dutyTime = ""; // 班次时间段

	private double imprestMoney = 0.0, preMoney = 0.0;
	private String startDutyDevName = "", endDutyDevName = "";

	private FoodSellDetail[] foodCategorySell; // 菜品分类统计

	private double inNeedMoney = 0.0, outNeedMoney = 0.0;
	private double inRealMoney = 0.0, outRealMoney = 0.0;

	/**
	 * Unlike the other strings this one has no initializer, so it starts null; the two fields
	 * after it start at zero.
	 */
	private String rePrintUserId; // 最后一次补打班次的用户ID
	private long rePrintTime; // 最后一次补打班次的时间
	private int rePrintCount; // 班次补打的次数

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public int getCreditCount() {
		return creditCount;
	}

	public void setCreditCount(int creditCount) {
		this.creditCount = creditCount;
	}

	public int getDiscountCount() {
		return discountCount;
	}

	public void setDiscountCount(int discountCount) {
		this.discountCount = discountCount;
	}

	public int getDiscountPeople() {
		return discountPeople;
	}

	public void setDiscountPeople(int discountPeople) {
		this.discountPeople = discountPeople;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public int getTableCount() {
		return tableCount;
	}

	public void setTableCount(int tableCount) {
		this.tableCount = tableCount;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public double getNeedMoney() {
		return needMoney;
	}

	public void setNeedMoney(double needMoney) {
		this.needMoney = needMoney;
	}

	public PayInfo[] getPays() {
		return pays;
	}

	public void setPays(PayInfo[] pays) {
		this.pays = pays;
	}

	public int getNotBillCount() {
		return notBillCount;
	}

	public void setNotBillCount(int notBillCount) {
		this.notBillCount = notBillCount;
	}

	public double getNotBillMoney() {
		return notBillMoney;
	}

	public void setNotBillMoney(double notBillMoney) {
		this.notBillMoney = notBillMoney;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public double getCreditMoney() {
		return creditMoney;
	}

	public void setCreditMoney(double creditMoney) {
		this.creditMoney = creditMoney;
	}

	public double getOldNeedMoney() {
		return oldNeedMoney;
	}

	public void setOldNeedMoney(double oldNeedMoney) {
		this.oldNeedMoney = oldNeedMoney;
	}

	public double getWipeMethodWipe() {
		return wipeMethodWipe;
	}

	public void setWipeMethodWipe(double wipeMethodWipe) {
		this.wipeMethodWipe = wipeMethodWipe;
	}

	public double getOverFlowMoney() {
		return overFlowMoney;
	}

	public void setOverFlowMoney(double overFlowMoney) {
		this.overFlowMoney = overFlowMoney;
	}

	public float getUseRate() {
		return useRate;
	}

	public void setUseRate(float useRate) {
		this.useRate = useRate;
	}

	public double getWipeMoney() {
		return wipeMoney;
	}

	public void setWipeMoney(double wipeMoney) {
		this.wipeMoney = wipeMoney;
	}

	public double getFoodRealMoney() {
		return foodRealMoney;
	}

	public void setFoodRealMoney(double foodRealMoney) {
		this.foodRealMoney = foodRealMoney;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public FoodSellDetail[] getFoodTypeSell() {
		return foodTypeSell;
	}

	public void setFoodTypeSell(FoodSellDetail[] foodTypeSell) {
		this.foodTypeSell = foodTypeSell;
	}

	public FoodSellDetail[] getFoodCategorySell() {
		return foodCategorySell;
	}

	public void setFoodCategorySell(FoodSellDetail[] foodCategorySell) {
		this.foodCategorySell = foodCategorySell;
	}

	public FoodSellDetail[] getFoodSell() {
		return foodSell;
	}

	public void setFoodSell(FoodSellDetail[] foodSell) {
		this.foodSell = foodSell;
	}

	public FoodSellDetail[] getFoodGift() {
		return foodGift;
	}

	public void setFoodGift(FoodSellDetail[] foodGift) {
		this.foodGift = foodGift;
	}

	public FoodSellDetail[] getFoodCancel() {
		return foodCancel;
	}

	public void setFoodCancel(FoodSellDetail[] foodCancel) {
		this.foodCancel = foodCancel;
	}

	public VipDuty getVipDuty() {
		return vipDuty;
	}

	/**
	 * The caller's object is not stored: its toAo() result is read into the existing final
	 * vipDuty. A null argument is ignored and the current contents stay.
	 */
	public void setVipDuty(VipDuty vipDuty) {
		if (vipDuty != null) {
			this.vipDuty.read(vipDuty.toAo());
		}
	}

	public double getRecieveDeposit() {
		return recieveDeposit;
	}

	public void setRecieveDeposit(double recieveDeposit) {
		this.recieveDeposit = recieveDeposit;
	}

	public double getBillDeposit() {
		return billDeposit;
	}

	public void setBillDeposit(double billDeposit) {
		this.billDeposit = billDeposit;
	}

	public double getCouponReal() {
		return couponReal;
	}

	public void setCouponReal(double couponReal) {
		this.couponReal = couponReal;
	}

	public double getGrouponReal() {
		return grouponReal;
	}

	public void setGrouponReal(double grouponReal) {
		this.grouponReal = grouponReal;
	}

	public double getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(double couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public double getGrouponDiscount() {
		return grouponDiscount;
	}

	public void setGrouponDiscount(double grouponDiscount) {
		this.grouponDiscount = grouponDiscount;
	}

	public String getDutyTime() {
		return dutyTime;
	}

	public void setDutyTime(String dutyTime) {
		this.dutyTime = dutyTime;
	}

	public double getImprestMoney() {
		return imprestMoney;
	}

	public void setImprestMoney(double imprestMoney) {
		this.imprestMoney = imprestMoney;
	}

	public double getPreMoney() {
		return preMoney;
	}

	public void setPreMoney(double preMoney) {
		this.preMoney = preMoney;
	}

	public String getStartDutyDevName() {
		return startDutyDevName;
	}

	public void setStartDutyDevName(String startDutyDevName) {
		this.startDutyDevName = startDutyDevName;
	}

	public String getEndDutyDevName() {
		return endDutyDevName;
	}

	public void setEndDutyDevName(String endDutyDevName) {
		this.endDutyDevName = endDutyDevName;
	}

	/**
	 * Copies element by element through copy(IDutyInfo), so a null element gives a null slot and a
	 * null array gives null. Any Throwable along the way is logged under TAG, and null is returned
	 * instead of a partial array.
	 */
	public static DutyInfo[] copy(IDutyInfo[] ipms) {
		try {
			if (ipms == null)
				return null;
			DutyInfo[] infos = new DutyInfo[ipms.length];
			for (int i = 0; i < infos.length; ++i)
				infos[i] = copy(ipms[i]);
			return infos;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}

	/**
	 * Builds a new DutyInfo from the interface's getters. A null source gives null rather than an
	 * empty instance.
	 */
	public static DutyInfo copy(IDutyInfo ipm) {
		if (ipm == null)
			return null;
		DutyInfo info = new DutyInfo();
		info.dutyId = ipm.getDutyId();
		info.name = ipm.getName();
		info.startTime = ipm.getStartTime();
		info.endTime = ipm.getEndTime();
		info.freeCount = ipm.getFreeCount();
		info.creditCount = ipm.getCreditCount();
		info.discountCount = ipm.getDiscountCount();
		info.discountPeople = ipm.getDiscountPeople();
		info.peopleCount = ipm.getPeopleCount();
		info.tableCount = ipm.getTableCount();
		info.freeMoney = ipm.getFreeMoney();
		info.discountMoney = ipm.getDiscountMoney();
		info.needMoney = ipm.getNeedMoney();
		// Payment lines are taken through PayInfo.copy rather than assigned directly, so pays
		// holds whatever array that method returns.
		info.pays = PayInfo.copy(ipm.getPays());
		info.notBillCount = ipm.getNotBillCount();
		info.notBillMoney = ipm.getNotBillMoney();
		info.giftMoney = ipm.getGiftMoney();
		info.creditMoney = ipm.getCreditMoney();
		info.oldNeedMoney = ipm.getOldNeedMoney();
		info.wipeMethodWipe = ipm.getWipeMethodWipe();
		info.overFlowMoney = ipm.getOverFlowMoney();
		info.useRate = ipm.getUseRate();

		info.inNeedMoney = ipm.getInNeedMoney();
		info.outNeedMoney = ipm.getOutNeedMoney();
		info.inRealMoney = ipm.getInRealMoney();
		info.outRealMoney = ipm.getOutRealMoney();
		return info;
	}

	/**
	 * Divides needMoney by peopleCount when the count is positive; otherwise it returns needMoney
	 * unchanged rather than dividing by zero. For example, needMoney 300 and peopleCount 4 give
	 * 75, while peopleCount 0 gives 300.
	 */
	public double getMoneyPerPeople() {
		return peopleCount > 0 ? needMoney / peopleCount : needMoney;
	}

	/**
	 * Same rule per table: needMoney 300 over tableCount 3 gives 100, and tableCount 0 or below
	 * returns 300 as is.
	 */
	public double getMoneyPerOrder() {
		return tableCount > 0 ? needMoney / tableCount : needMoney;
	}

	/**
	 * Replaces each of twelve money totals with sheetSet.tranMoney of its current value, then asks
	 * every non-null payment line to do the same with the same sheetSet. The deposit, coupon,
	 * imprest and in/out totals are not passed through. Each call changes fields in place, so
	 * calling it twice applies tranMoney twice.
	 */
	public void calcMoney(SheetSet sheetSet) {
		freeMoney = sheetSet.tranMoney(freeMoney);
		discountMoney = sheetSet.tranMoney(discountMoney);
		needMoney = sheetSet.tranMoney(needMoney);
		notBillMoney = sheetSet.tranMoney(notBillMoney);
		giftMoney = sheetSet.tranMoney(giftMoney);
		creditMoney = sheetSet.tranMoney(creditMoney);
		oldNeedMoney = sheetSet.tranMoney(oldNeedMoney);
		wipeMethodWipe = sheetSet.tranMoney(wipeMethodWipe);
		overFlowMoney = sheetSet.tranMoney(overFlowMoney);
		wipeMoney = sheetSet.tranMoney(wipeMoney);
		foodRealMoney = sheetSet.tranMoney(foodRealMoney);
		serviceCharge = sheetSet.tranMoney(serviceCharge);
		// The field is read once into a local, so the null check and the loop both work on the
		// same array reference.
		final PayInfo[] mpays = pays;
		if (mpays != null) {
			for (int i = 0; i < mpays.length; ++i) {
				final PayInfo payInfo = mpays[i];
				// Null entries inside pays are skipped rather than stopping the loop.
				if (payInfo != null)
					payInfo.calcMoney(sheetSet);
			}
		}
	}

	public double getInNeedMoney() {
		return inNeedMoney;
	}

	public void setInNeedMoney(double inNeedMoney) {
		this.inNeedMoney = inNeedMoney;
	}

	public double getOutNeedMoney() {
		return outNeedMoney;
	}

	public void setOutNeedMoney(double outNeedMoney) {
		this.outNeedMoney = outNeedMoney;
	}

	public double getInRealMoney() {
		return inRealMoney;
	}

	public void setInRealMoney(double inRealMoney) {
		this.inRealMoney = inRealMoney;
	}

	public double getOutRealMoney() {
		return outRealMoney;
	}

	public void setOutRealMoney(double outRealMoney) {
		this.outRealMoney = outRealMoney;
	}

	public String getRePrintUserId() {
		return rePrintUserId;
	}

	public void setRePrintUserId(String rePrintUserId) {
		this.rePrintUserId = rePrintUserId;
	}

	public long getRePrintTime() {
		return rePrintTime;
	}

	public void setRePrintTime(long rePrintTime) {
		this.rePrintTime = rePrintTime;
	}

	public int getRePrintCount() {
		return rePrintCount;
	}

	public void setRePrintCount(int rePrintCount) {
		this.rePrintCount = rePrintCount;
	}

	/**
	 * Adds one in place with plain int arithmetic; past Integer.MAX_VALUE the count wraps to a
	 * negative number.
	 */
	public void rePrintCountIncr() {
		rePrintCount++;
	}
}
