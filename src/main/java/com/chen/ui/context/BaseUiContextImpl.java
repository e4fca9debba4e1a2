/*
 * Shows dialogs and toasts as a stack of full-size backdrop panels over the content view in one
 * root layout. Each open dialog is a DialogInfo in dialogs, kept in show order, and current tracks
 * the last one, which a backdrop click or closeDialog() closes. On Android a new panel is simply
 * added to the root; elsewhere the root is cleared and refilled with every panel, newest first,
 * then the content view. Toasts are centered dialogs built on the UI thread and closed about 1.5 s
 * later by a worker task that hands back to the UI thread.
 */
package com.chen.ui.context;

import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;

import java.util.ArrayList;

public class BaseUiContextImpl implements BaseUiContext, ClickListener {

    private static final String TAG = BaseUiContextImpl.class.getSimpleName();
    private final UiBuilder ui;
    /**
     * Shared by every backdrop panel and the content view when they are added to the root.
     */
    private final LayoutParams fullLayoutParams = new LayoutParams(-1, -1);
    private final ILayout all;
    /**
     * Open dialogs in show order; the last entry is the top one.
     */
    private final ArrayList<DialogInfo> dialogs;
    private final BufferedImage translucent;

    private IFrame frame;
    /**
     * Mirror of the last entry of dialogs, refreshed by updateCurrent after each close; null when
     * none is open.
     */
    private DialogInfo current = null;
    private IView currentView;  //当前内容
    private KeyEventDispatcher keyEventDispatcher;

    public BaseUiContextImpl(UiBuilder ui, ILayout all, IFrame frame) {
        this.ui = ui;
        this.all = all;
        this.frame = frame;
        this.dialogs = new ArrayList<>();
        this.translucent = ui.loadImage("/img/translucent.png");
    }

    @Override
    public UiBuilder getUiBuilder() {
        return ui;
    }

    private void showDialogView(DialogInfo dialogInfo) {
        // Builds and caches this dialog's backdrop panel; later getView calls return the same
        // panel whatever their arguments.
        IView translucentPanel = dialogInfo.getView(ui, translucent);
        if (!dialogInfo.isCanTouchOther()) { //拦截触摸 监听点击事件
            // Blocking backdrops get the click listener so touches stop there; onClick then
            // decides whether the click also closes the dialog.
            translucentPanel.setOnClickListener(this);
        }
        if (ui.isAndroid()) { //android 直接叠加
            all.add(translucentPanel, fullLayoutParams);
        } else { //其他平台 重新添加全部
            // Refills from newest to oldest with the content view last; each getView returns its
            // already cached panel.
            all.removeAll();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                all.add(dialogs.get(i).getView(ui, translucent), fullLayoutParams);
            }
            all.add(currentView, fullLayoutParams);
        }
        all.doLayout();
        all.repaint();
    }

    /**
     * Searches from the newest entry by identity, removing and returning the match; returns null
     * for a null or unknown view.
     */
    private DialogInfo checkCloseDialog(IView view) {
        if (view != null) {
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                DialogInfo info = dialogs.get(i);
                if (info.getDialog() == view) {
                    dialogs.remove(i);
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public void closeDialog(IView view) {
        DialogInfo info = checkCloseDialog(view);
        if (info != null) {
            // A null builder is fine here because the panel was cached when the dialog was shown.
            all.remove(info.getView(ui, null));
            all.repaint();
            if (info == current) {
                current = null;
            }
            // Recomputes current from what is left, e.g. with A, B, C open, closing B keeps C
            // current and closing C makes B current.
            updateCurrent();
            // The callback runs after the list and current are updated, so a dialog it opens
            // becomes the new top.
            info.close();
        }
    }

    @Override
    public boolean isDialogShowing(IView view) {
        if (view != null) {
            for (int i = 0; i < dialogs.size(); i++) {
                if (dialogs.get(i).getDialog() == view) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showDialog(IView view, LayoutParams layoutParams, boolean emptyBackGround, boolean canTouchOther) {
        showDialog(view, layoutParams, emptyBackGround, canTouchOther, null);
    }

    @Override
    public IFrame getFrame() {
        return frame;
    }

    @Override
    public void updateView() {
        all.doLayout();
        all.repaint();
    }

    public void closeDialog() {
        if (dialogs.size() > 0) {
            closeDialog(dialogs.get(dialogs.size() - 1).getDialog());
        }
    }

    public void closeAllDialog() {
        // Each pass removes one entry and runs its callback, newest first; a callback that opens
        // another dialog adds an entry this loop also closes.
        while (dialogs.size() > 0) {
            closeDialog(dialogs.get(dialogs.size() - 1).getDialog());
        }
    }

    private void updateCurrent() {
        if (dialogs.isEmpty()) {
            current = null;
        } else {
            current = dialogs.get(dialogs.size() - 1);
        }
    }

    @Override
    public void onClick(IView view) {
        // Only a click on the top dialog's backdrop counts, and only if that dialog has
        // emptyBackGround set; clicks on lower backdrops are ignored.
        if (current != null && current.isEmptyBackGround() && view == current.getView(null, translucent)) {
            closeDialog();
        }
    }

    @Override
    public void showDialog(IView view, LayoutParams layoutParams, boolean emptyBackGround, boolean canTouchOther, Runnable closeCallBack) {
        if (checkShowDialog(view)) {
            // The entry is appended before showDialogView because the non-Android path rebuilds
            // the root from the list.
            dialogs.add(current = new DialogInfo(view, layoutParams, emptyBackGround, canTouchOther, closeCallBack));
            showDialogView(current);
        }
    }

    /**
     * Rejects null and any view already open, compared by identity, so a dialog is in the stack at
     * most once.
     */
    private boolean checkShowDialog(IView view) {
        if (view != null) {
            for (int i = 0; i < dialogs.size(); i++) {
                if (dialogs.get(i).getDialog() == view) {
                    return false;//已经在dialog中 请不要重复添加
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 直接铺满全屏的dialog
     */
    public void showFullDialog(IView view, Runnable closeCallBack) {
        // Shown through the same path as other dialogs, so its panel is cached and it becomes current.
        if (checkShowDialog(view)) {
            LayoutParams lp = this.fullLayoutParams;
            // Blocks touches below and, with emptyBackGround true, draws no translucent image and
            // closes when its backdrop is clicked.
            dialogs.add(current = new DialogInfo(view, lp, true, false, closeCallBack));
            showDialogView(current);
        }
    }

    /**
     * 指定好宽高的 居中 dialog
     */
    public void showCenterDialog(IView view, int width, int height, boolean emptyBackGround, Runnable closeCallBack) {
        if (checkShowDialog(view)) {
            LayoutParams lp = new LayoutParams(width, height).setGravity(17);
            // Always blocks touches below; whether a backdrop click closes it depends on
            // emptyBackGround.
            dialogs.add(current = new DialogInfo(view, lp, emptyBackGround, false, closeCallBack));
            showDialogView(current);
        }
    }

    /**
     * 设置当前内容
     */
    public IView setCurrentView(IView currentView) {
        // Only stored; in this class it reaches the root only through the non-Android rebuild in
        // showDialogView.
        this.currentView = currentView;
        return currentView;
    }

    public void setFrame(IFrame frame) {
        this.frame = frame;
    }

    @Override
    public void showToast(String msg) {
        showToast(null, msg, null);
    }

    @Override
    public void showToast(String img, String msg) {
        showToast(img, msg, null);
    }

    @Override
    public void showToast(final String img, final String msg, final Runnable toastEndCallBack) {
        // Toast views are built only on the UI thread; calls from other threads are reposted with
        // the same arguments.
        if (ui.isUiThread()) {
            doShowToast(img, msg, toastEndCallBack);
        } else {
            ui.invokeLater(new Runnable() {
                @Override
                public void run() {
                    doShowToast(img, msg, toastEndCallBack);
                }
            });
        }
    }

    private IView getDataView(UiBuilder ui, String msg, Font font) {
        // A null msg throws NullPointerException here. Since off must be above 0, a message
        // starting with a newline stays one label, while A, newline, B becomes two stacked labels
        // with a margin of 5 above and below each.
        int off = msg.indexOf('\n');
        IView dataView;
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
        return dataView;
    }

    private void doShowToast(final String img, final String msg, final Runnable toastEndCallBack) {
        Log.d(TAG, "doShowToast %s %s %s", img, toastEndCallBack, msg);

        ILineLayout view = ui.newVerticalLineLayout();
        view.add(ui.newLabel("提示", ui.newScaleFont(1, 20)), new LayoutParams().setGravity(1).setScaleMargins(ui,0,10,0,10));
        ILayout msgView = ui.newFrameLayout();
        ILayout center = ui.newLineLayout();

        if (img != null) {
            CImage mimg = ui.loadCImage(img);
            // The image is added only if it loads and is wider than 1; otherwise the toast shows
            // text alone.
            if (mimg != null && mimg.getWidth() > 1) {
                ILayout imgLayout = ui.newFrameLayout();
                imgLayout.setBackGroundImage(mimg);
                imgLayout.setBackImageMode((byte) 1);
                center.add(imgLayout.toJPanel(), new LayoutParams(ui, 40, 28).setGravity(16).setMargins(0, 0, ui.scaleFont(10), 0));
            }
        }

        center.add(getDataView(ui, msg, ui.newScaleFont(16)), new LayoutParams().setGravity(16));

        msgView.add(center, new LayoutParams().setGravity(17));
        view.add(msgView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui,8,0,8,20));

        final IView dialog = view.toJPanel();
        // emptyBackGround false draws the translucent backdrop, and by onClick a backdrop click
        // never closes the toast; the size is 500 by 200 through scaleFont.
        showCenterDialog(dialog, ui.scaleFont(500), ui.scaleFont(200), false, toastEndCallBack);

        // The same task runs twice: first on a worker thread, where it sleeps 1.5 s and sets
        // close, then it is passed to invokeLater so its second run takes the close branch on the
        // UI thread.
        ThreadTool.excute(new BaseRunTask() {
            private boolean close = false;

            @Override
            public void subRun() {
                if (!close) {
                    IOTool.safeSleep(1500);
                    close = true;
                    ui.invokeLater(this);//等待1.5秒后 切换到主线程 自动关闭
                } else {
                    Log.d(TAG, "closeToast %s %s %s", img, toastEndCallBack, msg);
                    // Does nothing if the toast was already closed, so its callback is not run
                    // twice.
                    closeDialog(dialog);
                }
            }

            @Override
            public String getThreadName() {
                return "自动关闭提示消息(" + msg + ")线程";
            }
        });
    }

    @Override
    public int getX(IView view) {
        return all.getX(view);
    }

    @Override
    public int getY(IView view) {
        return all.getY(view);
    }

    @Override
    public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
        // Unregisters the old dispatcher before registering the new one; passing the same instance
        // again does nothing, and null only unregisters.
        KeyEventDispatcher old = this.keyEventDispatcher;
        if (old != keyEventDispatcher) {
            if (old != null) {
                ui.removeKeyEventDispatcher(old);
            }
            this.keyEventDispatcher = keyEventDispatcher;
            if (keyEventDispatcher != null) {
                ui.addKeyEventDispatcher(keyEventDispatcher);
            }
        }
    }

    @Override
    public KeyEventDispatcher getKeyEventDispatcher() {
        return keyEventDispatcher;
    }
}
