/*
 * Holds one open dialog's settings and lazily builds the full-size backdrop panel that wraps it,
 * caching that panel so later getView calls return the same one; close runs the optional callback.
 */
package com.chen.ui.context;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class DialogInfo {

    private static final String TAG = DialogInfo.class.getSimpleName();

    private final IView dialog;
    private final LayoutParams layoutParams;
    private final boolean emptyBackGround;
    private final boolean canTouchOther;
    private final Runnable closeCallBack;

    private ILayout translucentPanel;

    public DialogInfo(IView dialog, LayoutParams layoutParams, boolean emptyBackGround, boolean canTouchOther, Runnable closeCallBack) {
        this.dialog = dialog;
        this.layoutParams = layoutParams;
        this.emptyBackGround = emptyBackGround;
        this.canTouchOther = canTouchOther;
        this.closeCallBack = closeCallBack;
    }

    public IView getDialog() {
        return dialog;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isEmptyBackGround() {
        return emptyBackGround;
    }

    public boolean isCanTouchOther() {
        return canTouchOther;
    }

    public IView getView(UiBuilder uiBuilder, BufferedImage translucent) {
        if (translucentPanel == null) {
            // A dialog that already has a parent reuses that parent, cast to ILayout, as its
            // backdrop, leaving uiBuilder and translucent unused.
            IView parent = dialog.getParentView();
            if (parent == null) {
                ILayout translucentLayout = uiBuilder.newFrameLayout();
                translucentPanel = translucentLayout;
                translucentLayout.setBackGroundColor(0);
                // The ImagePainter border draws the translucent image across the panel unless
                // emptyBackGround is true.
                translucentLayout.setBorder(new ImagePainter(emptyBackGround, translucent));
                translucentLayout.add(dialog, layoutParams);
            } else {
                translucentPanel = (ILayout) parent;
            }
        }
        // Once cached, the arguments are ignored, which is why callers may pass null for them.
        return translucentPanel.toJPanel();
    }


    public void close() {
        if (closeCallBack != null) {
            closeCallBack.run();
        }
    }

}
