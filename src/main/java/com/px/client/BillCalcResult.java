/*
 * Holds the totals from a bill calculation as doubles: the amount to collect, the overall discount
 * and wipe, a breakdown of discounts by kind, service charge, gift, the minimum spend, and the
 * share of each of those covered by coupons. Unlike BillArg, it has one binary layout and no
 * version gating. write and read must list the fields in the same order. wipeMoney is outside
 * every serialized form, so it exists only on the live object.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class BillCalcResult extends Saveable<BillCalcResult>{
	/**
	 * Shared factory instance used to create objects and arrays when reading.
	 */
	public static final BillCalcResult READER = new BillCalcResult();
	@Override
	public BillCalcResult newObject() {
		return new BillCalcResult();
	}
	@Override
	public BillCalcResult[] newArray(int size) {
		return new BillCalcResult[size];
	}
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeDouble(need);
			dout.writeDouble(discount);
			dout.writeDouble(wipe);
			dout.writeDouble(vipDiscount);
			dout.writeDouble(partDiscount);
			dout.writeDouble(fullDiscount);
			dout.writeDouble(singleDiscount);
			dout.writeDouble(serviceCharge);
			dout.writeDouble(gift);
			dout.writeDouble(minMoney);
			dout.writeDouble(couponServiceCharge);
			dout.writeDouble(couponVipDiscount);
			dout.writeDouble(couponPartDiscount);
			dout.writeDouble(couponFullDiscount);
			dout.writeDouble(couponSingleDiscount);
			
			ok = true;
		} catch (Throwable e) {}
		return ok;
	}
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			need = din.readDouble();
			discount = din.readDouble();
			wipe = din.readDouble();
			vipDiscount = din.readDouble();
			partDiscount = din.readDouble();
			fullDiscount = din.readDouble();
			singleDiscount = din.readDouble();
			serviceCharge = din.readDouble();
			gift = din.readDouble();
			minMoney = din.readDouble();
			couponServiceCharge = din.readDouble();
			couponVipDiscount = din.readDouble();
			couponPartDiscount = din.readDouble();
			couponFullDiscount = din.readDouble();
			couponSingleDiscount = din.readDouble();
			ok = true;
		} catch (Throwable e) {}
		return ok;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("need", need);
			dout.put("discount", discount);
			dout.put("wipe", wipe);
			dout.put("vipDiscount", vipDiscount);
			dout.put("partDiscount", partDiscount);
			dout.put("fullDiscount", fullDiscount);
			dout.put("singleDiscount", singleDiscount);
			dout.put("serviceCharge", serviceCharge);
			dout.put("gift", gift);
			dout.put("minMoney", minMoney);
			dout.put("couponServiceCharge", couponServiceCharge);
			dout.put("couponVipDiscount", couponVipDiscount);
			dout.put("couponPartDiscount", couponPartDiscount);
			dout.put("couponFullDiscount", couponFullDiscount);
			dout.put("couponSingleDiscount", couponSingleDiscount);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}
	
	/** 实收 */
	private double need = 0;
	/** 总优惠*/
	private double discount = 0;
	/** 总抹零*/
	private double wipe = 0;
	
	/** 会员优惠*/
	private double vipDiscount = 0;
	/** 部分优惠*/
	private double partDiscount = 0;
	/** 全单优惠*/
	private double fullDiscount = 0;
	/** 单品优惠*/
	private double singleDiscount = 0;
	
	
	/** 总服务费*/
	private double serviceCharge = 0;

	/** 总赠送*/
	private double gift = 0;
	/** 消费最低金额*/
	private double minMoney = 0;

	
	/** 折扣券服务费*/
	private double couponServiceCharge = 0;
	/** 使用的优惠券折扣*/
	private double couponVipDiscount = 0;
	/** 使用的优惠券折扣*/
	private double couponPartDiscount = 0;
	/** 使用的优惠券折扣*/
	private double couponFullDiscount = 0;
	/** 使用的优惠券折扣*/
	private double couponSingleDiscount = 0;
	/** 抹零金额*/
	private double wipeMoney = 0;
	
	/**
	 * None of these setters checks sign or range, so the stored values are exactly what the
	 * calculation supplies.
	 */
	public double getNeed() {
		return need;
	}
	public void setNeed(double need) {
		this.need = need;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public double getWipe() {
		return wipe;
	}
	public void setWipe(double wipe) {
		this.wipe = wipe;
	}
	public double getVipDiscount() {
		return vipDiscount;
	}
	public void setVipDiscount(double vipDiscount) {
		this.vipDiscount = vipDiscount;
	}
	public double getPartDiscount() {
		return partDiscount;
	}
	public void setPartDiscount(double partDiscount) {
		this.partDiscount = partDiscount;
	}
	public double getFullDiscount() {
		return fullDiscount;
	}
	public void setFullDiscount(double fullDiscount) {
		this.fullDiscount = fullDiscount;
	}
	public double getSingleDiscount() {
		return singleDiscount;
	}
	public void setSingleDiscount(double singleDiscount) {
		this.singleDiscount = singleDiscount;
	}
	public double getServiceCharge() {
		return serviceCharge;
	}
	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}
	public double getGift() {
		return gift;
	}
	public void setGift(double gift) {
		this.gift = gift;
	}
	public double getMinMoney() {
		return minMoney;
	}
	public void setMinMoney(double minMoney) {
		this.minMoney = minMoney;
	}
	public double getCouponServiceCharge() {
		return couponServiceCharge;
	}
	public void setCouponServiceCharge(double couponServiceCharge) {
		this.couponServiceCharge = couponServiceCharge;
	}
	public double getCouponVipDiscount() {
		return couponVipDiscount;
	}
	public void setCouponVipDiscount(double couponVipDiscount) {
		this.couponVipDiscount = couponVipDiscount;
	}
	public double getCouponPartDiscount() {
		return couponPartDiscount;
	}
	public void setCouponPartDiscount(double couponPartDiscount) {
		this.couponPartDiscount = couponPartDiscount;
	}
	public double getCouponFullDiscount() {
		return couponFullDiscount;
	}
	public void setCouponFullDiscount(double couponFullDiscount) {
		this.couponFullDiscount = couponFullDiscount;
	}
	public double getCouponSingleDiscount() {
		return couponSingleDiscount;
	}
	public void setCouponSingleDiscount(double couponSingleDiscount) {
		this.couponSingleDiscount = couponSingleDiscount;
	}
	/**
	 * wipeMoney is not written by any of the three writers. A copy rebuilt by read keeps 0 here
	 * until it is set again, and JSON output has no key for it.
	 */
	public double getWipeMoney() {
		return wipeMoney;
	}
	public void setWipeMoney(double wipeMoney) {
		this.wipeMoney = wipeMoney;
	}
}
