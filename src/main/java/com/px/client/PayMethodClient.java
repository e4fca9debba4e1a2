/*
 * Declares calls to manage payment methods and cloud payments: listing as strings or PayMethod
 * objects, several add, modify and delete overloads, groupon checking, listing and counting cloud
 * events and payments, pay URLs and QR codes, result queries, coupons, pre-payments and kickback
 * payments.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.order.Pay;
import com.px.pay.CloudPayResult;
import com.px.pay.GetPayUrlResult;
import com.px.pay.GrouponChecker;
import com.px.pay.GrouponInfo;
import com.px.pay.KickbackPayResult;
import com.px.pay.PayMethod;
import com.px.pay.QueryPayResult;

public interface PayMethodClient extends BaseClient{
	public String[] list(int start, int size);


	public int add(String id, int typeId, int state, String name, int group);
	/**
	 * Extends the five-argument add with a pay rate, a print value and GrouponInfo.
	 */
	public int add(String id, int typeId, int state, String name, int group,float payRate, float print, GrouponInfo groupInfo);


	public int del(String id);
	/**
	 * Finds the method by oldPayName and can rename it to newPayName. The eight-argument overload
	 * below adds pay and print floats.
	 */
	public int modify(String oldPayName, String newPayName, int payType, int orderNum, String custom, int option);
	public PayMethod[] listObj(int start, int size);
	public int modify(PayMethod p);
	public int add(PayMethod p);
	public GrouponChecker getGrouponChecker();
	public int cloudEventSize();
	public int cloudPayCount();
	public QueryCloudEvent[] listCloudEvent(int start, int size);
	public CloudPayResult[] listCloudPay(int start, int size);
	public CloudPayResult[] getCloudPay(String billNo);
	/**
	 * Amounts for pay URLs, QR codes and kickback calls are ints, unlike the float rate and print
	 * values used when adding.
	 */
	public GetPayUrlResult getCloudPayUrl(
			String orderId, int billIdx, int payAmount);

	public int size();

	public int modify(String oldPayName, String newPayName, int payType,
			int orderNum, String custom, int option, float pay, float print);


	/**
	 * Same as list(start, size) plus one more int argument, group2.
	 */
	public String[] list(int from, int size, int group2);


	public QueryPayResult queryCloudPayResult(String orderId, int option);


	public CloudGetCouponResult listCoupon(String cloudCouponId,
			String billNo);


	public int addPrePay(String billNo, Pay[] payArray);


	public GetPayUrlResult getPayQrcode(String billNo, int payAmount,
			int pay, boolean cloudPay);


	public KickbackPayResult requestKickbackPay(int orderamount,
			String token, String currentBillNo, boolean useCoupon);


	public QueryPayResult queryKickBackPayResult(String cloudOrderNo,
			int origAmount, String currentBillNo);
	
}
