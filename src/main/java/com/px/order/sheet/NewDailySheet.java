/*
 * Holds one daily-settlement summary (time span, id lists, money totals, a discount breakdown,
 * payment and food-type rows, and dine-in/take-out splits) and moves it through the Saveable
 * binary stream. Each write/read pair must emit and consume fields in exactly the same order. The
 * versioned pair gates later fields on version thresholds (60, 62, 73) so older streams still line
 * up. calcMoney rewrites every money figure through a SheetSet, getInfos flattens the figures into
 * a four-column string table, and getPayMoney sums the payment rows of one rtype.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.duty.VipDuty;
import com.px.order.DoubleFoodDiscount;
import com.px.order.FoodTypeSellDetail;
import com.px.pay.PayMethod;

/**
 * 日清统计数据
 */
public class NewDailySheet extends Saveable<NewDailySheet> {

	/**
	 * Shared instance with no data of its own, following the READER pattern the other Saveable
	 * types here use (READER.readArray / readCheckObject).
	 */
	public final static NewDailySheet READER = new NewDailySheet();

	/**
	 * The span is shown by getInfos only through others[7] and others[8], which its loops never
	 * reach.
	 */
	protected long startTime = 0;
	protected long endTime = 0;
	protected int type = 0;
	/**
	 * Serialized with IOTool string-array helpers at the same position in every write/read form.
	 */
	protected String[] numberIds;
	protected String[] areaIds;
	/**
	 * These and the other plain money doubles below are rescaled in place by calcMoney.
	 */
	protected double giftMoney = 0.0;
	protected double cancelMoney = 0.0;
	protected double freeMoney = 0.0;

	/**
	 * May be null; getInfos then reports 0 for each discount row, and calcMoney skips it.
	 */
	protected DoubleFoodDiscount discounts;

	protected double wipe = 0.0;
	protected double systemWipe = 0.0;
	protected double overFlowGroupon = 0.0;
	protected double serviceCharge = 0.0;
	/**
	 * totalReal is the divisor for the percentage column in cfloatString, and totalNeed is divided
	 * by orderCount for the per-order average.
	 */
	protected double totalNeed = 0.0;
	protected double totalReal = 0.0;
	protected double oddChange = 0.0;
	/**
	 * The divisor for the per-person column in pfloatString; 0 means raw values are shown instead.
	 */
	protected int people = 0;
	protected int orderCount = 0;
	/**
	 * Together with orderCount, this gives the two rate rows in getInfos.
	 */
	protected long tableCount = 0;
	protected int freeCount = 0;
	/**
	 * Each entry becomes one four-cell row at the end of getInfos; calcMoney and getPayMoney skip
	 * null entries.
	 */
	protected SheetPayInfo[] pays;
	protected FoodTypeSellDetail[] foodTypeSells;
	protected OrderSheetData orderSheetData;
	private VipDuty vipInfo;

	/**
	 * Dine-in/take-out splits come last in every stream; the versioned forms carry them only when
	 * version exceeds 73.
	 */
	protected double inTotalNeed = 0.0;
	protected double outTotalNeed = 0.0;
	protected double inTotalReal = 0.0;
	protected double outTotalReal = 0.0;
	protected int inOrderCount = 0;
	protected int outOrderCount = 0;
	
	public NewDailySheet() {

	}

	@Override
	public NewDailySheet newObject() {
		return new NewDailySheet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public NewDailySheet[] newArray(int size) {
		return new NewDailySheet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeInt(type);
			IOTool.writeStringArray(dout, numberIds);
			IOTool.writeStringArray(dout, areaIds);
			dout.writeDouble(giftMoney);
			dout.writeDouble(cancelMoney);
			dout.writeDouble(freeMoney);
			// Nested objects go through writeSaveable, which pairs with readCheckObject on the
			// read side so a null value can round-trip.
			writeSaveable(dout, discounts);
			dout.writeDouble(wipe);
			dout.writeDouble(systemWipe);
			dout.writeDouble(overFlowGroupon);
			dout.writeDouble(serviceCharge);
			dout.writeDouble(totalNeed);
			dout.writeDouble(totalReal);
			dout.writeDouble(oddChange);
			dout.writeInt(people);
			dout.writeInt(orderCount);
			dout.writeLong(tableCount);
			dout.writeInt(freeCount);
			this.writeSaveableArray(dout, pays);
			this.writeSaveableArray(dout, foodTypeSells);
			this.writeSaveable(dout,orderSheetData);
			this.writeSaveable(dout, vipInfo);
			
			dout.writeDouble(inTotalNeed);
			dout.writeDouble(outTotalNeed);
			dout.writeDouble(inTotalReal);
			dout.writeDouble(outTotalReal);
			//扩展内用订单数
			dout.writeInt(inOrderCount);
			//扩展外卖订单数
			dout.writeInt(outOrderCount);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try {
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeInt(type);
			IOTool.writeStringArray(dout, numberIds);
			IOTool.writeStringArray(dout, areaIds);
			dout.writeDouble(giftMoney);
			dout.writeDouble(cancelMoney);
			dout.writeDouble(freeMoney);
			writeSaveable(dout, discounts, version);
			dout.writeDouble(wipe);
			dout.writeDouble(systemWipe);
			dout.writeDouble(overFlowGroupon);
			dout.writeDouble(serviceCharge);
			dout.writeDouble(totalNeed);
			dout.writeDouble(totalReal);
			dout.writeDouble(oddChange);
			dout.writeInt(people);
			dout.writeInt(orderCount);
			dout.writeLong(tableCount);
			dout.writeInt(freeCount);
			this.writeSaveableArray(dout, pays, version);
			this.writeSaveableArray(dout, foodTypeSells, version);
			if(version > 60){
				this.writeSaveable(dout,  orderSheetData, version);
			}
			if(version > 62){
				this.writeSaveable(dout, vipInfo, version);
			}
			if(version > 73){
				dout.writeDouble(inTotalNeed);
				dout.writeDouble(outTotalNeed);
				dout.writeDouble(inTotalReal);
				dout.writeDouble(outTotalReal);
				//扩展内用订单数
				dout.writeInt(inOrderCount);
				//扩展外卖订单数
				dout.writeInt(outOrderCount);
			}
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			startTime = din.readLong();
			endTime = din.readLong();
			type = din.readInt();
			numberIds = IOTool.readStringArray(din);
			areaIds = IOTool.readStringArray(din);
			giftMoney = din.readDouble();
			cancelMoney = din.readDouble();
			freeMoney = din.readDouble();
			discounts = DoubleFoodDiscount.READER.readCheckObject(din);
			wipe = din.readDouble();
			systemWipe = din.readDouble();
			overFlowGroupon = din.readDouble();
			serviceCharge = din.readDouble();
			totalNeed = din.readDouble();
			totalReal = din.readDouble();
			oddChange = din.readDouble();
			people = din.readInt();
			orderCount = din.readInt();
			tableCount = din.readLong();
			freeCount = din.readInt();
			pays = SheetPayInfo.READER.readArray(din);
			foodTypeSells = FoodTypeSellDetail.READER.readArray(din);
			orderSheetData = OrderSheetData.READER.readCheckObject(din);
			vipInfo = VipDuty.READER.readCheckObject(din);
			
			inTotalNeed = din.readDouble();
			outTotalNeed = din.readDouble();
			inTotalReal = din.readDouble();
			outTotalReal = din.readDouble();
			//扩展内用订单数
			inOrderCount = din.readInt();
			//扩展外卖订单数
			outOrderCount = din.readInt();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try {
			startTime = din.readLong();
			endTime = din.readLong();
			type = din.readInt();
			numberIds = IOTool.readStringArray(din);
			areaIds = IOTool.readStringArray(din);
			giftMoney = din.readDouble();
			cancelMoney = din.readDouble();
			freeMoney = din.readDouble();
			discounts = DoubleFoodDiscount.READER.readCheckObject(din, version);
			wipe = din.readDouble();
			systemWipe = din.readDouble();
			overFlowGroupon = din.readDouble();
			serviceCharge = din.readDouble();
			totalNeed = din.readDouble();
			totalReal = din.readDouble();
			oddChange = din.readDouble();
			people = din.readInt();
			orderCount = din.readInt();
			tableCount = din.readLong();
			freeCount = din.readInt();
			pays = SheetPayInfo.READER.readArray(din,version);
			foodTypeSells = FoodTypeSellDetail.READER.readArray(din,version);
			// These thresholds must stay identical to those in write(DataOutput, int), or every
			// following field is read from the wrong offset.
			if(version > 60){
				orderSheetData = OrderSheetData.READER.readCheckObject(din,version);
			}
			if(version > 62){
				vipInfo = VipDuty.READER.readCheckObject(din, version);
			}
			
			if(version > 73){
				inTotalNeed = din.readDouble();
				outTotalNeed = din.readDouble();
				inTotalReal = din.readDouble();
				outTotalReal = din.readDouble();
				//扩展内用订单数
				inOrderCount = din.readInt();
				//扩展外卖订单数
				outOrderCount = din.readInt();
			}
			result = true;
		} catch (Throwable e) {
		}
		return result;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String[] getNumberIds() {
		return numberIds;
	}

	public void setNumberIds(String[] numberIds) {
		this.numberIds = numberIds;
	}

	public String[] getAreaIds() {
		return areaIds;
	}

	public void setAreaIds(String[] areaIds) {
		this.areaIds = areaIds;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public double getCancelMoney() {
		return cancelMoney;
	}

	public void setCancelMoney(double cancelMoney) {
		this.cancelMoney = cancelMoney;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public DoubleFoodDiscount getDiscounts() {
		return discounts;
	}

	public void setDiscounts(DoubleFoodDiscount discounts) {
		this.discounts = discounts;
	}

	public double getWipe() {
		return wipe;
	}

	public void setWipe(double wipe) {
		this.wipe = wipe;
	}

	public double getSystemWipe() {
		return systemWipe;
	}

	public void setSystemWipe(double systemWipe) {
		this.systemWipe = systemWipe;
	}

	public double getOverFlowGroupon() {
		return overFlowGroupon;
	}

	public void setOverFlowGroupon(double overFlowGroupon) {
		this.overFlowGroupon = overFlowGroupon;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public double getTotalNeed() {
		return totalNeed;
	}

	public void setTotalNeed(double totalNeed) {
		this.totalNeed = totalNeed;
	}

	public double getTotalReal() {
		return totalReal;
	}

	public void setTotalReal(double totalReal) {
		this.totalReal = totalReal;
	}

	public double getOddChange() {
		return oddChange;
	}

	public void setOddChange(double oddChange) {
		this.oddChange = oddChange;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public long getTableCount() {
		return tableCount;
	}

	public void setTableCount(long tableCount) {
		this.tableCount = tableCount;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public SheetPayInfo[] getPays() {
		return pays;
	}

	public void setPays(SheetPayInfo[] pays) {
		this.pays = pays;
	}

	public FoodTypeSellDetail[] getFoodTypeSells() {
		return foodTypeSells;
	}

	public void setFoodTypeSells(FoodTypeSellDetail[] foodTypeSells) {
		this.foodTypeSells = foodTypeSells;
	}
	
	public OrderSheetData getOrderSheetData() {
		return orderSheetData;
	}

	public void setOrderSheetData(OrderSheetData orderSheetData) {
		this.orderSheetData = orderSheetData;
	}

	public VipDuty getVipInfo() {
		return vipInfo;
	}

	public void setVipInfo(VipDuty vipInfo) {
		this.vipInfo = vipInfo;
	}

	/**
	 * Gives the per-person figure: with val 300 and people 4 it formats 75. When people is 0 or
	 * less, it formats val unchanged.
	 */
	protected String pfloatString(double val) {
		return people > 0 ? NumTool.floatString(val / people) : NumTool
				.floatString(val);
	}

	/**
	 * Gives val as a percentage of totalReal: val 50 with totalReal 200 formats 25. When totalReal
	 * is 0 or less, it returns the literal "0.00".
	 */
	protected String cfloatString(double val) {
		return totalReal > 0 ? NumTool.floatString(100 * val / totalReal)
				: "0.00";
	}

	/**
	 * Builds a flat array of rows with four cells each: label, amount, per-person, percent. The
	 * first 17 labels pair with vals and get all three computed columns. The next 7 labels take
	 * others[0..6] plus blank cells from ptmps and ptmps0. Payment rows follow, one per pays
	 * entry.
	 */
	public String[] getInfos() {
		String[] names = new String[] { "赠送", "退菜", "折扣", "时段折", "单菜折扣",
				"方案折", "全单折", "会员折", "套餐折", "免单金额", "服务费", "未足额消费团购券",
				"抹零", "系统抹零", "应收合计", "实收合计", "找零", "总人数", "免单数", "总台数",
				"餐桌使用次数", "台均消费", "翻台率", "开台率" };
		// Read once into a local so each discount cell can substitute 0 when no breakdown is
		// attached.
		DoubleFoodDiscount d = discounts;
		double[] vals = new double[] { giftMoney, cancelMoney,
				d == null ? 0 : d.getAllDiscount(), d == null ? 0 : d.getTimeDiscount(),
				d == null ? 0 : d.getSingleDiscount(), d == null ? 0 : d.getPartDiscount(),
				d == null ? 0 : d.getFullDiscount(), d == null ? 0 : d.getVipDiscount(),
				d == null ? 0 : d.getComboDiscount(), freeMoney, serviceCharge,
				overFlowGroupon, wipe, systemWipe, totalNeed, totalReal, oddChange };
		// Count and rate cells, indexed by the label position minus vals.length (17).
		String[] others = new String[9];
		others[0] = String.valueOf(people);
		others[1] = String.valueOf(freeCount);
		others[2] = String.valueOf(tableCount);
		others[3] = String.valueOf(orderCount);
		others[4] = NumTool.floatString(orderCount > 0 ? totalNeed / orderCount
				: 0);
		// This is the 翻台率 row. With orderCount 15 and tableCount 10 it gives 100*(15-10)/10 = 50;
		// with tableCount 0 it shows 0.
		others[5] = NumTool.floatString(tableCount > 0 ? 100f
				* (orderCount - tableCount) / tableCount : 0);
		// This is the 开台率 row. With the same numbers it gives 100*15/10 = 150.
		others[6] = NumTool.floatString(tableCount > 0 ? 100f * orderCount
				/ tableCount : 0);
		others[7] = TimeTool.time2(startTime);
		others[8] = TimeTool.time2(endTime);
		String[] ptmps = new String[] { "", "", "", "", "", "", "", "",
				TimeTool.getTime(endTime - startTime) };
		String[] ptmps0 = new String[] { "", "", "", "", "", "", "",
				String.valueOf(startTime), String.valueOf(endTime) };
		int size = names.length;
		int payLen = pays == null ? 0 : pays.length;
		// There are 24 labels; with 3 payment rows the array holds (24+3)*4 = 108 cells, and s
		// advances by exactly four per row.
		String[] ret = new String[(size + payLen) * 4];
		int s = 0;
		int z = 0;
		// z is not reset between the first two loops, so the second loop starts at label 17 and
		// offsets into others by z - vals.length.
		for (; z < vals.length; z++) {
			ret[s++] = names[z];
			double temp = vals[z];
			ret[s++] = NumTool.floatString(temp);
			ret[s++] = pfloatString(temp);
			ret[s++] = cfloatString(temp);
		}
		for (; z < size; z++) {
			ret[s++] = names[z];
			ret[s++] = others[z - vals.length];
			ret[s++] = ptmps[z - vals.length];
			ret[s++] = ptmps0[z - vals.length];
		}
		// Payment label is name(typeStr)[count]. For cash rows (rtype TYPE_CASH) the amount and
		// per-person cells hold "money/money minus oddChange": money 100 with oddChange 12 gives
		// 100 and 88. The last cell always pairs the method's value and price.
		for (z = 0; z < payLen; z++) {
			SheetPayInfo pi = pays[z];
			PayMethod pm = pi.getPm();
			ret[s++] = pm.getName() + "(" + pm.getTypeStr() + ")["
					+ pi.getCount() + "]";
			if (pm.getRtype() == PayMethod.TYPE_CASH) {
				ret[s++] = NumTool.floatString(pi.getMoney()) + "/"
						+ NumTool.floatString(pi.getMoney() - pi.getOddChange());
				ret[s++] = pfloatString(pi.getMoney()) + "/"
						+ pfloatString(pi.getMoney() - pi.getOddChange());
			} else {
				ret[s++] = NumTool.floatString(pi.getMoney());
				ret[s++] = pfloatString(pi.getMoney());
			}
			ret[s++] = NumTool.floatString(pm.getValue()) + "/"
					+ NumTool.floatString(pm.getPrice());
		}
		return ret;
	}

	public void calcMoney(SheetSet sset) {
		// Rewrites each money figure in place through sset.tranMoney, then delegates to discounts,
		// the pay rows and the food-type rows, skipping nulls. Counts and the in/out fields are
		// untouched, and a second call applies the conversion again to the already converted
		// values.
		giftMoney = sset.tranMoney(giftMoney);
		cancelMoney = sset.tranMoney(cancelMoney);
		freeMoney = sset.tranMoney(freeMoney);
		wipe = sset.tranMoney(wipe);
		systemWipe = sset.tranMoney(systemWipe);
		overFlowGroupon = sset.tranMoney(overFlowGroupon);
		serviceCharge = sset.tranMoney(serviceCharge);
		totalNeed = sset.tranMoney(totalNeed);
		totalReal = sset.tranMoney(totalReal);
		oddChange = sset.tranMoney(oddChange);
		if (discounts != null)
			discounts.calcMoney(sset);
		// Local copies are used so the loops work on the arrays as they stood at the start of the
		// loop.
		SheetPayInfo[] mpays = pays;
		FoodTypeSellDetail[] mSells = foodTypeSells;
		if (mpays != null) {
			for (int z = 0, size = mpays.length; z < size; z++) {
				SheetPayInfo si = mpays[z];
				if (si != null) {
					si.calcMoney(sset);
				}
			}
		}
		if (mSells != null) {
			for (int z = 0, size = mSells.length; z < size; z++) {
				FoodTypeSellDetail ft = mSells[z];
				if (ft != null) {
					ft.calcMoney(sset);
				}
			}
		}
	}

	/**
	 * Sums the money of the pay rows whose method rtype equals type, and subtracts oddChange only
	 * when type is 0. With matching rows of 100 (oddChange 5) and 50 (oddChange 0), it returns 145
	 * for type 0 and 150 for any other type. If pays is null, it returns 0.
	 */
	public double getPayMoney(int type) {
		double ret = 0;
		SheetPayInfo[] mPays = pays;
		if (mPays == null)
			return ret;
		// This local shadows the field wipe and only marks whether change is netted out.
		boolean wipe = type == 0;
		for (int z = 0; z < mPays.length; z++) {
			SheetPayInfo pi = mPays[z];
			if (pi != null && pi.getPm().getRtype() == type) {
				ret += pi.getMoney();
				if (wipe) {
					ret -= pi.getOddChange();
				}
			}
		}
		return ret;
	}

	public double getInTotalNeed() {
		return inTotalNeed;
	}

	public void setInTotalNeed(double inTotalNeed) {
		this.inTotalNeed = inTotalNeed;
	}

	public double getOutTotalNeed() {
		return outTotalNeed;
	}

	public void setOutTotalNeed(double outTotalNeed) {
		this.outTotalNeed = outTotalNeed;
	}

	public double getInTotalReal() {
		return inTotalReal;
	}

	public void setInTotalReal(double inTotalReal) {
		this.inTotalReal = inTotalReal;
	}

	public double getOutTotalReal() {
		return outTotalReal;
	}

	public void setOutTotalReal(double outTotalReal) {
		this.outTotalReal = outTotalReal;
	}

	public int getInOrderCount() {
		return inOrderCount;
	}

	public void setInOrderCount(int inOrderCount) {
		this.inOrderCount = inOrderCount;
	}

	public int getOutOrderCount() {
		return outOrderCount;
	}

	public void setOutOrderCount(int outOrderCount) {
		this.outOrderCount = outOrderCount;
	}
	
	
	
	
}
