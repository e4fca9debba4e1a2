/*
 * Shows a pushed title and message in a ConfirmDialogView, and opens the attached link when the
 * user confirms or clicks the message text. show posts run to the UI thread, and run builds the
 * dialog around a single label.
 */
package com.px.bill.view.pos;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.event.pos.RequestShowMessage;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class RequestShowMessageDialog extends BaseMessageDialog implements Runnable, ConfirmListener {
    private static final String TAG = "RequestShowMessageDialog";
    private final RequestShowMessage rp;

    public RequestShowMessageDialog(
        PxClientModuleManager context, RequestShowMessage rp
    ) {
        super(context);
        this.rp = rp;
        this.title = rp.getTitle();
        this.message = rp.getMessage();
    }

    @Override
    protected void doAction() {
        String url = rp.getUrl();
        // Only http and https links are opened. An empty url, or one with any other scheme, makes
        // the action do nothing.
        if (StringTool.isNotEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            context.getUiBuilder().openUrl(url);
        }
    }

    public void show() {
        context.getUiBuilder().invokeLater(this);
    }

    @Override
    public void run() {
        UiBuilder ui = context.getUiBuilder();
        ILabel label = super.newLabel(ui, ui.newScaleFont(16), new Color(-12040614), message, 2);
        label.setHorizontalAlignment(0);
        // This listener calls doAction directly, so clicking the text opens the link without going
        // through the confirm buttons.
        label.setOnClickListener(new ClickListener() {

            @Override
            public void onClick(IView view) {
                doAction();
            }
        });
        new ConfirmDialogView(context.getMainViewModule(), title, label).showScale(320, this);
    }

    @Override
    public boolean onClicked(boolean confirm) {
        // Cancel leaves the link unopened.
        if (confirm) {
            doAction();
        }
        return true;
    }

}
