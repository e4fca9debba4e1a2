/*
 * Holds eight per-category discount totals as doubles and serializes them through the Saveable
 * read/write contract. Totals are built up by add from FoodDiscount values, cleared with reset,
 * and passed through SheetSet.tranMoney by calcMoney. getAllDiscount sums six of the eight. The
 * read and write methods must list the fields in the same order, because the stream carries no
 * field tags, only consecutive doubles.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.order.sheet.SheetSet;

public class DoubleFoodDiscount extends Saveable<DoubleFoodDiscount>{

    /**
     * Shared instance whose newObject and newArray produce new objects and arrays of this type.
     */
    public static final DoubleFoodDiscount READER = new DoubleFoodDiscount();
	double vipDiscount = 0;// 普通
	double singleDiscount = 0;// 单品
	double fullDiscount = 0;// 整单
	double partDiscount = 0;// 券
	double comboDiscount = 0;// 组合
	double timeDiscount = 0;// 时段
	double vipPriceDiscount = 0;// VIP
	double vipDiscountDiscount = 0;// VIP

	public DoubleFoodDiscount newObject() {
		return new DoubleFoodDiscount();
	}

	public DoubleFoodDiscount[] newArray(int size) {
		return new DoubleFoodDiscount[size];
	}

	/**
	 * Writes all eight doubles unconditionally, in the same order read(DataInput) consumes them.
	 * Any Throwable is swallowed and reported only as false.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean success = false;
		try {
			dout.writeDouble(vipDiscount);
			dout.writeDouble(singleDiscount);
			dout.writeDouble(fullDiscount);
			dout.writeDouble(partDiscount);
			dout.writeDouble(comboDiscount);
			dout.writeDouble(timeDiscount);
			dout.writeDouble(vipPriceDiscount);
			dout.writeDouble(vipDiscountDiscount);
			success = true;
		} catch (Throwable e) {
		}

		return success;
	}

	/**
	 * Older formats omit later fields. Versions up to 44 write five doubles, 45 to 60 add
	 * timeDiscount, and above 60 add the two VIP fields. For example, version 50 writes six
	 * values.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean success = false;
		try {
			dout.writeDouble(vipDiscount);
			dout.writeDouble(singleDiscount);
			dout.writeDouble(fullDiscount);
			dout.writeDouble(partDiscount);
			dout.writeDouble(comboDiscount);
			if (version > 44) {
				dout.writeDouble(timeDiscount);
			}
			if ( version > 60 ){
				dout.writeDouble(vipPriceDiscount);
				dout.writeDouble(vipDiscountDiscount);
			}
			success = true;
		} catch (Throwable e) {
		}

		return success;
	}

	/**
	 * Mirrors write(DataOutput) field for field. If the stream fails part way, the fields read so
	 * far keep their new values, the rest keep their old ones, and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean success = false;
		try {
			vipDiscount = din.readDouble();
			singleDiscount = din.readDouble();
			fullDiscount = din.readDouble();
			partDiscount = din.readDouble();
			comboDiscount = din.readDouble();
			timeDiscount = din.readDouble();
			vipPriceDiscount = din.readDouble();
			vipDiscountDiscount = din.readDouble();
			success = true;
		} catch (Throwable e) {
		}
		return success;
	}

	/**
	 * Must use the same version thresholds as write(DataOutput, int). Fields skipped for an old
	 * version keep whatever value they had, so a freshly created object leaves them at 0.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean success = false;
		try {
			vipDiscount = din.readDouble();
			singleDiscount = din.readDouble();
			fullDiscount = din.readDouble();
			partDiscount = din.readDouble();
			comboDiscount = din.readDouble();
			if (version > 44) {
				timeDiscount = din.readDouble();
			}
			if ( version > 60 ){
				vipPriceDiscount = din.readDouble();
				vipDiscountDiscount = din.readDouble();
			}
			success = true;
		} catch (Throwable e) {
		}
		return success;
	}

	public double getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(double vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	public double getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(double singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public double getFullDiscount() {
		return fullDiscount;
	}

	public void setFullDiscount(double fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	public double getPartDiscount() {
		return partDiscount;
	}

	public void setPartDiscount(double partDiscount) {
		this.partDiscount = partDiscount;
	}

	public double getComboDiscount() {
		return comboDiscount;
	}

	public void setComboDiscount(double comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public double getTimeDiscount() {
		return timeDiscount;
	}

	public void setTimeDiscount(double timeDiscount) {
		this.timeDiscount = timeDiscount;
	}

	public double getVipPriceDiscount() {
		return vipPriceDiscount;
	}

	public void setVipPriceDiscount(double vipPriceDiscount) {
		this.vipPriceDiscount = vipPriceDiscount;
	}

	public double getVipDiscountDiscount() {
		return vipDiscountDiscount;
	}

	public void setVipDiscountDiscount(double vipDiscountDiscount) {
		this.vipDiscountDiscount = vipDiscountDiscount;
	}

	/**
	 * Sums six categories; vipPriceDiscount and vipDiscountDiscount are not included in the total.
	 */
	public double getAllDiscount() {
		return partDiscount + fullDiscount + vipDiscount + singleDiscount
				+ comboDiscount + timeDiscount;
	}

	/**
	 * Accumulates each of the eight fields from a FoodDiscount. A null argument leaves the totals
	 * unchanged, so callers can add repeatedly and call reset between runs.
	 */
	public void add(FoodDiscount fd) {
		if (fd != null) {
			vipDiscount += fd.vipDiscount;
			vipPriceDiscount += fd.vipPriceDiscount;
			vipDiscountDiscount += fd.vipDiscountDiscount;
			singleDiscount += fd.singleDiscount;
			fullDiscount += fd.fullDiscount;
			partDiscount += fd.partDiscount;
			comboDiscount += fd.comboDiscount;
			timeDiscount += fd.timeDiscount;
		}
	}

	public void reset() {
		vipDiscount = 0;
		vipPriceDiscount = 0;
		vipDiscountDiscount = 0;
		singleDiscount = 0;
		fullDiscount = 0;
		partDiscount = 0;
		comboDiscount = 0;
		timeDiscount = 0;
	}

	/**
	 * Replaces every field in place with SheetSet.tranMoney applied to it. A second call therefore
	 * applies the conversion to already converted values.
	 */
	public void calcMoney(SheetSet sheetSet) {
		vipDiscount = sheetSet.tranMoney(vipDiscount);
		vipPriceDiscount = sheetSet.tranMoney(vipPriceDiscount);
		vipDiscountDiscount = sheetSet.tranMoney(vipDiscountDiscount);
		singleDiscount = sheetSet.tranMoney(singleDiscount);
		fullDiscount = sheetSet.tranMoney(fullDiscount);
		partDiscount = sheetSet.tranMoney(partDiscount);
		comboDiscount = sheetSet.tranMoney(comboDiscount);
		timeDiscount = sheetSet.tranMoney(timeDiscount);
	}
}
