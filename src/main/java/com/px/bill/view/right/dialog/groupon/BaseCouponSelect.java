/*
 * Holds the state shared by coupon selection views: the input view it serves, a groupon
 * calculator, the per-food calculation results and the amount already used. It sums one pay
 * method's share across those results.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.LongCalc;
import com.px.bill.view.right.PayInputView;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.GrouponCalc;

public class BaseCouponSelect {
	private static final String TAG="BaseCouponSelect";
	
	protected final PayInputView payInputView;
	protected GrouponCalc grouponCalc;
	protected CalcFood []calcFoods;
	protected long usedMoney;
	
	public BaseCouponSelect(PayInputView payInputView) {
		super();
		this.payInputView = payInputView;
	}
	public GrouponCalc getGrouponCalc() {
		return grouponCalc;
	}
	/**
	 * 单独计算
	 */
	public double getPayment(String payMethodId) {
		// Adds up each food's long amount for the method and converts to double once at the end;
		// with no results yet the payment is 0.
		long money=0;
		CalcFood calcFoods[]=this.calcFoods;
		if(calcFoods!=null) {
			for(int i=calcFoods.length-1;i>=0;i--) {
				money+=calcFoods[i].getUseMoney(payMethodId);
			}
		}
		return LongCalc.longToDouble(money);
	}
	public long getUsedMoney() {
		return usedMoney;
	}
}
