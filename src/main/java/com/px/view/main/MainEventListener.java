/*
 * Turns client events 135, 130, 303 and 306 into reactions on the main screen. Three handlers cast
 * the event data to a payment type and hand it to a method that wraps it in a view and shows it in
 * the main message view, dropping it when no message view exists. The 303 handler instead ends the
 * session and returns to login. regEventListener must be called to attach the handlers.
 */
package com.px.view.main;

import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.CloudPayResult;
import com.px.pay.PrePayEvent;
import com.px.pay.TableCodePayInfo;
import com.px.view.MessageView;
import com.px.view.dialog.NewCloudPayResultView;
import com.px.view.dialog.NewPrePayEventView;
import com.px.view.dialog.NewTableCodePayEventView;

public class MainEventListener {
    private static final String TAG = "MainEventListener";
    private final PxClientModuleManager context;

    MainEventListener(PxClientModuleManager context) {
        this.context = context;
    }

    void regEventListener() {
        context.getClientEventModule().addListener(135,
                new ClientEventListener() {
                    @Override
                    public void dataChanged(int coverType, int action, int cid, Saveable data) {
                        // Null data is ignored; non-null data is expected to be a CloudPayResult.
                        if (data != null) {
                            showNewWebCloudPay((CloudPayResult) data);
                        }
                    }
                });
        context.getClientEventModule().addListener(130,
                new ClientEventListener() {
                    @Override
                    public void dataChanged(int coverType, int action, int cid, Saveable data) {
                        if (data != null) {
                            // The cast assumes event 130 always carries a PrePayEvent.
                            showNewPrePayEvent((PrePayEvent) data);
                        }
                    }
                });

        context.getClientEventModule().addListener(303, new ClientEventListener() {
            @Override
            public void dataChanged(int coverType, int action, int cid, Saveable<? extends Saveable<?>> data) {
                // Shows a toast asking the user to log in again, waits a second on this thread so
                // it can be read, then opens the login view before closing the connection and
                // stopping event listening; the data argument is not used.
                context.getMainViewModule().showToast("密码已修改，请重新登录！");
                IOTool.safeSleep(1000);
                context.getLoginViewModule().showLoginView();
                context.getClientTaskModule().closeConnection();
                context.getClientEventModule().stopListener();
            }
        });

        context.getClientEventModule().addListener(306, new ClientEventListener() { // 新的扫桌码付款事件
            @Override
            public void dataChanged(int coverType, int action, int cid, Saveable data) {
                if (data != null) {
                    showNewTableCodePayEvent((TableCodePayInfo) data);
                }
            }
        });
    }

    private void showNewWebCloudPay(CloudPayResult cloudPayResult) {
        // 不显示类型9的支付结果
        if (cloudPayResult.getPayType() != 9) {
            // A null message view means the result is dropped, not kept for later.
            MessageView messageView = context.getMainViewModule().getMessageView();
            if (messageView != null) {
                messageView.show(new NewCloudPayResultView(context, messageView, cloudPayResult));
            }
        }
    }

    private void showNewPrePayEvent(PrePayEvent prePayEvent) {
        // Only type 1 events produce a view; other types are dropped.
        if (prePayEvent.getType() == 1) {
            MessageView messageView = context.getMainViewModule().getMessageView();
            if (messageView != null) {
                messageView.show(new NewPrePayEventView(context, messageView, prePayEvent));
            }
        }
    }

    private void showNewTableCodePayEvent(TableCodePayInfo tableCodePayInfo) {
        MessageView messageView = context.getMainViewModule().getMessageView();
        if (messageView != null) {
            // Unlike the other two handlers, every table-code payment is shown, with no type
            // filter.
            messageView.show(new NewTableCodePayEventView(context, messageView, tableCodePayInfo));
        }
    }
}
