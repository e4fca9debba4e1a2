/*
 * Shows a subclass-built layout in a separate window owned by a frame and hides it as soon as its
 * panel loses focus. The window and panel are created on the first showView and reused afterwards,
 * and only the bounds change. focusLost records the hide time, so checkCloseTime can report
 * whether more than 100 ms have passed since then.
 */
package com.px.view.uis;

import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IWindow;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.FocusListener;
import com.chen.util.Log;
import com.chen.util.TimeTool;

public abstract class PopUpView implements FocusListener {

    private static final String TAG = "PopUpView";

    private final UiBuilder uiBuilder;
    private ILayout view = null;
    private IWindow frame = null;
    private long closeTime;

    protected abstract ILayout initView();

    public PopUpView(UiBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
        this.closeTime = 0L;
    }


    public final void hideView() {
        if (frame != null) frame.setVisible(false);
    }


    public final ILayout getView() {
        if (view == null) view = initView();
        return view;
    }


    public final void showView(IFrame owner, int x, int y, int width, int height) {
        if (frame == null) {
            frame = uiBuilder.newWindow(owner);
            IView panel = getView().toJPanel();
            frame.add(panel);
            panel.setFocusable(true);
            panel.addFocusListener(this);
            // Focus is requested only on the first show; the focus listener added just above is
            // what hides the window later.
            panel.requestViewFocus();
        }
        Log.d(TAG, "showView(%d,%d,%d,%d)", x, y, width, height);
        frame.setBounds(x, y, width, height);
        frame.setVisible(true);
    }

    @Override
    public void focusGained(IView e) {
    }

    @Override
    public final void focusLost(IView e) {
        frame.setVisible(false);
        closeTime = TimeTool.localTime();
    }

    public final long getCloseTime() {
        return closeTime;
    }


    public boolean checkCloseTime() {
        // True once more than 100 ms of local time have passed since the last focus-loss hide, and
        // also true while closeTime is still 0.
        return TimeTool.localTime() - closeTime > 100;
    }
}
