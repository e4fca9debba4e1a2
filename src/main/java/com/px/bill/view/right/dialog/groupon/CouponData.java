/*
 * Represents one coupon as a row in a multi-coupon selection view and as a coupon input to the
 * shared groupon calculation. A row counts one coupon when num is 1: button 1 selects it, button 3
 * clears it, and the owning view then updates its rows and total. init caches how much more money
 * one coupon would cover. It finds this by having the owning view recalculate while this row
 * briefly reports a count of 1 through getCount.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.NumTool;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;

import java.util.List;

public class CouponData implements PayData,ICGroupon{
	private static final String TAG="CouponData";
	
	/**
	 * changed marks currentMaxUseMoney as stale until init runs; calc and calcNum let getCount
	 * report a trial count during calcUsedMoney.
	 */
	private boolean changed=true;
	private boolean calc=false;
	private int calcNum=0;
	
	private int num;
	private long currentMaxUseMoney;
	private final Coupon coupon;
	private final PayMethod payMethod;
	private final MultiCouponSelectView multiPayMethodSelectView;
	private Pay couponPay;
	
	private CouponData(PayMethod payMethod,List<Pay>pays,MultiCouponSelectView multiPayMethodSelectView,
			Coupon coupon) {
		this.coupon=coupon;
		this.payMethod=payMethod;
		this.multiPayMethodSelectView=multiPayMethodSelectView;
		this.num=0;
		this.couponPay=coupon.getPay();
	}
	
	public CouponData(Coupon coupon,List<Pay>pays,MultiCouponSelectView multiPayMethodSelectView){
		this(coupon.getPayMethod(), pays, multiPayMethodSelectView,coupon);
	}

	@Override
	public String getNum() {
		return "";
	}

	@Override
	public String getValue() {
		return NumTool.floatString(payMethod.getValue())+"元";
	}

	@Override
	public String getName() {
		return coupon.getCoupon_name();
	}

	@Override
	public String getState() {
		return payMethod.enable()?"":"已停用";
	}

	@Override
	public void onClick(PayMethodView payMethodView,int button) {
		if(isEnable()){
			final int old=num;
			if(button==1){
				// Button 1 only raises 0 to 1, so num never goes above 1.
				if(old<1)
					num=1;
			}else if(button==3){
				num=0;
			}			
			if(old!=num){
				multiPayMethodSelectView.updateDatas();
				multiPayMethodSelectView.updateTotal();
			}
		}
	}

	@Override
	public boolean isEnable() {
		// A selected row stays enabled even when its method is disabled or would add nothing, so
		// it can still be cleared.
		return num>0||(payMethod.enable()&&currentMaxUseMoney>0);
	}

	@Override
	public boolean isSelected() {
		return num>0;
	}

	@Override
	public double getMoney() {
		// The amount is this method's share from the owning view's per-method sum, keyed by the
		// pay method id.
		return isEnable()&&num>=1? multiPayMethodSelectView.getPayment(getId()):0;
	}
	
	@Override
	public PayMethod getPayMethod(){
		return payMethod;
	}

	@Override
	public void clear() {
		num=0;
	}

	@Override
	public boolean isMulty() {
		return false;
	}

	@Override
	public Coupon getCoupon(){
		return coupon;
	}

	@Override
	public int getUseNum() {
		return num;
	}

	@Override
	public double getUseMoney() {
		return getMoney();
	}

	@Override
	public void reset() {
		changed=true;
	}

	@Override
	public void init() {
		if(changed){
			changed=false;
			currentMaxUseMoney= getCurrentMaxUseMoney();
		}
	}	
	private long getCurrentMaxUseMoney(){
		final long oldMoney=multiPayMethodSelectView.getUsedMoney();
		final long newMoney=calcNewUsedMoney(1);
		// For example, 100 used before and 130 with one coupon gives 30. A result that is not
		// higher gives 0, which disables an unselected row.
		return newMoney>oldMoney?newMoney-oldMoney:0;
	}
	
	private long calcNewUsedMoney(int calcNum) {
		// The flag is set only around calcUsedMoney, so getCount returns calcNum to that
		// calculation and num everywhere else.
		this.calc=true;
		this.calcNum=calcNum;
		final long ret=multiPayMethodSelectView.calcUsedMoney();
		this.calc=false;
		return ret;
	}

	@Override
	public boolean isGroupon() {
		return false;
	}

	@Override
	public String getId() {
		return payMethod.getId();//不重复的唯一id
	}

	@Override
	public boolean isFoodGroupon() {
		return couponPay.isFoodGroupon();
	}

	@Override
	public String[] getExcudeFoodIds() {
		return couponPay.getExcudeFoodIds();
	}

	@Override
	public String getFoodId() {
		return couponPay.getFoodId();
	}

	@Override
	public long getMoneyValue() {
		return couponPay.getMoneyValue();
	}

	@Override
	public int getCount() {
		return calc? calcNum:num;
	}

	@Override
	public Object getTag() {
		return null;
	}
}
