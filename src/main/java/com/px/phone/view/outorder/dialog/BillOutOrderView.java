/*
 * Runs the checkout dialog for one takeaway order, where the user picks a payment method and the
 * bill is sent as a background client task. show builds the dialog and fills payMethods together
 * with the combo box. Confirming with at least one method shows a waiting indicator and queues
 * this object. doTask sends the bill request, hides the indicator, reports the result, and closes
 * the dialog on success. waitView links onClicked to doTask and onCancelUpgradePermission, so it
 * is set before the task is queued.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;
import com.px.pay.PayMethod;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;

import java.util.ArrayList;
import java.util.List;

public class BillOutOrderView implements ConfirmListener, PermissionClientTask {
    private static final String TAG = "BillOutOrderView";
    private final PxClientModuleManager context;
    private final OutOrderInfo outOrderInfo;
    private OutOrderBaseDialog dialog;
    private CComboBox<ObjLabel<String>, String> payMethodSelect;
    private Runnable waitView;
    /**
     * Kept in the same order as the combo entries, so that doTask can map getSelectedIndex back to
     * a PayMethod. The list is filled only in show.
     */
    private final List<PayMethod> payMethods = new ArrayList<>();
    /**
     * Created once in the constructor. show clears it and fills it again.
     */
    private final ILayout centerView;

    public BillOutOrderView(PxClientModuleManager context, OutOrderInfo outOrderInfo) {
        this.context = context;
        this.outOrderInfo = outOrderInfo;
        centerView = context.getUiBuilder().newFrameLayout();
    }

    public void show() {
        dialog = new OutOrderBaseDialog(context.getMainViewModule(),
                "外卖结账", centerView, outOrderInfo);
        dialog.setHideButton(false);
        final UiBuilder ui = context.getUiBuilder();
        final ILayout layout = ui.newVerticalLineLayout();
        final Font labelFont = ui.newScaleFont(22);
        ILabel idInput = ui.newLabel("", labelFont);
        payMethodSelect = new CComboBox<>(context.getMainViewModule(),
                new StringComboViewFactory(ui, labelFont),
                idInput, 4);
        idInput.setOnClickListener(payMethodSelect);
        PayMethod[] allPayMethods = context.getClientPayModule().getPayMethods();
        if (allPayMethods != null) {
            for (int i = 0; i < allPayMethods.length; i++) {
                PayMethod pm = allPayMethods[i];
                // Null entries, TYPE_RED methods and methods whose memo starts with the given
                // prefix are left out of the list.
                if (pm != null && pm.getRtype() != PayMethod.TYPE_RED
                        && !pm.getMemo().startsWith("oss-activity-add")) {
                    if (pm.getRtype() == PayMethod.TYPE_CASH) {//rtype 为 0 的支付方式放在第一位
                        // Cash methods are inserted at the front. If several exist, a later one
                        // lands ahead of an earlier one: cash A and then cash B give [B, A, ...].
                        payMethods.add(0, pm);
                    } else {
                        payMethods.add(pm);
                    }
                }
            }
        }
        String[] datas = new String[payMethods.size()];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = payMethods.get(i).getName();
        }
        payMethodSelect.add(datas);
        payMethodSelect.setMaxHeight(ui.scaleFont(310));
        ILayout view = ui.newLineLayout();
        view.add(ui.newLabel("选择支付方式：", Color.DARK_GRAY,
                        24),
                new LayoutParams().setGravity(16));
        view.add(payMethodSelect.getView(),
                new LayoutParams(ui, 300, 65).setGravity(16));
        centerView.removeAll();
        layout.add(view, new LayoutParams(1).setWeight(1));
        centerView.add(layout,
                new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 10));
        dialog.showScale(370, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        boolean result = false;
        if (ok) {
            if (payMethods.isEmpty()) {
                context.getMainViewModule().showMessage("未选择付款方式");
            } else {
                waitView = context.getMainViewModule()
                        .showWaiting(null, "外卖结账中...");
                context.getClientTaskModule().addClientTask(this);
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        String payMethodId = payMethods.get(payMethodSelect.getSelectedIndex()).getId();
        CloudOpRet opRet = pc.getOutOrderClient().billOutOrder(outOrderInfo.getId(), payMethodId);
        int err = pc.getState();
        if (!pc.isNoPermission(err)) {
            waitView.run();
            CancelReasonView.showOpResult(context, "外卖结账", err, opRet, true);
            if (opRet != null && opRet.isSuccess()) {
                dialog.close();
            }
            err = 0;
        }
        return err;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        waitView.run();
    }
}
