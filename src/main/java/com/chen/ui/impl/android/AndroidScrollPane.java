/*
 * Wraps one IView in a CScrollView so that content larger than the pane can scroll. setView
 * replaces the content, while the header, unit increment and page methods do nothing.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.layout.CScrollView;
import com.chen.util.Log;

public class AndroidScrollPane extends ViewWrap implements IScrollPane {
    private static final String TAG = "AndroidScrollPane";
    private final ScrollView scrollPane;

    AndroidScrollPane(UiBuilder uiBuilder, Context context, IView view, LayoutParams lp) {
        super(uiBuilder);
        scrollPane = new CScrollView(context);
        setView(view, lp);
    }

    @Override
    public View getContainerView() {
        return scrollPane;
    }

    @Override
    public void setVerticalUnitIncrement(int unitIncrement) {
    }

    @Override
    public final void setView(IView view, LayoutParams lp) {
        if (scrollPane.getChildCount() > 0) {
            // Android's ScrollView accepts only one direct child and throws on a second, so the
            // old content is removed before the new one is added.
            scrollPane.removeAllViews();
        }
        if (view != null) {
            Log.d(TAG, "layoutParams = %s", lp);
            // With null params the content wraps its size in both directions (-2, WRAP_CONTENT);
            // otherwise the width and height are copied into FrameLayout params.
            scrollPane.addView(view.getContainerView(), lp == null ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(lp.width, lp.height));
        }
    }

    @Override
    public void setHeader(IView view) {
    }

    @Override
    public void prePage() {
    }

    @Override
    public void nextPage() {
    }
}
