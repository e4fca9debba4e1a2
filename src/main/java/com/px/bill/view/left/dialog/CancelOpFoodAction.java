/*
 * Shows a dialog that undoes a gift (type 4) or a cancellation (any other type) on one dish, then
 * sends the reversal to the server. isJoinTable chooses between the join-table client, keyed by
 * merge id, and the service client, keyed by detail id. For joined tables the quantity is a fixed
 * label holding the dish's full count. Otherwise it is an editable numeric field bounded by zero
 * and that count. doTask reads the quantity back from whichever widget was built and shows the
 * outcome as a toast.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.JoinTableClient;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.NumInput;

public class CancelOpFoodAction extends PreCheckPermissionFoodAction {
    private static final String TAG = "CancelOpFoodAction";

    /**
     * Created only when isJoinTable is false.
     */
    private ITextField numInput;
    /**
     * Created only when isJoinTable is true.
     */
    private ILabel numLabel;

    private final int type;
    private final boolean isJoinTable;

    public CancelOpFoodAction(PxClientModuleManager context,
                              ServerOrder serverOrder,
                              SingleOrderItemData singleOrder,
                              ClientTable clientTable,
                              int type,
                              boolean isJoinTable) {
        // Passes 610 for type 4 and 611 otherwise, the same as the whole-order cancel action.
        super(context,
                type == 4 ? 610 : 611,
                serverOrder,
                singleOrder,
                clientTable);
        this.type = type;
        this.isJoinTable = isJoinTable;
    }

    private String getTitle() {
        return type == 4 ? "取消赠菜" : "取消退菜";
    }

    private String getAction() {
        return getTitle();
    }

    @Override
    public void showDialogView() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
        ILineLayout up = ui.newLineLayout();
        Font font = ui.newScaleFont(22);
        up.add(ui.newLabel("菜品名称：", font));
        up.add(ui.newLabel(singleOrder.getName(), font), new LayoutParams().setScaleMargins(ui, 40, 0, 0, 0));

        ILineLayout bottom = ui.newLineLayout();
        bottom.add(ui.newLabel("数　　量：", font), new LayoutParams().setGravity(16));
        float num = singleOrder.getNum();
        String numStr = NumTool.floatStringPoint(num);
        if (isJoinTable) {
            numLabel = ui.newLabel(numStr, font);
            bottom.add(numLabel, new LayoutParams(16).setScaleMargins(ui, 40, 0, 0, 0));
        } else {
            numInput = ui.newTextField(numStr, "");
            numInput.setEmptyBackGround(true);
            numInput.setFont(font);
            numInput.setInputType(8194);
            NumInput numInputView = new NumInput(ui, numInput, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0), false, ui.scaleFont(40), 1);
            numInputView.setMinValue(0.0);
            // Limits entry to between 0 and the dish's current quantity; for example, a dish of 3
            // accepts at most 3.
            numInputView.setMaxValue(num);
            bottom.add(numInputView.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 40, 0, 0, 0));
        }

        view.add(up, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 40));
        view.add(bottom, new LayoutParams(-1, 60));

        IFrameLayout main = ui.newFrameLayout();
        int margin = 80;
        main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, 5));
        new ConfirmDialogView(context.getMainViewModule(), getTitle(), main).showScale(360, this);

        // Selects the whole prefilled quantity and focuses the field, so typing replaces the value
        // instead of appending to it.
        if (!isJoinTable && numInput != null) {
            numInput.setSelection(0, numStr.length());
            numInput.requestViewFocus();
        }
    }

    @Override
    public int doTask(PxClient pc, int action) {
        ServiceClient sc = pc.getServiceClient();
        JoinTableClient jtc = pc.getJoinTableClient();
        // Parses the text of the widget matching isJoinTable. Joined tables therefore always send
        // the dish's full quantity, since the label cannot be edited.
        float num = NumTool.atof(isJoinTable ? numLabel.getText() : numInput.getText());
        int err;
        if (type == 4) {
            // Joined tables go through the join-table client with the merge id. Single tables use
            // the service client with the detail id and two extra flags.
            if (isJoinTable) {
                err = jtc.cancelGiftFood(serverOrder.getBillId(), singleOrder.getMergeId(), num);
            } else {
                err = sc.cancelGiftFood(serverOrder.getBillId(), singleOrder.getDetailId(), num, false, true);
            }
        } else {
            if (isJoinTable) {
                err = jtc.cancelCancelFood(serverOrder.getBillId(), singleOrder.getMergeId(), num);
            } else {
                err = sc.cancelCancelFood(serverOrder.getBillId(), singleOrder.getDetailId(), num, false, true);
            }
        }
        // Non-permission results are reported here and reset to 0; only a permission error is
        // returned.
        if (!pc.isNoPermission(err)) {
            if (err == 0) {
                context.getMainViewModule().showToast(getAction() + "成功！");
            } else {
                context.getMainViewModule().showToast(getAction() + "失败，" + ErrManager.getErrStr(err) + "！");
            }
            err = 0;
        }
        return err;
    }
}
