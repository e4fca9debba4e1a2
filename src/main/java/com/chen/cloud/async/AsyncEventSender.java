/*
 * Sends cloud events: each send method takes the restaurant id, an optional payload, a long value,
 * a callback and an action code, and returns nothing, so any outcome can only reach the caller
 * through the callback. CloudEventSender builds its named operations on top of these methods and
 * passes its wait time as the long value.
 */
package com.chen.cloud.async;

import com.px.order.IPreOrderInfo;
import com.px.order.IServerOrder;
import com.px.pay.ICloudPay;
import com.px.print.ICloudPrintTask;
import com.px.vip.IVip;
import com.px.vip.IVipCharge;

public interface AsyncEventSender {
    void sendUpdateEvent(String restaurantID, long val, AsyncEventCallback callBack, int action);

    void sendVipEvent(String restaurantID, IVip vip, long val, AsyncEventCallback callBack, int action);

    void sendOrderEvent(String restaurantID, IServerOrder vip, long val, AsyncEventCallback callBack, int action);
    
    void sendPreOrderEvent(String restaurantID, IPreOrderInfo io, long val, AsyncEventCallback callBack, int action);

    void sendVipChargeEvent(String restaurantID, IVipCharge vip, long val, AsyncEventCallback callBack, int action);

    void sendPrintEvent(String restaurantID, ICloudPrintTask cpt, long val, AsyncEventCallback callBack, int action);

    /**
     * Query events carry their parameters as a string array instead of a payload object.
     */
    void sendQueryEvent(String restaurantID, long val, AsyncEventCallback callBack, int action, String[] args);

    void sendCloudPayEvent(String restaurantID, ICloudPay cloudPay, long val, AsyncEventCallback callBack, int action);

    int getServerVersion();
    int getVersion(String ID);
    int getClientVersion(String ID);
}
