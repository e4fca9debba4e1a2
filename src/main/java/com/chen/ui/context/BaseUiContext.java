package com.chen.ui.context;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrame;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

/**
 * UI services for one frame: toasts, stacked dialogs, view positions and the single active key
 * dispatcher.
 */
public interface BaseUiContext {

    void showToast(String msg);

    void showToast(String img, String msg);

    /**
     * toastEnd runs when the toast dialog is closed, either automatically or by closing it early.
     */
    void showToast(String img, String msg, Runnable toastEnd);

    /**
     * Lays out and repaints the root layout without changing the dialog stack.
     */
    void updateView();

    /**
     * @param view           Dialog内容
     * @param layoutParams   Dialog布局
     * @param emptyBackGround Dialog背景透明
     * @param canTouchOther  触摸穿透
     */
    void showDialog(IView view, LayoutParams layoutParams, final boolean emptyBackGround, final boolean canTouchOther);

    /**
     * @param view           Dialog内容
     * @param layoutParams   Dialog布局
     * @param emptyBackGround Dialog背景透明
     * @param canTouchOther  触摸穿透
     * @param closeCallBack  退出回调
     */
    void showDialog(IView view, LayoutParams layoutParams, final boolean emptyBackGround, final boolean canTouchOther,
                    final Runnable closeCallBack);

    /**
     * 关闭Dialog
     */
    void closeDialog(IView view);

    /**
     * Dialog 是否显示
     */
    boolean isDialogShowing(IView view);

    /**
     * @return View在父布局中的x坐标
     */
    int getX(IView view);

    /**
     * @return View在父布局中的y坐标
     */
    int getY(IView view);

    KeyEventDispatcher getKeyEventDispatcher();

    /**
     * Replaces the registered dispatcher; passing null only unregisters the old one.
     */
    void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);

    UiBuilder getUiBuilder();

    IFrame getFrame();
}
