/*
 * Wraps an InputLayout built from label and view-getter arrays, start offsets, vertical padding
 * and a label font. The base class holds that layout, and this class casts it back to InputLayout
 * to pass on the minimum line height.
 */
package com.chen.ui.impl.android;

import com.chen.awt.Font;
import com.chen.iui.IInputLayout;
import com.chen.iui.IViewGetter;
import com.chen.ui.impl.android.layout.InputLayout;

public class AndroidInputLayout extends LayoutWrap implements IInputLayout {
    private static final String TAG = "AndroidInputLayout";

    public AndroidInputLayout(AndroidUiBuilder ui, String[] labels, IViewGetter[] views,
                              int initx, int inity, int pady,
                              Font labelFont) {
        super(new InputLayout(ui, labels, views, initx, inity, pady, labelFont), ui);
    }

    @Override
    public void setLineMinHeight(int lineMinHeight) {
        ((InputLayout) layout).setLineMinHeight(lineMinHeight);
    }

    @Override
    protected String getLayoutName() {
        return TAG;
    }
}
