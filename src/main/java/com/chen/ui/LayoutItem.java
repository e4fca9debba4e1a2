/*
 * Holds one child of a Layout: either a nested Layout or an Android View, with the other left
 * null, plus its LayoutParams. Size and bounds requests dispatch on which one is set.
 */
package com.chen.ui;

import android.view.View;

import com.chen.awt.Dimension;

public class LayoutItem {
    private static final String TAG = "LayoutItem";
    private final Layout layout;
    private final LayoutParams layoutParams;
    private final View container;

    public LayoutItem(Layout ctl, LayoutParams layoutParams) {
        this.layout = ctl;
        this.layoutParams = layoutParams;
        this.container = null;
    }

    public LayoutItem(View ctl, LayoutParams layoutParams) {
        this.container = ctl;
        this.layoutParams = layoutParams;
        this.layout = null;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isLayout() {
        return layout != null;
    }

    public Layout getLayout() {
        return layout;
    }

    public View getContainer() {
        return container;
    }

    /**
     * Returns whichever child is present; Layout.remove compares this by identity.
     */
    public Object getView() {
        return layout != null ? layout : container;
    }

    public Dimension getPreferredSize(Dimension tmp) {
        if (layout != null) {
            tmp = layout.getPreferredSizeSub(tmp);
        } else {
            // A spec of 0 means unspecified with no size, so the view measures to its natural
            // size.
            container.measure(0, 0);
            tmp.width = container.getMeasuredWidth();
            tmp.height = container.getMeasuredHeight();
        }
        return tmp;
    }

    public void setBounds(Layout parent, int x, int y, int width, int height) {
        if (layout != null) {
            // A nested layout gets its position already offset by the parent's origin, while a
            // view gets relative coordinates because setContainerBounds adds the offset itself.
            layout.setBounds(parent.getX() + x, parent.getY() + y, width, height);
        } else {
            parent.setContainerBounds(container, x, y, width, height);
        }
    }
}
