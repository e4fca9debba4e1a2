/*
 * Deletes one dish line from a bill through the service client, passing its detail id and full
 * quantity with an empty reason. On success it returns to the table screen when the order held at
 * most one item. Other failures show a toast, and only a permission error is returned to the
 * caller.
 */
package com.px.bill.view.left.dialog;

import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

/**
 * 删菜
 */
public class DeleteFoodAction extends PreCheckPermissionFoodAction {
    private static final String TAG = "DeleteFoodAction";

    public DeleteFoodAction(PxClientModuleManager context,
                            ServerOrder serverOrder,
                            SingleOrderItemData singleOrder,
                            ClientTable clientTable) {
        // Always passes 611, the code the cancel actions use for non-gift types.
        super(context, 611, serverOrder, singleOrder, clientTable);
    }

    @Override
    protected void showDialogView() {

    }

    @Override
    public int doTask(PxClient pc, int action) {
        ServiceClient sc = pc.getServiceClient();
        int err = sc.deleteFoodItem(serverOrder.getBillId(), singleOrder.getDetailId(), singleOrder.getNum(), "", false, true);
        if (!pc.isNoPermission(err)) {
            if (err == 0) {
                // 删除最后一道菜后返回桌台
                int items = 0;
                // Adds up the single and combo entries held in serverOrder. For example, one
                // single dish and no combos gives 1, so the table screen is shown.
                SingleOrder[] foods = serverOrder.getFoods();
                if (foods != null) {
                    items += foods.length;
                }
                ComboOrder[] comboFoods = serverOrder.getComboFoods();
                if (comboFoods != null) {
                    items += comboFoods.length;
                }
                if (items <= 1) {
                    context.getMainViewModule().onShowTable();
                }
            } else {
                context.getMainViewModule().showToast(getAction() + "失败，" + ErrManager.getErrStr(err) + "！");
            }
            // Success shows no toast here; both success and ordinary failures end as 0.
            err = 0;
        }
        return err;
    }

    private String getAction() {
        return "删菜";
    }
}
