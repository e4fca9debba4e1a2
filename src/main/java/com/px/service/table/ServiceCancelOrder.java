/*
 * Cancels a takeout order by bill id. The history record is deleted first, even when no live order
 * matches. If a live order is found, it is sent an opFood of kind 8 covering "all" its foods with
 * the cancel reason, then removed.
 */
package com.px.service.table;

import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.food.OpFoodArg;
import com.px.module.PxModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;

public class ServiceCancelOrder {
    private static final String TAG = "ServiceCancelOrder";

    public static void cancelOutOrder(PxModuleManager context, Session session, OutOrderInfo info) {
        String billId = info.getBillId();

        context.getHistoryDataModule().delHistoryOrderByBillId(billId);

        ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(billId);

        if (order == null) {
            Log.e(TAG, "cancelOutOrder notFound order id=%s billId=%s", info.getId(), info.getBillId());
        } else {
            StringArrayList list = new StringArrayList();
            list.add(order.getBillId());
            list.add("all");
            list.add(1d);
            list.add(info.getCancelReason());
            list.add(0);
            list.add(1);

            // The arguments reach opFood in this order: bill id, "all", 1.0, the reason, 0, 1.
            OpFoodArg opFoodArg = new OpFoodArg(list, 8);
            context.getOrderServiceModule().opFood(session, opFoodArg);
            context.getOrderModule().removeOrder(order, false);
        }
    }
}
