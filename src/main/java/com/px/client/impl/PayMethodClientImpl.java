package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.Saveable;
import com.px.client.PayMethodClient;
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

/**
 * Forwards payment method and cloud pay commands as message type 156; arguments go in the order
 * the server reads them.
 */
public class PayMethodClientImpl extends AdaptClient implements PayMethodClient {

	public PayMethodClientImpl(Client client) {
		super(client);
	}

	@Override
	public String[] list(int start, int size) {
		return list(start, size, 0);
	}

	@Override
	public String[] list(int from, int size, int group2) {
		// Option 0 gives six strings a method, 1 adds value and price; 2 is listObj's form.
		return client.list(8, 156, 7, from, size, group2);
	}

	@Override
	public PayMethod[] listObj(int start, int size) {
		String[] ret = client.list(8, 156, 7, start, size, 2);
		return PayMethod.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int size() {
		return parseIntRet(client.list(10, 156, 9), 0);
	}

	@Override
	public int add(PayMethod p) {
		return client.op(2, 156, 1, p.toBase64(client.getVersion()));
	}

	@Override
	public int modify(PayMethod p) {
		return client.op(6, 156, 5, p.toBase64(client.getVersion()));
	}

	private static PayMethod newPayMethod(String id, String name, int type, String memo, int state, float value,
			float price, GrouponInfo grouponInfo) {
		PayMethod p = new PayMethod();
		p.setId(id);
		p.setName(name);
		p.setType(type);
		p.setMemo(memo);
		p.setState(state);
		p.setValue(value);
		p.setPrice(price);
		p.setGrouponInfo(grouponInfo);
		return p;
	}

	/** The server's method has no group; it is not sent. */
	@Override
	public int add(String id, int typeId, int state, String name, int group) {
		return add(newPayMethod(id, name, typeId, "", state, 0, 0, null));
	}

	@Override
	public int add(String id, int typeId, int state, String name, int group, float payRate, float print,
			GrouponInfo groupInfo) {
		return add(newPayMethod(id, name, typeId, "", state, payRate, print, groupInfo));
	}

	@Override
	public int del(String id) {
		return client.op(4, 156, 3, id);
	}

	/** The server keeps no order number; it is not sent. */
	@Override
	public int modify(String oldPayName, String newPayName, int payType, int orderNum, String custom, int option) {
		return modify(oldPayName, newPayName, payType, orderNum, custom, option, 0, 0);
	}

	@Override
	public int modify(String oldPayName, String newPayName, int payType, int orderNum, String custom, int option,
			float pay, float print) {
		return modify(newPayMethod(oldPayName, newPayName, payType, custom, option, pay, print, null));
	}

	@Override
	public GrouponChecker getGrouponChecker() {
		return GrouponChecker.READER.readObject(parseGzipDataRetAsInput(client.list(32, 156, 31)),
				client.getVersion());
	}

	@Override
	public int cloudEventSize() {
		return parseIntRet(client.list(22, 156, 21), 0);
	}

	@Override
	public int cloudPayCount() {
		return parseIntRet(client.list(12, 156, 11), 0);
	}

	@Override
	public QueryCloudEvent[] listCloudEvent(int start, int size) {
		String[] ret = client.list(24, 156, 23, start, size);
		return QueryCloudEvent.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public CloudPayResult[] listCloudPay(int start, int size) {
		String[] ret = client.list(14, 156, 13, start, size);
		return CloudPayResult.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public CloudPayResult[] getCloudPay(String billNo) {
		String[] ret = client.list(16, 156, 15, billNo);
		return CloudPayResult.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public GetPayUrlResult getCloudPayUrl(String orderId, int billIdx, int payAmount) {
		String[] ret = client.list(34, 156, 33, orderId, billIdx, payAmount);
		return ret.length > 0 ? GetPayUrlResult.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public QueryPayResult queryCloudPayResult(String orderId, int option) {
		// An empty cloud order id lets the server derive it from the bill.
		return queryKickBackPayResult(orderId, option, "");
	}

	@Override
	public QueryPayResult queryKickBackPayResult(String cloudOrderNo, int origAmount, String currentBillNo) {
		String[] ret = client.list(36, 156, 35, cloudOrderNo, origAmount, currentBillNo);
		return ret.length > 0 ? QueryPayResult.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public CloudGetCouponResult listCoupon(String cloudCouponId, String billNo) {
		String[] ret = client.list(26, 156, 25, cloudCouponId, billNo);
		return ret.length > 0 ? CloudGetCouponResult.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public int addPrePay(String billNo, Pay[] payArray) {
		return client.op(30, 156, 29, billNo, Saveable.saveableArrayToString(payArray, client.getVersion()));
	}

	@Override
	public GetPayUrlResult getPayQrcode(String billNo, int payAmount, int pay, boolean cloudPay) {
		String[] ret = client.list(40, 156, 39, billNo, payAmount, pay, cloudPay);
		return ret.length > 0 ? GetPayUrlResult.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public KickbackPayResult requestKickbackPay(int orderamount, String token, String currentBillNo,
			boolean useCoupon) {
		String[] ret = client.list(28, 156, 27, orderamount, token, currentBillNo, useCoupon);
		return ret.length > 0 ? KickbackPayResult.READER.readBase64(ret[0], client.getVersion()) : null;
	}
}
