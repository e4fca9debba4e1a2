/*
 * Turns named cloud operations into calls on a wrapped AsyncEventSender and fixes the action code
 * for each, so callers never pass raw ICloudEvent constants. VIP, VIP charge and update requests
 * go through this class's generic send methods, while order, pre-order, print query, cloud pay and
 * cloud print calls go straight to the sender. The callback and the waitTime value are passed on
 * unchanged as the sender's callback and long argument.
 */
package com.chen.cloud.async;

import com.px.order.IPreOrderInfo;
import com.px.order.IServerOrder;
import com.px.pay.ICloudPay;
import com.px.print.ICloudPrintTask;
import com.px.vip.IVip;
import com.px.vip.IVipCharge;

public class CloudEventSender {
    private static final String TAG = "CloudEventSender";
    /**
     * Set once in the constructor and used by every method; a null sender fails only when a method
     * is first called.
     */
    private final AsyncEventSender sender;

    public CloudEventSender(AsyncEventSender sender) {
        this.sender = sender;
    }

    public void sendVipEvent(String restaurantID, IVip vip, long waitTime, AsyncEventCallback callBack, int action) {
        sender.sendVipEvent(restaurantID, vip, waitTime, callBack, action);
    }

    public void sendVipChargeEvent(String restaurantID, IVipCharge vip, long waitTime, AsyncEventCallback callBack, int action) {
        sender.sendVipChargeEvent(restaurantID, vip, waitTime, callBack, action);
    }

    public void sendOrderEvent(String restaurantID, IServerOrder iso, long waitTime, AsyncEventCallback callBack, int action) {
        sender.sendOrderEvent(restaurantID, iso, waitTime, callBack, action);
    }

    public void sendUpdateEvent(String restaurantID, long waitTime, AsyncEventCallback callBack, int action) {
        sender.sendUpdateEvent(restaurantID, waitTime, callBack, action);
    }


    /**
     * Add, remove and modify map to ACTION_ADD 1, ACTION_REMOVE 3 and ACTION_MODIFY 5 on the same
     * VIP event.
     */
    public void addVip(String restaurantID, IVip vip, long waitTime, AsyncEventCallback callBack) {
        sendVipEvent(restaurantID, vip, waitTime, callBack, ICloudEvent.ACTION_ADD);
    }

    public void delVip(String restaurantID, IVip vip, long waitTime, AsyncEventCallback callBack) {
        sendVipEvent(restaurantID, vip, waitTime, callBack, ICloudEvent.ACTION_REMOVE);
    }

    public void modifyVip(String restaurantID, IVip vip, long waitTime, AsyncEventCallback callBack) {
        sendVipEvent(restaurantID, vip, waitTime, callBack, ICloudEvent.ACTION_MODIFY);
    }


    public void addVipCharge(String restaurantID, IVipCharge vc, long waitTime, AsyncEventCallback callBack) {
        sendVipChargeEvent(restaurantID, vc, waitTime, callBack, ICloudEvent.ACTION_ADD);
    }

    public void delVipCharge(String restaurantID, IVipCharge vc, long waitTime, AsyncEventCallback callBack) {
        sendVipChargeEvent(restaurantID, vc, waitTime, callBack, ICloudEvent.ACTION_REMOVE);
    }

    public void modifyVipCharge(String restaurantID, IVipCharge vc, long waitTime, AsyncEventCallback callBack) {
        sendVipChargeEvent(restaurantID, vc, waitTime, callBack, ICloudEvent.ACTION_MODIFY);
    }

    /**
     * Each update request is an update event that differs only in its action: server 101, PC
     * client 107, Android client 105, settings 103; each matching *_OK code is one higher.
     */
    public void updateServer(String restaurantID, long waitTime, AsyncEventCallback callBack) {
        sendUpdateEvent(restaurantID, waitTime, callBack, ICloudEvent.ACTION_UPDATE_SERVER);
    }

    public void updatePcClient(String restaurantID, long waitTime, AsyncEventCallback callBack) {
        sendUpdateEvent(restaurantID, waitTime, callBack, ICloudEvent.ACTION_UPDATE_PC_CLIENT);
    }

    public void updateAndroidClient(String restaurantID, long waitTime, AsyncEventCallback callBack) {
        sendUpdateEvent(restaurantID, waitTime, callBack, ICloudEvent.ACTION_UPDATE_ANDROID_CLIENT);
    }

    public void updateSet(String restaurantID, long waitTime, AsyncEventCallback callBack) {
        sendUpdateEvent(restaurantID, waitTime, callBack, ICloudEvent.ACTION_UPDATE_SET);
    }

    /**
     * Calls the sender directly rather than through sendOrderEvent above; both reach the same
     * sender method with ACTION_ADD.
     */
    public void addOrder(String restaurantID, IServerOrder so, long waitTime, AsyncEventCallback callBack) {
        sender.sendOrderEvent(restaurantID, so, waitTime, callBack, ICloudEvent.ACTION_ADD);
    }
    
    public void addPreOrder(String restaurantID, IPreOrderInfo ipo, long waitTime, AsyncEventCallback callBack) {
        sender.sendPreOrderEvent(restaurantID, ipo, waitTime, callBack, ICloudEvent.ACTION_ADD);
    }

    /**
     * The print type travels as a single decimal string argument, so 2 becomes {"2"}, with action
     * ACTION_QUERY_PRINT.
     */
    public void queryPrint(String restaurantID, int printType, long waitTime, AsyncEventCallback callBack) {
        sender.sendQueryEvent(restaurantID, waitTime, callBack, ICloudEvent.ACTION_QUERY_PRINT, new String[] { String.valueOf(printType) });
    }

    public void addCloudPay(String restaurantID, ICloudPay pay, long waitTime, AsyncEventCallback callBack) {
        sender.sendCloudPayEvent(restaurantID, pay, waitTime, callBack, ICloudEvent.ACTION_ADD);
    }

    public void addCloudPrint(String restaurantID, ICloudPrintTask task, long waitTime, AsyncEventCallback callBack) {
        // Unlike the other add methods, this one sends ACTION_PRINT rather than ACTION_ADD.
        sender.sendPrintEvent(restaurantID, task, waitTime, callBack, ICloudEvent.ACTION_PRINT);
    }
}
