/*
 * Keeps a cloud payment QR code in step with the amount typed into a pay input, and shows the code
 * on the second screen. Money changes arrive at onPayMoneyChanged, and a positive amount pokes the
 * LazyLoading that was built with this object as its Runnable. run then queues this object as a
 * client task, unless a request is already in flight. doTask fetches the pay URL for the bill,
 * retries with the new amount if the input changed meanwhile, and reports progress through
 * payInputView.setQrCodeState. close stops the LazyLoading and marks the task ended, so a late
 * doTask stops early.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.qrcode.QrTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.right.input.InputItemView;
import com.px.bill.view.right.input.PayMoneyChangedListener;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.GetPayUrlResult;
import com.px.view.LazyLoading;

public class GetPayUrlTask implements PayMoneyChangedListener, Runnable, ClientTask {
    private static final String TAG = "GetPayUrlTask";
    /**
     * True from queueing in run until doTask finishes, so run cannot queue a second request
     * meanwhile.
     */
    private boolean running = false;
    private final LazyLoading lazyLoading;
    private boolean ended = false;
    private final InputItemView input;
    private int requestPayMoney;
    private final PayInputView payInputView;
    private final int payType;

    public GetPayUrlTask(InputItemView input, PayInputView payInputView) {
        this.lazyLoading = new LazyLoading(800L, this);
        this.input = input;
        this.payInputView = payInputView;
        this.payType = input.getType() == InputItemView.TYPE_ALIPAY ? 7 : 6;
    }

    /**
     * Adds 0.001 before converting, so a double lying just below its decimal value is not lowered
     * by the round trip.
     */
    private int doubleToInt(double money) {
        return NumTool.floatStringToInt(NumTool.floatString(0.001 + money));
    }

    @Override
    public void onPayMoneyChanged(double oldPayMoney, double newPayMoney) {
        Log.d(TAG, "onPayMoneyChanged %f -> %f", oldPayMoney, newPayMoney);
        int money = doubleToInt(newPayMoney);
        if (money > 0) {

            lazyLoading.onChange();
        } else {
            PxClientModuleManager context = payInputView.getContext();
            IDoubleScreen is = context.getMainViewModule().getDoubleScreen();
            // A zero or negative amount clears the second-screen code and the state text, except
            // while payInputView reports a space-check click.
            if (is != null && !payInputView.isSpaceCheckClick()) {
                is.closeQrCode();
            }
            if (!payInputView.isSpaceCheckClick()) {
                payInputView.setQrCodeState(Color.RED, " ");
            }
        }
    }

    @Override
    public void run() {
        if (!running) {
            PxClientModuleManager context = payInputView.getContext();
            IDoubleScreen is = context.getMainViewModule().getDoubleScreen();
            if (is != null) {
                is.closeQrCode();
            }
            double payMoney = input.getPayMoney();
            int money = doubleToInt(payMoney);
            if (money > 0) {
                // This is the amount doTask will request, fixed here before the task is queued.
                this.requestPayMoney = money;
                running = true;
                context.getClientTaskModule().addClientTask(this);
            }

        }
    }

    @Override
    public void doTask(PxClient pc) {
        try {
            // ended is checked both before and after the network call, so a close during the
            // request discards its result.
            if (ended) {
                running = false;
                return;
            }
            payInputView.setQrCodeState(Color.WHITE,
                    "获取支付二维码中，支付方式为" + input.getName() + ",金额为" + NumTool.intToFloat2(requestPayMoney) + "元");
            GetPayUrlResult getPayUrlRet = pc
                    .getPayMethodClient()
                    .getCloudPayUrl(payInputView.getBillId(), payType, requestPayMoney);
            Log.d(TAG, "err=%d getPayUrlRet=%s", pc.getState(), getPayUrlRet);
            if (ended) {
                running = false;
                return;
            }
            int newMoney = doubleToInt(input.getPayMoney());
            // The input changed while the request ran. Re-request at once with the new amount and
            // keep running set, or clear running if the new amount is not positive. The return
            // skips the trailing reset, because the nested call does that itself.
            if (newMoney != requestPayMoney) {
                Log.w(TAG, "getPayUrlEnd money changed old=%d new=%d", requestPayMoney, newMoney);
                requestPayMoney = newMoney;
                if (requestPayMoney > 0) {
                    doTask(pc);
                } else {
                    running = false;
                }
                return;
            }
            if (getPayUrlRet != null) {
                if (getPayUrlRet.isSuccess() && StringTool.isNotEmpty(getPayUrlRet.getUrl())) {
                    payInputView.setQrCodeState(Color.GREEN,
                            "获取支付二维码成功，支付方式为" + input.getName() + ",金额为" + NumTool.intToFloat2(requestPayMoney) + "元");
                    PxClientModuleManager context = payInputView.getContext();
                    IDoubleScreen is = context.getMainViewModule().getDoubleScreen();
                    if (is != null) {
                        is.showQrCode(QrTool.genQRCodeImage(getPayUrlRet.getUrl(), 256));
                    }
                } else {
                    String msg = getPayUrlRet.getMsg();
                    // A message containing 已支付 blanks the state text instead of showing a failure.
                    payInputView.setQrCodeState(Color.RED,
                            msg.contains("已支付") ? " " : ("获取支付二维码失败，" + msg));
                }

            } else {
                // A null result takes its error text from the client's state code.
                payInputView.setQrCodeState(Color.RED, "获取支付二维码失败，" + ErrManager.getErrStr(pc.getState()));
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        // Also reached after a caught exception, so an exception does not leave run blocked.
        running = false;

    }

    @Override
    public void close() {
        lazyLoading.close();
        ended = true;
        payInputView.setQrCodeState(Color.RED, " ");
    }


}
