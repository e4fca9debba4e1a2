/*
 * Wraps a CFrameLayout in the shared LayoutWrap behaviour and adds only the name it reports as its
 * layout name.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.IFrameLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.CFrameLayout;

public class AndroidFrameLayout extends LayoutWrap implements IFrameLayout {
    private static final String TAG = "AndroidFrameLayout";

    public AndroidFrameLayout(Context context, UiBuilder ui) {
        super(new CFrameLayout(context), ui);
    }

    @Override
    protected String getLayoutName() {
        return TAG;
    }
}
