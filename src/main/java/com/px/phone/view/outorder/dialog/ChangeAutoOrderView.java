/*
 * Asks the user which auto-accept mode to use and applies the choice through a
 * ChangeOutOrderSetTask. onClicked copies the view's current OutOrderSet, sets the mode to 1 for
 * the first button and 3 otherwise, and queues the task. Because the change goes on a copy, the
 * view's set is replaced only if the task stores it.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.order.out.OutOrderSet;
import com.px.phone.view.outorder.OutOrderView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class ChangeAutoOrderView implements ConfirmListener {
    private static final String TAG = "ChangeAutoOrderView";
    private final OutOrderView outOrderView;

    public ChangeAutoOrderView(OutOrderView outOrderView) {
        this.outOrderView = outOrderView;
    }

    public void show() {
        showConfirmDialog("自动接单说明",
                "为避免订单遗漏以及收款错误，我们建议收款订单手动确认处理。",
                600, 300,
                this);
    }


    @Override
    public boolean onClicked(boolean ok) {
        OutOrderSet set = outOrderView.getOutOrderSet().copy();
        // Any result that is not ok, not only the second button, gives mode 3.
        set.setAutoOrder(ok ? 1 : 3);
        outOrderView.getContext().getClientTaskModule()
                .addClientTask(new ChangeOutOrderSetTask(outOrderView, set));
        return true;
    }


    /**
     * A message with a newline after the first character is split into one label per line. For
     * example, "a\nb" gives two stacked labels. A message with no newline, or with one only at
     * index 0, stays a single label.
     */
    public void showConfirmDialog(String title, String msg, int width, int height, ConfirmListener confirmListener) {
        final PxClientModuleManager context = outOrderView.getContext();
        final UiBuilder ui = context.getUiBuilder();
        final ILayout view = ui.newFrameLayout();
        int off = msg.indexOf('\n');
        final Font font = ui.newScaleFont(18);
        final IView dataView;
        if (off > 0) {
            ILayout msgView = ui.newVerticalLineLayout();
            String[] msgs = msg.split("\n");
            for (int i = 0; i < msgs.length; i++) {
                ILabel label = ui.newLabel(msgs[i], font);
                msgView.add(label, new LayoutParams(1).setMargins(0, 5, 0, 5));
            }
            dataView = msgView;
        } else {
            dataView = ui.newLabel(msg, font);
        }
        view.add(dataView, new LayoutParams().setGravity(17));
        new ConfirmDialogView(context.getMainViewModule(), title,
                view).setButton("全部自动接单", "仅线上支付自动接单")
                .setHaveCloseButton(true)
                .showScale(width, height, confirmListener);
    }
}
