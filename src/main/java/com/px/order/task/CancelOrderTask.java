/*
 * Cancels one table after the user confirms, then clears the order screen and shows the table
 * view. doTask reads the table's current order to pick the warning text, opens a confirm dialog,
 * and the dialog callback sends cancelTable. On success run is scheduled on the UI thread;
 * BatchCancelOrderTask reuses run and orderView.
 */
package com.px.order.task;

import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.PermissionClientTask;
import com.px.order.view.IOrderView;
import com.px.pay.PrePayInfo;
import com.px.view.uis.ConfirmListener;

public class CancelOrderTask implements PermissionClientTask, Runnable {
    private static final String TAG = "CancelOrderTask";
    private final String tableName;
    protected final IOrderView orderView;

    public CancelOrderTask(String tableName, IOrderView orderView) {
        this.tableName = tableName;
        this.orderView = orderView;
    }

    @Override
    public int doTask(final PxClient pc, int action) {
        ClientBillOrder clientOrder = pc.getServiceClient().getClientOrderBefor(tableName);
        String msg = "确定要撤台吗？";
        // Only orders with a prepay array get a stronger warning; otherwise the plain question is
        // kept.
        if (clientOrder != null && clientOrder.getOrder() != null && clientOrder.getOrder().getPrePays() != null) {
            PrePayInfo[] prePays = clientOrder.getOrder().getPrePays();
            // True only when every prepay has pay type 3; an empty prepay array also leaves it
            // true and gives the coupon message.
            boolean onlyGroupon = true;
            for (PrePayInfo prePay : prePays) {
                if (prePay.getPayType() != 3) {
                    onlyGroupon = false;
                    break;
                }
            }
            if (onlyGroupon) {
                msg = "该台有已验证的团购券，是否继续撤台？";
            } else {
                msg = "该台有已支付的金额，是否继续撤台？";
            }
        }
        final CancelOrderTask cancelTask = this;
        orderView.getContext().getMainViewModule().showConfirmDialog("撤台", msg, 600, 300, new ConfirmListener() {
            @Override
            public boolean onClicked(boolean ok) {
                if (ok) {
                    int err = pc.getServiceClient().cancelTable(tableName);
                    // On a no-permission error the click handler returns false instead of true and
                    // shows no toast.
                    if (pc.isNoPermission(err)) {
                        return false;
                    }
                    if (err == 0) {
                        orderView.getContext().getUiBuilder().invokeLater(cancelTask);
                    } else {
                        orderView.getContext().getMainViewModule().showToast("撤台失败，" + ErrManager.getErrStr(err));
                    }
                }
                return true;
            }
        }, "取消", "确定", true);
        // Always returns 0, because the cancel itself happens later in the dialog callback.
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {

    }

    @Override
    public void run() {
        orderView.getContext().getTableViewModule().showTableView();
        orderView.clearFood();
    }
}
