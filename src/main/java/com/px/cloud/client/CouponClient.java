/*
 * Declares coupon calls: listing a user's coupons, and using or checking coupons on an order
 * against a maximum amount; useCoupon and checkUseCoupon take identical arguments.
 */
package com.px.cloud.client;

import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudUseCouponResult;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;

public interface CouponClient {
	public CloudGetCouponResult listCoupon(String aPhone,String aUserPhone);
	
	public CloudUseCouponResult useCoupon(ServerOrder aOrder,double aMaxAmount,Coupon[] aCoupons);
	
	public CloudUseCouponResult  checkUseCoupon(ServerOrder aOrder,double aMaxAmount,Coupon[] aCoupons);
}
