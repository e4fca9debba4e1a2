/*
 * Shows the space payment option as a pay-input item. Clicking it asks the server for a pay or
 * refund QR code through a queued client task and shows the code on the double screen. The same
 * task registers a listener for the server's completion event, which shows a toast and
 * recalculates the remaining cash. Prepaid money for this method switches the layout and the
 * selected state. On the first bill-argument update after a reset, the QR code can be requested
 * automatically.
 */
package com.px.bill.view.right.input;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.qrcode.QrTool;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.right.GetPayUrlTask;
import com.px.bill.view.right.PayInputView;
import com.px.client.BillArg;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.db.IDoubleScreen;
import com.px.pay.GetPayUrlResult;

/**
 * 空间支付项目界面
 */
public class SpacePayInputItemView extends InputItemView {
    private static final String TAG = "SpacePayInputItemView";
    /**
     * True until the first updateBillArgInfo call after construction or reset, so the automatic QR
     * request runs once per bill.
     */
    private boolean first = true;
    private PayInputView payInputView;
    private ILabel prePay;
    private UiBuilder ui;
    /**
     * The listener registered most recently, kept so the next registration can remove it first.
     */
    private ClientEventListener spacePayListener;

    @Override
    protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
        this.payInputView = payInputView;
        super.init(ui, payInputView, type, name);
        this.ui = ui;
        prePay = ui.newScaleLabel(" ", SMALL_COLOR, 12);
        prePay.setHorizontalAlignment(0);
        prePay.setVisibility(4);
        view.add(prePay, new LayoutParams(-1, -2).setGravity(16).setEndMargin(ui.scaleFont(2)));
    }

    /**
     * 更新view
     *
     * @param prePayMoney
     */
    public void updateView(double prePayMoney) {
        // The two branches differ only in the name row's top margin (5 versus 10); 0.01 prepaid
        // takes the first branch and 0.005 the second.
        if (prePayMoney > 0.008) {
            // Clearing and re-adding keeps the order name, prepaid label, money label, and
            // getNameLayout builds a fresh row each time.
            view.removeAll();
            view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
            view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
            view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
            view.doLayout();
        } else {
            view.removeAll();
            view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
            view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
            view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
            view.doLayout();
        }
    }

    @Override
    public void onClick() {
        // An item that is not yet selected pays, and a selected one refunds.
        boolean payOrRefund = isSelectedTrue() ? false : true; //true 付款  false 退款
        // Paying stops when checkPay fails or a space QR request is already flagged; a refund
        // skips both checks.
        if ((payOrRefund && !checkPay()) || (payInputView.isSpaceCheckClick() && payOrRefund)) {
            return;
        }
        showPhoneOrder(payOrRefund);
    }

    /**
     * 显示手机二维码
     *
     * @param payOrRefund true 付款  false 退款
     */
    private void showPhoneOrder(boolean payOrRefund) {
        int money = NumTool.INT_100(payInputView.getNeedPayMoneyWithOutCash(SpacePayInputItemView.this));
        payInputView.setQrCodeState(Color.WHITE, "获取空间" + (payOrRefund ? "支付" : "退款") +
                "二维码中" + (payOrRefund ? ",金额为" + NumTool.intToFloat2(money) + "元" : " "));
        // The request runs inside a queued client task; the results below only update the status
        // line, the double screen and messages.
        getContext().getClientTaskModule().addClientTask(new ClientTask() {
            @Override
            public void doTask(PxClient pc) {
                GetPayUrlResult getPayUrlRet = pc.getPayMethodClient().getPayQrcode(getBillId(),
                        16, money, payOrRefund);
                if (getPayUrlRet != null) {
                    // Registered whenever the server answers, even when the answer is a failure.
                    regSpacePayEvent();
                    if (getPayUrlRet.isSuccess() && StringTool.isNotEmpty(getPayUrlRet.getUrl())) {
                        IDoubleScreen is = getContext().getMainViewModule().getDoubleScreen();
                        if (is != null) {
                            // The code is drawn only when a double screen exists; without one the
                            // status stays white.
                            is.showQrCode(QrTool.genQRCodeImage(getPayUrlRet.getUrl(), 256));
                            payInputView.setQrCodeState(Color.GREEN, "获取空间" + (payOrRefund ? "支付" : "退款") +
                                    "二维码中" + (payOrRefund ? ",金额为" + NumTool.intToFloat2(money) + "元" : " "));
                        }
                    } else {
                        String msg = getPayUrlRet.getMsg();
                        // A server message containing "已支付" clears the status text instead of
                        // showing an error, though the message box still shows it.
                        payInputView.setQrCodeState(Color.RED, msg.contains("已支付") ? " " : "获取二维码失败，" + msg);
                        getContext().getMainViewModule().showMessage("获取空间" + (payOrRefund ? "付款" : "退款") +
                                "二维码失败，" + msg);
                    }
                } else {
                    // A null result is reported with the client's error state instead of a server
                    // message.
                    payInputView.setQrCodeState(Color.RED, "获取二维码失败，" +
                            ErrManager.getErrStr(pc.getState()));
                    getContext().getMainViewModule().showMessage("获取空间" + (payOrRefund ? "付款" : "退款") +
                            "二维码失败，" + ErrManager.getErrStr(pc.getState()));
                }
            }
        });
        // Set right after queueing, before the task's result is known, so a second pay click is
        // blocked at once.
        payInputView.setSpaceCheckClick(payOrRefund);
        getView().repaint();
    }

    /**
     * 注册监听
     */
    public void regSpacePayEvent() {
        // The listener added by the previous request is removed first, so only one stays registered.
        if (spacePayListener != null) {
            getContext().getClientEventModule().removeListener(156, spacePayListener);
        }
        getContext().getClientEventModule().addListener(156,
                spacePayListener = new ClientEventListener() {
                    @Override
                    public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
                        if (data != null) {
                            // Only actions 40003 and 40004 with non-null data finish the payment;
                            // other actions on event 156 are ignored.
                            switch (action) {
                                case 40003:
                                    onPayOk("空间支付成功");
                                    break;
                                case 40004:
                                    onPayOk("空间退款成功");
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * 支付成功回调
     *
     * @param msg
     */
    private void onPayOk(String msg) {
        // Deferred to the UI builder's invokeLater, so the dialog and view updates are not run
        // from the event callback itself.
        payInputView.getContext().getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                payInputView.getContext().getMainViewModule().showToast(null, msg, new Runnable() {
                    @Override
                    public void run() {
                        // Runs as the toast's callback: recalculates cash, then reapplies the
                        // current input item.
                        payInputView.calcCashPay();
                        payInputView.setCurrentInput(payInputView.getCurrentInputItem());
                    }
                });
                // Requested right after the toast is shown, without waiting for its callback.
                payInputView.closeDialog();
            }
        });
    }

    @Override
    protected void addName(UiBuilder ui) {
        view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
    }

    private ILayout getNameLayout(UiBuilder ui) {
        ILayout line = ui.newLineLayout();
        ui.newFrameLayout().setBackImageMode((byte) 1);
        // The row holds only nameLabel.
        line.add(nameLabel, new LayoutParams(16).setScaleMargins(ui, 0, 0, 0, 0));
        return line;
    }

    @Override
    public void updatePrePay() {
        double prePayMoney = 0;
        // Sums the prepaid money recorded for this item's method type, so the label shows what was
        // paid earlier.
        prePayMoney += getPayInputView().getPrePayMoney(getPayMethodType(), 1);
        prePay.setText("已支付：" + NumTool.floatString(prePayMoney));
        // Visibility 0 is set only above 0.008, so isSelected and isSelectedTrue use it as an
        // "already prepaid" flag.
        prePay.setVisibility(prePayMoney > 0.008 ? 0 : 4);
        updateView(prePayMoney);
    }

    @Override
    protected boolean isSelected() {
        // Selected while a space QR request is flagged or money is prepaid.
        return payInputView.isSpaceCheckClick() || prePay.getVisibility() == 0;
    }

    public boolean isSelectedTrue() {
        // Uses the base selection instead of the QR flag, so onClick picks refund once the item is
        // selected or prepaid.
        return super.isSelected() || prePay.getVisibility() == 0;
    }

    @Override
    public void reset() {
        super.reset();
        first = true;
        // Hides the prepaid label, so the item no longer counts as selected from prepaid money.
        prePay.setVisibility(4);
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        super.updateBillArgInfo(billArg, reset);
        if (reset) {
            // A reset bill argument clears the QR-request flag, so the next click can pay again.
            payInputView.setSpaceCheckClick(false);
        }
        if (first) {
            first = false;
            if (getMoney() > 0.009 && super.getPayInputView().getContext().getClientSetModule().getLocalSet().isDoubleScreen()) {
                //副屏显示空间支付二维码
                if (getType() != InputItemView.TYPE_ALIPAY || !(super.getPayInputView().getInputItemMoney(11) > 0.009)) {
                    GetPayUrlTask getUrlTask = new GetPayUrlTask(this, super.getPayInputView());
                    // The task also listens for pay-money changes on this item after its first
                    // run.
                    setPayMoneyChangedListener(getUrlTask);
                    super.getPayInputView().getContext().getUiBuilder().invokeLater(getUrlTask);
                }
            }
        }
    }
}
