/*
 * Removes the time-period price from one dish with no input of its own. A confirmed click queues
 * the action as a client task. Its doTask calls the join-table or service client, depending on
 * isJoinTable, and shows the outcome as a toast.
 */
package com.px.bill.view.left.dialog;

import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

/**
 * 取消时段菜价
 */
public class CancelTimeDiscountAction extends FoodAction {
    private static final String TAG = "CancelTimeDiscountAction";

    private final boolean isJoinTable;

    public CancelTimeDiscountAction(PxClientModuleManager context,
                                    ServerOrder serverOrder,
                                    SingleOrderItemData singleOrder,
                                    ClientTable clientTable,
                                    boolean isJoinTable) {
        super(context, serverOrder, singleOrder, clientTable);
        this.isJoinTable = isJoinTable;
    }

    @Override
    public boolean onClicked(boolean ok) {
        // Only a confirmed click queues the task; the method returns true either way.
        if (ok) {
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        int err;
        // Joined tables identify the dish by merge id, single tables by detail id.
        if (isJoinTable) {
            err = pc.getJoinTableClient().cancelFoodActivity(serverOrder.getBillId(), singleOrder.getMergeId());
        } else {
            err = pc.getServiceClient().cancelFoodActivity(serverOrder.getBillId(), singleOrder.getDetailId());
        }
        // Only a permission error is returned; other results are shown as toasts and reset to 0.
        if (!pc.isNoPermission(err)) {
            if (err == 0) {
                context.getMainViewModule().showToast("取消时段菜价成功！");
            } else {
                context.getMainViewModule().showToast("取消时段菜价失败，" + ErrManager.getErrStr(err) + "！");
            }
            err = 0;
        }
        return err;
    }
}
