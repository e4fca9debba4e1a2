/*
 * Declares entry points for ordering food on a table or join-table group, confirming a phone
 * order, changing a preordain and the sold-out view, plus order view settings and a new
 * SerialInfo.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientTable;
import com.px.client.db.SerialInfo;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

public interface OrderFoodViewModule extends Module {
    public void showOrderFoodView(ClientTable table);

    public void showJoinTableOrderFoodView(JoinTableInfo info);

    public void showConfirmPhoneOrderView(ClientTable table, ServerOrder order);

    void showModifyPreordainView(PreordainInfo preordainInfo);

    public OrderViewSet getOrderViewSet();
    /**
     * This food id is a long, while ClientFoodModule looks foods up by String id.
     */
    public void showSoldOutFoodView(long foodId);

    public SerialInfo getNewSerial();
    public void setTable(ClientTable table);
}
