/*
 * Collects a pay amount and an 18-character scanned code in a dialog, then runs the payment as a
 * client task and reports the result. show() builds both fields, prefills the amount with what the
 * bill still needs, and puts focus on the code field. A scanner's trailing newline, or the confirm
 * button, calls requestPay(), which checks the inputs and queues a PermissionClientTask. If the
 * first response says the payment is still pending, the task polls the payment state for up to 50
 * seconds from the request. Results come back on the task thread, so setErr and onPayOk post their
 * UI work through invokeLater.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.UiThreadTool;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.InputItemView;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.pay.KickbackPayResult;
import com.px.pay.QueryPayResult;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;

public class KickbackInputView implements ConfirmListener, StringClickListener, FocusListener, EditListener {
    private static final String TAG = "KickbackInputView";

    private final InputItemView inputItemView;
    private final PayInputView payInputView;

    

    private ValidateInput codeInput;
    private ValidateInput moneyInput;
    /**
     * Set to 18 in the constructor; the code filter's max length and the length check in
     * requestPay both use it.
     */
    private final int codeLength;

    public KickbackInputView(InputItemView inputItemView) {
        this.inputItemView = inputItemView;
        this.payInputView = inputItemView.getPayInputView();
        this.codeLength = 18;
    }

    /**
     * Follows focus through focusGained/focusLost so that strings from the on-screen keys reach
     * whichever field is focused; null when neither field has focus.
     */
    private ITextField currentTextField = null;

    /**
     * Only written through setErr, which posts the text to the UI thread because failures are
     * reported from the client task.
     */
    private ILabel err;

    public void show() {
        UiBuilder ui = payInputView.getContext().getUiBuilder();
        ILineLayout line = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(18);

        // Computed once, so the prefilled amount and the dialog subtitle show the same figure.
        String money = NumTool.floatString(payInputView.getNeedPayMoney(inputItemView));

        moneyInput = addInput(ui, line, font, "本次支付", "", 40);
        codeInput = addInput(ui, line, font, "　请扫描", "请使用扫码器进行扫描", 40);

        err = ui.newScaleLabel(" ", new Color(-1013484), 16);
        err.setHorizontalAlignment(0);
        line.add(err, new LayoutParams(-1, -2));

        moneyInput.setText(money);
        // Allows two decimals between 0 and NumEditFilter.MAX_MONEY; the edit listener then runs
        // onUpdate, which caps the value at the amount still owed.
        moneyInput.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY));
        moneyInput.getInput().addEditListener(this);

        ILayout frame = ui.newFrameLayout();
        frame.add(line, new LayoutParams(-1, -2).setGravity(17));
        payInputView.showDialog(this, frame, "扫码枪支付", "(本单仍需支付￥" + money + ")");
        payInputView.setStringClickListener(this);

        // Focus starts on the code field so that scanner keystrokes land there without a click.
        codeInput.getInput().requestViewFocus();

        // The scanner ends its input with a newline. When the new text ends in "\n" or "\r\n", the
        // filter submits the form and rejects the edit, so the newline never enters the field.
        // Otherwise it keeps the parent filter's verdict.
        CharEditFilter codeFilter = new CharEditFilter(true, false, false) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean ok = super.checkChange(pre, end);
                if (end.endsWith("\n") || end.endsWith("\r\n")) {
                    onClicked(true);
                    return false;
                } else {
                    // Clears an earlier "长度不足" error as soon as a valid code reaches the full 18
                    // characters.
                    if (ok && end.length() == codeLength) {
                        codeInput.setErrValue("");
                    }
                    return ok;
                }
            }
        };
        codeFilter.setMaxLength(codeLength);
        codeInput.setEditFilter(codeFilter);
    }

    /**
     * Registers this view as focus listener on each field it builds, which is what keeps
     * currentTextField up to date.
     */
    private ValidateInput addInput(UiBuilder ui, ILayout inputs, Font font, String label, String defaultValue, int bottomMargin) {
        ValidateInput input = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, defaultValue, 131073));
        ILayout line = ui.newLineLayout();
        ILabel labelView = ui.newLabel(label, font);
        labelView.setForeGround(Color.WHITE);
        line.add(labelView, new LayoutParams(16));
        line.add(input.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 5, 0));
        inputs.add(line, new LayoutParams(ui, 400, 50).setScaleMargins(ui, 0, 0, 0, bottomMargin).setGravity(1));
        input.getInput().addFocusListener(this);
        return input;
    }

    /**
     * Confirm returns false so the dialog stays open while the payment runs. onPayOk closes it on
     * success, and a failure leaves it open with the reason in the err label. Cancel returns true
     * and the dialog closes itself.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            requestPay();
            return false;//手动关闭对话框
        } else {
            resetKeyEvent();
            return true;//用户取消，自动关闭
        }
    }

    private void resetKeyEvent() {
    }

    @Override
    public void focusGained(IView view) {
        currentTextField = (ITextField) view;
    }

    @Override
    public void focusLost(IView view) {
        if (currentTextField == view) {
            currentTextField = null;
        }
    }

    /**
     * Called for strings from the on-screen keys; they are dropped when no field has focus.
     */
    @Override
    public void onClick(String str) {
        ITextField currentInput = this.currentTextField;
        if (currentInput != null) {
            DefaultStringClick.onClick(currentInput, str);
        }
    }

    /**
     * Returns the amount in hundredths; onUpdate divides it by 100.0 to compare with the amount
     * owed.
     */
    private int getMoney() {
        return NumTool.floatStringToInt(moneyInput.getText());
    }

    /**
     * Resets the field to the amount owed when the entry exceeds it by more than 0.008, a margin
     * that absorbs floating-point error. Example: owed 12.50, typed 12.51 → 1251/100.0 − 12.50 =
     * 0.01 > 0.008, so the field reverts to 12.50; typed 12.50 gives 0 and is kept.
     */
    @Override
    public void onUpdate(ITextField textField) {
        int money = getMoney();
        Log.d(TAG, "money=%d", money);
        if ((money / 100.0) - payInputView.getNeedPayMoney(inputItemView) > 0.008) {//输入值超过应需支付金额
            UiThreadTool.updateText(payInputView.getContext().getUiBuilder(), moneyInput.getInput(), NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)));
        }
    }

    /**
     * Called from the client task thread, so all UI work is posted. The toast names 支付宝 when the
     * code starts with "2" and 微信 otherwise. Only after the toast does it recalculate the cash pay
     * and restore the current input item.
     */
    private void onPayOk(final String code) {
        payInputView.getContext().getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                payInputView.getContext().getMainViewModule().showToast(null, (code.startsWith("2") ? "支付宝" : "微信") + "支付成功", new Runnable() {
                    @Override
                    public void run() {
                        payInputView.calcCashPay();
                        payInputView.setCurrentInput(payInputView.getCurrentInputItem());
                    }
                });
                resetKeyEvent();
                payInputView.closeDialog();
            }
        });
    }

    /**
     * Rejects a code that isn't exactly 18 characters, or an amount that isn't positive, by
     * marking the field in error. Otherwise it shows the waiting view on the UI thread and queues
     * the network work as a client task.
     */
    private void requestPay() {//准备支付
        setErr(" ");
        final String code = codeInput.getText();
        if (code.length() == codeLength) {
            codeInput.setErrValue("");
            final int money = getMoney();
            if (money > 0) {
                // Start time of the whole attempt; the polling loop stops once 50 000 ms have
                // passed since this moment, time spent on the first request included.
                final long first = TimeTool.currentTimeMillis();
                payInputView.getContext().getUiBuilder().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final Runnable waitView = payInputView.getContext().getMainViewModule().showWaiting(null, "扫码支付中...", 0L);
                        payInputView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
                            @Override
                            public int doTask(PxClient pxClient, int action) {
                                try {
                                    // The first call passes false; the call after a successful
                                    // query passes true.
                                    KickbackPayResult ret = pxClient.getPayMethodClient().requestKickbackPay(money, payInputView.getBillId(), code, false);
                                    int err = pxClient.getState();
                                    // On a permission failure the state code is returned without
                                    // running waitView; onCancelUpgradePermission runs it if the
                                    // permission upgrade is cancelled.
                                    if (pxClient.isNoPermission(err)) {
                                        return err;
                                    }
                                    Log.d(TAG, "err=%s 反扫结果=%s", ErrManager.getErrStr(err), ret);
                                    // Single-pass block; the labelled loop exists so that `break
                                    // done` can leave from inside the polling loop and fall
                                    // through to the shared waitView.run() at the end.
                                    done:
                                    do {
                                        if (ret != null) {
                                            if (ret.getCode() == 1000) {
                                                onPayOk(code);
                                                break;
                                            } else {
                                                String msg = ret.getMsg();
                                                String data = ret.getData();
                                                String payState = ret.getPay_state();
                                                // Polling starts when pay_state is "USERPAYING", or
                                                // when pay_state is empty but data is present and
                                                // the message mentions 支付密码 or 网络故障. The data value
                                                // is passed to the query. Any other failure shows
                                                // its message at once.
                                                if ((!payState.isEmpty() && payState.equals("USERPAYING"))
                                                        || (payState.isEmpty() && StringTool.isNotEmpty(data) && (msg.contains("支付密码") || msg.contains("网络故障")))) {//启动查询操作
                                                    setErr("支付信息：" + msg);
                                                    int index = 0;
                                                    // Waits 2 s before the first query.
                                                    IOTool.safeSleep(2000L);
                                                    // Each query is followed by 2 s, 3 s, 3 s, then 5 s
                                                    // waits, until the 50 s deadline measured from
                                                    // `first` runs out.
                                                    while (TimeTool.currentTimeMillis() - first <= 50000L) {
                                                        // Sends 6 when the code starts with "1" and 7
                                                        // otherwise, together with the bill id and the data
                                                        // from the first response.
                                                        QueryPayResult kickBackResult = pxClient.getPayMethodClient().queryKickBackPayResult(payInputView.getBillId(), code.startsWith("1") ? 6 : 7, data);
                                                        Log.d(TAG, "query kickBackResult err=%s ret=%s", ErrManager.getErrStr(pxClient.getState()), kickBackResult);
                                                        if (kickBackResult != null) {
                                                            String state = kickBackResult.getTrade_state().toUpperCase();
                                                            if (state.equals("SUCCESS")) {
                                                                // Once the query reports SUCCESS, the payment
                                                                // request is sent again with true, and its result
                                                                // decides the outcome.
                                                                ret = pxClient.getPayMethodClient().requestKickbackPay(money, payInputView.getBillId(), code, true);
                                                                if (ret != null) {
                                                                    if (ret.getCode() == 1000) {
                                                                        onPayOk(code);
                                                                        break done;
                                                                    } else {
                                                                        setErr("支付失败：" + ret.getMsg());
                                                                        break done;
                                                                    }
                                                                } else {
                                                                    setErr("支付失败：" + ErrManager.getErrStr(pxClient.getState()));
                                                                    break done;
                                                                }
                                                            } else if (state.equals("ORDERNOTEXIST") || kickBackResult.getMsg().contains("订单号不存在")) {
                                                                setErr("支付失败：请求支付失败");
                                                                break done;
                                                            }
                                                        }
                                                        // index 0 sleeps 2 s, indexes 1–2 sleep 3 s, and
                                                        // later ones 5 s.
                                                        if (index < 1) {
                                                            IOTool.safeSleep(2000L);
                                                        } else if (index < 3) {
                                                            IOTool.safeSleep(3000L);
                                                        } else {
                                                            IOTool.safeSleep(5000L);
                                                        }
                                                        index++;
                                                    }
                                                    // Timeout path returns here directly, so it runs
                                                    // waitView itself rather than reaching the one
                                                    // below.
                                                    waitView.run();
                                                    setErr("支付信息：操作超时！");
                                                    return 0;
                                                } else {
                                                    setErr("支付失败：" + msg);
                                                }
                                            }
                                        } else {
                                            setErr("支付失败：" + ErrManager.getErrStr(err));
                                        }
                                        // Ends the single pass after success or any immediate
                                        // failure.
                                        break;
                                    } while (true);
                                } catch (Throwable e) {
                                    Log.e(TAG, e);
                                }
                                waitView.run();
                                return 0;
                            }

                            // Runs waitView when the permission upgrade is cancelled, because
                            // doTask returned before it could run it.
                            @Override
                            public void onCancelUpgradePermission(int action) {
                                waitView.run();
                            }
                        });
                    }
                });
            } else {
                moneyInput.setErrValue("支付金额错误");
            }
        } else {
            codeInput.setErrValue("长度不足");
        }
    }

    /**
     * Safe to call from any thread; the label text changes later on the UI thread, in the order
     * the calls were made.
     */
    private void setErr(final String msg) {
        payInputView.getContext().getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                err.setText(msg);
            }
        });
    }

}
