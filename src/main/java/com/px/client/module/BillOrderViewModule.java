/*
 * Declares the module that opens bill views for a single ClientTable, a JoinTableInfo group of
 * tables, or a SimplePreCheckTask, and exposes a BillViewSet.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientTable;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.set.BillViewSet;
import com.px.order.JoinTableInfo;
import com.px.pay.TableCodePayInfo;

public interface BillOrderViewModule extends Module {

    void showBillOrderView(ClientTable table);

    void showJoinTableBillOrderView(JoinTableInfo info);

    void showTableCodePayInfoView(SimplePreCheckTask task);

    void showBillListView(SimplePreCheckTask task);

    /**
     * The int type is the only difference from the one-argument form; which values it accepts is
     * up to the implementation.
     */
    void showBillListView(SimplePreCheckTask task, int type);

    void showTableCodePayBillListView(TableCodePayInfo codeInfo, SimplePreCheckTask task);

    void setTable(ClientTable table);

    BillViewSet getBillViewSet();

    /**
     * Overloads the single-table entry above with a specific ClientBillOrder, so a caller that
     * already holds a bill can pass it along with the table.
     */
    void showBillOrderView(ClientTable table, ClientBillOrder bill);
}
