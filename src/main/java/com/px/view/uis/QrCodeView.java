/*
 * Builds and shows a centred dialog holding a QR code for a given string, with a title, an
 * optional subtitle and a close button. show only queues run through invokeLater. run builds the
 * layout, installs a ConfirmViewKeyEventDispatcher that is given this object as its listener, and
 * opens the dialog. Every closing path goes through close, which restores the saved dispatcher
 * before closing the dialog. Those paths are the close button, onAction, and any click whose view
 * lacks the open-URL id.
 */
package com.px.view.uis;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.qrcode.QrTool;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;

public class QrCodeView implements Runnable, ClickListener, ConfirmActionListener {

    private static final String TAG = "QrCodeView";

    private final PxClientModuleManager context;
    private final String title;
    private final String subTitle;
    private final String qrcode;
    /**
     * Id put on the QR image so that onClick can tell a click on it apart from the close button.
     */
    private static final int CMD_OPEN_URL = 999888;
    private KeyEventDispatcher oldKeyEventDispatcher;

    private IView view;

    private boolean openBrowser = false;

    public QrCodeView(PxClientModuleManager context, String qrcode, String title, String subTitle) {
        this.context = context;
        this.title = title;
        this.qrcode = qrcode;
        this.subTitle = subTitle;
        Log.d(TAG, "\ntitle=%s\nqrcode=%s", title, qrcode);
    }

    public QrCodeView setOpenBrowser(boolean openBrowser) {
        this.openBrowser = openBrowser;
        return this;
    }

    public void show() {
        context.getUiBuilder().invokeLater(this);
    }

    private void close() {
        // close relies on run having executed first, because run saves the dispatcher and sets
        // view.
        context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
        context.getMainViewModule().closeDialog(view);
    }

    @Override
    public void run() {
        UiBuilder ui = context.getUiBuilder();
        IFrameLayout main = ui.newFrameLayout();
        main.setBackImageMode((byte) 1);
        main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));

        ILineLayout center = ui.newVerticalLineLayout();

        int margin = ui.scaleFont(20);
        main.add(center, new LayoutParams(-1, -1).setMargins(margin, margin, margin, margin));

        IFrameLayout titleFrame = ui.newFrameLayout();
        titleFrame.add(ui.newLabel(title, ui.newScaleFont(1, 28)), new LayoutParams(17));

        IImageButton close = ConfirmDialogView.newCloseButton(ui);
        titleFrame.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));

        close.setOnClickListener(this);

        center.add(titleFrame, new LayoutParams(-1, -2));

        // Dialog height starts from a scaled 430 and grows by a scaled 30 when a subtitle line is
        // added, while the width stays a scaled 400.
        int height = ui.scaleFont(400 + 30);
        if (StringTool.isNotEmpty(subTitle)) {
            center.add(ui.newLabel(subTitle, ui.newScaleFont(1, 18)), new LayoutParams(1).setMargins(0, ui.scaleFont(10), 0, 0));
            height += ui.scaleFont(30);
        }

        IFrameLayout qrcodeView = ui.newFrameLayout();

        // The image is generated at a scaled size of 300, and its actual width and height size the
        // frame that shows it.
        BufferedImage img = QrTool.genQRCodeImage(qrcode, ui.scaleFont(300));

        qrcodeView.setBackGroundImage(new CImage("", img));
        // The image takes clicks only when openBrowser is set; a click then opens the encoded
        // string as a URL instead of closing.
        if (openBrowser) {
            qrcodeView.setOnClickListener(this);
            qrcodeView.setId(CMD_OPEN_URL);
            qrcodeView.setCursor(12);
        }

        center.add(qrcodeView.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()).setGravity(1)
                .setMargins(0, ui.scaleFont(20), 0, 0));

        // The current dispatcher is saved before it is replaced, so close can put it back.
        oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
        context.getMainViewModule().setKeyEventDispatcher(new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this));
        context.getMainViewModule().showCenterDialog(this.view = main.toJPanel(), ui.scaleFont(400), height);
    }

    @Override
    public void onClick(IView view) {
        // A null view or any other id falls through to close.
        if (view != null && view.getId() == CMD_OPEN_URL) {
            context.getUiBuilder().openUrl(this.qrcode);
        } else {
            close();
        }
    }

    @Override
    public void onAction(boolean confirm) {
        close();
    }
}
