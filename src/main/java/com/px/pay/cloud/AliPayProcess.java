/*
 * Handles Alipay cloud-payment callbacks. It parses the event's JSON and reads the shared fields
 * through CloudWeixinPayResult. App QR-code payments are handed to WeixinPayProcess. All other
 * payments are matched to a pending payment through the wait-pay manager, or to an order directly
 * when no pending payment is found. A CloudPayResult is recorded as successful whether or not an
 * order is found; automatic checkout runs only when both the order and the pending info exist, and
 * a matched order without pending info goes to the not-prepaid handlers.
 */
package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.util.Log;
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

public class AliPayProcess extends CloudPayProcess {
    private static final String TAG = "AliPayProcess";

    public AliPayProcess(CloudPayModuleImpl cloudPayModuleImpl) {
        super(cloudPayModuleImpl);
    }

    @Override
    public void processEvent(QueryCloudEvent event) {
        if (event != null) {
            // Null events are ignored.
            processAliPayEvent(event.getData());
        }
    }

    private void processAliPayEvent(String data) {
        if (data != null) {
            JsonObject json = JsonObject.parse(data);
            if (json == null) {
                // Unparseable data is logged and dropped with no result recorded.
                Log.e(TAG, "parse AliPay Event Fail, data = %s", data);
            } else {
                Log.d(TAG, "recieve AliPayEvent data = %s", json.toBlankString(' ', 0, 4));
                // 表示支付宝支付
                int payMethodType = 7;
                CloudWeixinPayResult weixinPay = new CloudWeixinPayResult();// 以微信支付为基础对象
                weixinPay.read(json);
                String attach = json.getString("attach");
                // Both the attach prefix and the "APP" source are required; anything else takes
                // the normal path below.
                if (attach != null && attach.startsWith("H4s") && "APP".equals(weixinPay.getSrc())) {// 接受到二维码支付并且来源为APP的云支付回调
                    WeixinPayProcess.processQrPayEvent(cloudPayModuleImpl, data, weixinPay, attach);
                } else {
                    PxModuleManager context = cloudPayModuleImpl.getContext();
                    CloudPayInfo payInfo = cloudPayModuleImpl.getWaitCloudPayManager().findWaitPay(weixinPay.getBegintime(), weixinPay.getBillid(), payMethodType);
                    Log.d(TAG, "payInfo=%s", payInfo);
                    ServerOrder order;
                    if (payInfo != null) {
                        order = context.getOrderModule().findOrderByBillId(payInfo.getBillId());
                    } else {
                        // Fallback search by begin time and bill id when no pending payment
                        // matched.
                        order = findPayOrder(weixinPay.getBegintime(), weixinPay.getBillid());
                    }

                    CloudPayResult pay = new CloudPayResult();
                    pay.setBegintime(weixinPay.getBegintime());
                    pay.setMoney(weixinPay.getTotal_fee());
                    pay.setPayInfoJson(data);
                    pay.setPayType(payMethodType);
                    pay.setSuccessTime(TimeTool.currentTimeMillis());
                    // Bill id and table name are filled only when an order was found; the result
                    // is recorded either way.
                    if (order != null) {
                        pay.setBillId(order.getBillId());
                        pay.setTableName(order.getTableName());
                    }
                    // 记录支付成功结果
                    cloudPayModuleImpl.getSuccessCloudPayManager().addCloudPay(pay);
                    if (order == null) {
                        Log.d(TAG, "recieve AliPayEvent notFond order pay = %s", pay);
                    } else {
                        if (payInfo != null) {
                            boolean billOk = false;
                            BillArg arg = payInfo.getBillArg();

                            String type = weixinPay.getType();
                            // The stored order snapshot supplies only the cashier id and name; if
                            // it cannot be read, billOk stays false but the result event is still
                            // sent.
                            ServerOrder infoOrder = ServerOrder.READER.readObjectWithVersion(payInfo.getOrder());
                            if (infoOrder != null) {
                                // H5 payments first apply the JSON to the bill argument, then
                                // check out with pay type and amount 0 and pass the JSON; other
                                // types check out with type 7 and the paid amount.
                                if (type.equals("H5_PAYMENT")) {
                                    // 结账
                                    processJsonPay(context, arg, json, pay);
                                    billOk = context.getOrderServiceModule().cloudAutoBill(order, arg, 0, 0, infoOrder.getCashierInfo().getNumberId(),
                                            infoOrder.getCashierInfo().getName(), json);
                                } else {
                                    billOk = context.getOrderServiceModule().cloudAutoBill(order, arg, payMethodType, pay.getMoney(),
                                            infoOrder.getCashierInfo().getNumberId(), infoOrder.getCashierInfo().getName(), null);
                                }
                            }
                            // 发送结账结果
                            sendCloudMoneyEvent(context, pay, billOk);
                        } else {
                            Log.d(TAG, "recieve AliPayEvent notFond payInfo pay = %s", pay);
                            String type = weixinPay.getType();
                            // Without pending info, H5 payments pass on the coupons and pays
                            // arrays read from the JSON, while other types pass only the result.
                            if (type.equals("H5_PAYMENT")) {
                                Coupon[] coupons = json.readSaveableArray("coupons", Coupon.READER);
                                Pay[] pays = json.readSaveableArray("pays", Pay.READER);
                                onRecieveNotPrePayMoney(context, order, pay, coupons, pays, json);
                            } else {
                                onRecieveNotPrePayMoney(context, order, pay);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getType() {
        // Identifier string for this process type.
        return "alipay";
    }
}
