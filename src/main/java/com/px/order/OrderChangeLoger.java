/*
 * Reacts to order events by queuing the order for cloud upload and logging it as a versioned
 * Base64 string. On a change whose act ends with the checkout suffix, it rebuilds sheet data from
 * the new order with a shared PayRealCalc and FoodDiscount. It then runs OrderSheetChecker over
 * that data and logs an error if the check fails. The checker, data and discount objects are
 * single fields reused on every event.
 */
package com.px.order;

import com.chen.util.Log;
import com.px.module.CloudUploadModule;
import com.px.order.sheet.OrderSheetChecker;
import com.px.order.sheet.OrderSheetData;

public class OrderChangeLoger implements OrderChangeListener {
    private final String TAG;
    private final OrderSheetChecker checker = new OrderSheetChecker();
    private final OrderSheetData data = new OrderSheetData();
    private final FoodDiscount fd = new FoodDiscount();
    private final PayRealCalc payRealCalc = PayRealCalc.getDefault();
    private final CloudUploadModule cloudUploadModule;

    public OrderChangeLoger(String TAG, CloudUploadModule cloudUploadModule) {
        this.TAG = TAG;
        this.cloudUploadModule = cloudUploadModule;
    }


    private String toString(ServerOrder order) {
        return order == null ? "null" : order.toBase64WithVersion(74);
    }

    @Override
    public void onAddOrder(String act, ServerOrder order) {
        //本地订单信息变换时上传到云端
        cloudUploadModule.addUploadData(6, order);
        Log.d(TAG, "onAddOrder %s %s", act, toString(order));
    }

    @Override
    public void onRemoveOrder(String act, ServerOrder order) {
        //本地订单信息变换时上传到云端
        cloudUploadModule.addUploadData(6, order);
        Log.d(TAG, "onRemoveOrder %s %s", act, toString(order));
    }

    @Override
    public void onOrderChange(String act, ServerOrder oldOrder, ServerOrder newOrder) {
        // Orders for which isOut is true are neither uploaded nor logged here, yet still go
        // through the checkout check below.
        if (!newOrder.isOut()) {
            // An act equal to this literal is logged but not queued for upload.
            if (!"预打".equals(act)) {
                //本地订单信息变换时上传到云端
                cloudUploadModule.addUploadData(6, newOrder);
            }
            Log.d(TAG, "onOrderChange %s %s %s", act, toString(oldOrder), toString(newOrder));
        }
        if (act != null && act.endsWith("结账")) {
            // data is reused across calls, so it is cleared before addOrderSheet fills it again.
            data.reset();
            newOrder.addOrderSheet(payRealCalc, data, fd);
            if (!checker.checkValid(data)) {
                Log.e(TAG, "%s real check fail", newOrder);
            } else {
                Log.d(TAG, "%s check ok %s", newOrder.getBillId(), checker.getInfo());
            }
        }
    }
}
