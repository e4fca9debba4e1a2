/*
 * Handles cloud payment notifications that arrive as JSON in a QueryCloudEvent, and also serves as
 * the static entry point for QR prepayments. processEvent parses the data. Payloads whose attach
 * field has the checked prefix and whose source is "APP" go to processQrPayEvent, which adds a
 * prepayment to an open order. All other payloads are matched to a waiting pay record and an
 * order, then either auto-billed or handed to the no-prepay handlers. Both paths build a
 * CloudPayResult and store it in the success manager before any order-state check.
 */
package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.cloud.db.CloudWeixinPayResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PrePayInfo;
import com.px.pay.QrPayEvent;

public class WeixinPayProcess extends CloudPayProcess {
	private static final String TAG = "WeixinPayProcess";

	public WeixinPayProcess(CloudPayModuleImpl module) {
		super(module);
	}

	@Override
	public void processEvent(QueryCloudEvent e) {
		if(e != null){
			processWeixinEvent(e.getData());
		}
	}

	private void processWeixinEvent(String data) {
		if(data != null){
			JsonObject jsonObject = JsonObject.parse(data);
			if(jsonObject == null){
				Log.e(TAG, "parse weixin Event Fail, data = %s", data);
			}else{
				Log.d(TAG, "recieve weixinEvent data = %s", jsonObject.toBlankString(' ', 0, 4));
				// One fixed method type is used for both waiting-pay lookups and the recorded pay,
				// so the records written here stay findable under the same type.
				int payMethodType =  6;
				CloudWeixinPayResult result = new CloudWeixinPayResult();
				result.read(jsonObject);

				String attach = jsonObject.getString("attach");
				if(attach != null && attach.startsWith("H4s") && "APP".equals(result.getSrc())){//QR_WEIXIN
					processQrPayEvent(cloudPayModuleImpl, data, result, attach);
				}else{
					PxModuleManager context = cloudPayModuleImpl.getContext();
					//获取db中的支付信息
					CloudPayInfo payInfo = cloudPayModuleImpl.getWaitCloudPayManager().findWaitPay(result.getBegintime(), result.getBillid(), payMethodType);
					if(payInfo == null){
						//用交易单号查找
						payInfo = cloudPayModuleImpl.getWaitCloudPayManager().findWaitPay(result.getBegintime(), result.getPaidId(), payMethodType);
					}

					Log.d(TAG, "payInfo=%s", payInfo);

					ServerOrder order;
					// A found waiting record decides the order through its own bill id; without
					// one, the order is searched by bill id and then by paid id.
					if(payInfo != null){//通过找到的PayInfo查找订单
						order = context.getOrderModule().findOrderByBillId(payInfo.getBillId());
					}else{
						order = findPayOrder(result.getBegintime(), result.getBillid());
						if(order == null){
							order = findPayOrderByOrderTime(result.getBegintime(), result.getPaidId());
						}
					}

					CloudPayResult pay = new CloudPayResult();
					pay.setBegintime(result.getBegintime());
					pay.setMoney(result.getTotal_fee());
					pay.setPayInfoJson(data);
					pay.setPayType(payMethodType);
					pay.setSuccessTime(TimeTool.currentTimeMillis());

					if(order != null){
						pay.setBillId(order.getBillId());
						pay.setTableName(order.getTableName());
					}

					// The pay is stored even when no order matched, so an unmatched payment still
					// leaves a record, with no bill id or table name.
					cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);

					if(order == null){
						Log.d(TAG, "recieve weixinEvent notFond order pay = %s", pay);
					}else{
						// With no waiting record the money is treated as not prepaid; an
						// H5_PAYMENT also passes the coupons and pays read from the JSON.
						if(payInfo == null){
							Log.d(TAG, "recieve weixinEvent notFond payInfo pay = %s", pay);
							String type = result.getType();
							if (type.equals("H5_PAYMENT")) {
								Coupon[] coupons = jsonObject.readSaveableArray("coupons", Coupon.READER);
								Pay[] pays = jsonObject.readSaveableArray("pays", Pay.READER);
								onRecieveNotPrePayMoney(context, order, pay, coupons, pays, jsonObject);
								context.getCloudPayNoPreModule().addWaitPay(payInfo);
							} else {
								onRecieveNotPrePayMoney(context, order, pay);
							}
						}else{
							// billOk stays false when the stored order text cannot be read, and
							// sendCloudMoneyEvent below still runs with that false value.
							boolean billOk = false;
							String orderStr = payInfo.getOrder();
							ServerOrder infoOrder = ServerOrder.READER.readObjectWithVersion(orderStr);
							if (infoOrder != null) {
								BillArg billArg = payInfo.getBillArg();
								String type = result.getType();
								// An H5 payment first applies its JSON pays through
								// processJsonPay, then bills with method 0 and amount 0 plus the
								// JSON; other types bill with the fixed method and the paid
								// amount.
								if (type.equals("H5_PAYMENT")) {
									processJsonPay(context, billArg, jsonObject, pay);
									billOk = context.getOrderServiceModule().cloudAutoBill(order, billArg, 0, 0L, infoOrder.getCashierInfo().getNumberId(), infoOrder.getCashierInfo().getName(), jsonObject);
								} else {
									billOk = context.getOrderServiceModule().cloudAutoBill(order, billArg, payMethodType, pay.getMoney(),
											infoOrder.getCashierInfo().getNumberId(), infoOrder.getCashierInfo().getName(), null);
								}
							}else{
								Log.e(TAG, "infoOrder==null");
							}

							sendCloudMoneyEvent(context, pay, billOk);
						}
					}
				}
			}

		}
	}

	@Override
	public String getType() {
		return "weixin";
	}

	/**
	 * The attach text, with each '*' turned into '+', is read as a PrePayInfo whose payData
	 * carries the bill id and open time. The pay is stored as soon as payData parses, before the
	 * order is checked.
	 */
	public static void processQrPayEvent(CloudPayModuleImpl module, String data, CloudWeixinPayResult result, String attach) {
		PrePayInfo info = PrePayInfo.READER.readObjectWithVersion(attach.replace('*','+'));
		int payMethodType =  6;
		CloudPayResult pay = new CloudPayResult();
		pay.setBegintime(result.getBegintime());
		pay.setMoney(result.getTotal_fee());// 默认原始金额为输入金额
		pay.setPayInfoJson(data);
		pay.setPayType(payMethodType);
		pay.setSuccessTime(TimeTool.currentTimeMillis());

		if(info == null){
			Log.e(TAG, "二维码支付数据解析错误");
			module.getSuccessCloudPayManager().addCloudPay(pay);
		}else{
			PxModuleManager context = module.getContext();
			String payData = info.getPayData();// billId_beginTime
			// payData needs two underscores, the first not at position 0: "B12_1700_x" gives index
			// 3, lastIndex 8, bill id "B12" and begin time 1700, while "B12_1700" gives lastIndex
			// -1 and is logged as invalid.
			int index = payData.indexOf('_');
			int lastIndex;
			if (index > 0 && index < payData.length() - 1) {
				lastIndex = payData.indexOf('_', index + 1);
			} else {
				lastIndex = -1;
			}
			if (index < 0 || lastIndex < 0) {
				Log.e(TAG, "invalid payData %s", payData);
			} else {
				String billId = payData.substring(0, index);
				long beginTime = NumTool.atol(payData.substring(index + 1, lastIndex));
				ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
				// A joined-table bill is swapped for the order found by its join-table id, so the
				// prepayment lands on that order.
				if(order != null && order.isJoinTable()){
					order = context.getOrderModule().findByJoinTableId(order.getJoinTableInfo().getId());
				}
				if(order != null){
					pay.setBillId(order.getBillId());
					pay.setTableName(order.getTableName());
				}

				// The payType from the PrePayInfo replaces the fixed type set above, before the
				// pay is stored.
				pay.setPayType(info.getPayType());// 设置pay的payType
				module.getSuccessCloudPayManager().addCloudPay(pay);
				if(order == null){
					Log.e(TAG, "recieve 二维码支付 notFond order payData=%s", payData);
				}else{
					// The prepayment is applied only when the order's start time equals the begin
					// time in payData and the order is not finished; otherwise only the stored pay
					// and a log remain.
					if(order.getBaseOrder().getStartTime() != beginTime){
						Log.e(TAG, "recieve 二维码支付 开台时间不匹配 开台时间=%d payData=%s", order.getBaseOrder().getStartTime(), payData);
					}else if(order.getFinishTime() > 0){//账单已结账
						Log.e(TAG, "recieve 二维码支付 账单已结账 payData=%s", payData);
					}else{
						// The paid amount is divided by 100 to compare with the prepay amount in
						// yuan: 1250 becomes 12.5. When haveMoney accepts the difference, the paid
						// value replaces the prepay amount.
						float money = pay.getMoney()/100f;
						boolean b = NumTool.haveMoney(info.getMoney() - money);// money 单位是元
						if(b){
							Log.w(TAG, "prePay money missMatch prePay=%f pay=%f", info.getMoney(), money);
							info.setMoney(money);
						}
						info.setPayTime(pay.getSuccessTime());
						info.setPayType("WEIXIN".equals(result.getType())?6:7);
						// The pay method id is kept in devId for the QrPayEvent before it is
						// cleared on the stored info.
						String devId = info.getPayMethodId();
						info.setPayMethodId("");

						// The copy holds the state before the change, so the change listener
						// receives both old and new orders after the save.
						ServerOrder oldOrder = order.copy();
						order.setPrePays(info.add(order.getPrePays(), Integer.MAX_VALUE, info));
						context.getOrderModule().save(order);
						context.getOrderModule().getOrderChangeListener().onOrderChange("收到二维码支付成功结果", oldOrder, order);
						// Joined tables raise a join-table change; a single table raises a table
						// change for its own table.
						if(order.isJoinTable()){
							context.getEventModule().joinTableDataChanged(5, order);
						}else{
							context.getEventModule().tableChanged(13, order.getTable());
						}

						QrPayEvent event = new QrPayEvent();
						event.setBillId(billId);
						event.setPayType(info.getPayType());
						event.setTableName(order.getTableName());
						event.setTime(pay.getSuccessTime());
						event.setMoney(pay.getMoney());
						event.setDevId(devId);
						event.setSerialId(NumTool.getID(order.getSerialId(), 4));
						context.getEventModule().dataChanged(301, event);
					}
				}
			}
		}
	}
}
