/*
 * Base for dialogs shown through a BaseUiContext. A subclass supplies initView, whose panel is
 * built on the first show and reused for every later show, hide and showing check. The showView
 * overloads differ only in placement, in whether other regions stay touchable and in the optional
 * close callback.
 */
package com.px.view.uis;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.ui.context.BaseUiContext;

public abstract class PopUpDialog {

    private static final String TAG = "PopUpDialog";
    protected final BaseUiContext uiContext;
    private IView view = null;

    public PopUpDialog(BaseUiContext uiContext) {
        this.uiContext = uiContext;
    }

    public final void hideView() {
        // Before the first showView the view is still null, so this call and isDialogShowing pass
        // null to the context.
        uiContext.closeDialog(view);
    }

    public final boolean isDialogShowing() {
        return uiContext.isDialogShowing(view);
    }


    private IView getView() {
        if (view == null) view = initView().toJPanel();
        return view;
    }


    public final void showView(final LayoutParams layoutParams, boolean canTouchOther) {
        uiContext.showDialog(getView(), layoutParams, true, canTouchOther);
    }

    public final void showView(int x, int y, int width, int height) {
        uiContext.showDialog(getView(), new LayoutParams(width, height).setMargins(x, y, 0, 0), true, false);
    }

    public final void showView(int x, int y, int width, int height, Runnable closeCallBack) {
        uiContext.showDialog(getView(), new LayoutParams(width, height).setMargins(x, y, 0, 0), true, false, closeCallBack);
    }

    protected abstract ILayout initView();

    public BaseUiContext getContext() {
        return uiContext;
    }
}
