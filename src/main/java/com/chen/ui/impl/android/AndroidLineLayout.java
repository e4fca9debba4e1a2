/*
 * Wraps a CLineLayout, either in its default form or of a given type, and forwards the weight
 * count to it. Its reported name depends on the layout's orientation, and isLineLayout always
 * answers true.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.CLineLayout;

public class AndroidLineLayout extends LayoutWrap implements ILineLayout {
    private static final String TAG = "AndroidLineLayout";


    public AndroidLineLayout(Context context, UiBuilder ui) {
        super(new CLineLayout(context), ui);
    }

    public AndroidLineLayout(Context context, AndroidUiBuilder ui, int type) {
        super(new CLineLayout(context, type), ui);
    }

    @Override
    public void setWeightCount(int count) {
        ((CLineLayout) layout).setWeightCount(count);
    }

    @Override
    protected String getLayoutName() {
        // Orientation value 1 reports the vertical name, and any other value reports the plain
        // one.
        return ((CLineLayout) layout).getOrientation() == 1 ? "VerticalLineLayout" : "LineLayout";
    }

    @Override
    public boolean isLineLayout() {
        return true;
    }
}
