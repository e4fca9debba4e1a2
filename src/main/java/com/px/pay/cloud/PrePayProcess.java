/*
 * Handles a cloud prepayment event. The JSON payload is parsed and recorded as a successful cloud
 * payment, then applied to a matching phone pre-order or, failing that, to a preordain record.
 * processEvent forwards the event data to the static processPrePayEvent, which uses readPays to
 * clean the pay list and newPrePayEvent to build the event 130 notice. That notice has type 1 for
 * a billed phone order and 2 for a preordain.
 */
package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.cloud.db.CloudWeixinPayResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.db.BillPreOrderArg;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.pay.PrePayEvent;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;
import java.util.List;

public class PrePayProcess extends CloudPayProcess {
	private static final String TAG = "PrePayProcess";

	public PrePayProcess(CloudPayModuleImpl cloudPayModuleImpl) {
		super(cloudPayModuleImpl);
	}

	@Override
	public void processEvent(QueryCloudEvent event) {
		if (event != null) {
			processPrePayEvent(cloudPayModuleImpl, event.getData());
		}
	}

	/**
	 * Reads the pays list and drops null entries and those under 0.001, walking backward so
	 * removals keep indices valid. Any method with a blank name is named after its rtype.
	 */
	public static Pay[] readPays(JsonObject json) {
		List<Pay> mPays = new ArrayList<>();
		json.readList("pays", mPays, Pay.READER);
		for (int i = mPays.size() - 1; i >= 0; i--) {
			Pay mPay = mPays.get(i);
			if (mPay == null || mPay.getMoney() < 0.001) {
				mPays.remove(i);
			} else {
				PayMethod pm = mPay.getPm();
				if (pm != null && StringTool.isEmptyOrBlank(pm.getName())) {
					pm.setName(PayMethod.getTypeName(pm.getRtype()));
				}
			}
		}

		return mPays.toArray(new Pay[mPays.size()]);
	}

	public static void processPrePayEvent(CloudPayModuleImpl cloudPayModuleImpl, String data) {
		// Returns without action on null data or JSON that fails to parse.
		if (data == null)
			return;
		JsonObject json = JsonObject.parse(data);
		if (json == null) {
			Log.e(TAG, "parse prePay Event Fail, data = %s", data);
			return;
		}
		Log.d(TAG, "recieve prePayEvent data = %s", json.toBlankString(' ', 0, 4));

		// The payment type is fixed at 6 for every prepay event.
		int payMethodType = 6;
		CloudWeixinPayResult weixinPay = new CloudWeixinPayResult();
		weixinPay.read(json);

		PxModuleManager context = cloudPayModuleImpl.getContext();

		CloudPayResult pay = new CloudPayResult();
		pay.setBegintime(weixinPay.getBegintime());
		pay.setMoney(weixinPay.getTotal_fee());
		pay.setPayInfoJson(data);
		pay.setPayType(payMethodType);
		pay.setSuccessTime(TimeTool.currentTimeMillis());

		// The order is looked up by the payload's begin time and bill id. A found order lends its
		// bill id and table name to the recorded pay.
		ServerOrder phoneOrder = context.getPhoneOrderModule().findPreOrder(weixinPay.getBegintime(), weixinPay.getBillid());

		if (phoneOrder != null) {
			pay.setBillId(phoneOrder.getBillId());
			pay.setTableName(phoneOrder.getTableName());
		}

		// The payment is recorded as successful before the lookup result is used, so it is kept
		// even when neither an order nor a preordain matches.
		cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);
		if (phoneOrder == null) {
			PreordainInfo preordain = context.getPreOrderModule().findPreOrdain(weixinPay.getBegintime(), weixinPay.getBillid());
			if (preordain == null) {
				Log.d(TAG, "recieve prePayEvent notFond order and preordain pay = %s", pay);
			} else {
				Pay[] pays = readPays(json);
				context.getPreOrderModule().onRecievePay(preordain, pays, json.readSaveableArray("coupons", Coupon.READER), json);
				context.getEventModule().dataChanged(130, newPrePayEvent(pay, pays, 2));
			}
		} else {
			// A phone order is billed with the payload's coupons, the cleaned pays and the vipid
			// text.
			Coupon[] coupons = json.readSaveableArray("coupons", Coupon.READER);
			Pay[] pays = readPays(json);
			BillPreOrderArg arg = new BillPreOrderArg(phoneOrder, coupons, pays);
			arg.setVipId(json.readUTF("vipid"));
			context.getOrderServiceModule().billPreOrder(arg);
			context.getEventModule().dataChanged(130, newPrePayEvent(pay, pays, 1));
		}
	}

	private static PrePayEvent newPrePayEvent(CloudPayResult pay, Pay[] pays, int type) {
		PrePayEvent event = new PrePayEvent();
		event.setBillId(pay.getBillId());
		event.setTableName(pay.getTableName());
		event.setPays(pays);
		event.setType(type);
		return event;
	}

	@Override
	public String getType() {
		return "prePay";
	}

}
