/*
 * Records a red-pay cloud event as a successful cloud payment. When the event ties to a waiting
 * payment and an existing order, event 135 is raised for it. processEvent passes the event data to
 * the static processRedEvent, and getType reports HONGBAO.
 */
package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.db.CloudRedPayResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayResult;

public class RedPayProcess extends CloudPayProcess {
	private static final String TAG = "RedPayProcess";

	public RedPayProcess(CloudPayModuleImpl cloudPayModuleImpl) {
		super(cloudPayModuleImpl);
	}

	@Override
	public void processEvent(QueryCloudEvent event) {
		if (event != null) {
			processRedEvent(cloudPayModuleImpl, event.getData());
		}
	}

	public static void processRedEvent(CloudPayModuleImpl cloudPayModuleImpl, String data) {
		// Returns without action on null data or JSON that fails to parse.
		if (data == null)
			return;
		JsonObject json = JsonObject.parse(data);
		if (json == null) {
			Log.e(TAG, "parse red Event Fail, data = %s", data);
			return;
		}
		Log.d(TAG, "recieve RedEvent data = %s", json.toBlankString(' ', 0, 4));

		int payMethodType = 9;
		CloudRedPayResult redPay = new CloudRedPayResult();
		redPay.read(json);

		PxModuleManager context = cloudPayModuleImpl.getContext();
		// A waiting payment queued for the same begin time, bill id and type 9 links the event to
		// a local order. With it, the pay uses the waiting payment's open time; without it, the
		// payload's begin time.
		CloudPayInfo payInfo = cloudPayModuleImpl.getWaitCloudPayManager().findWaitPay(redPay.getBegintime(), redPay.getBillid(), payMethodType);
		ServerOrder order = null;

		CloudPayResult pay = new CloudPayResult();
		if (payInfo != null) {
			order = context.getOrderModule().findOrderByBillId(payInfo.getBillId());
			pay.setBegintime(payInfo.getOpenTime());
		} else {
			pay.setBegintime(redPay.getBegintime());
		}
		pay.setMoney(redPay.getAmount());
		pay.setPayInfoJson(data);
		pay.setPayType(payMethodType);
		pay.setSuccessTime(TimeTool.currentTimeMillis());
		// Without a found order, the bill id is the payload's bill id plus _web, e.g. B1 becomes
		// B1_web. This also happens when a waiting payment exists but its order is not found.
		if (order != null) {
			pay.setBillId(order.getBillId());
			pay.setTableName(order.getTableName());
		} else {
			pay.setBillId(redPay.getBillid() + "_web");
		}
		cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);
		// The pay is always recorded above. Event 135 fires only when both the waiting payment and
		// its order were found.
		if (order == null || payInfo == null) {
			Log.d(TAG, "recieve RedEvent notFond order pay = %s", pay);
		} else {
			context.getEventModule().dataChanged(135, pay);
		}
	}

	@Override
	public String getType() {
		return "HONGBAO";
	}

}
