/*
 * Marks whether a payment is a coupon and lets its money be set.
 */
package com.px.pay;

public interface ICouponPay {

	public boolean isCoupon();
	public void setMoney(float money);
}
