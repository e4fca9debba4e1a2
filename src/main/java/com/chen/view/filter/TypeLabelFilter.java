/*
 * Narrows the label text match by also testing the matched label's parent view against the
 * selected layout kind.
 */
package com.chen.view.filter;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;

public class TypeLabelFilter extends LabelFilter {
    private static final String TAG = "TypeLabelFilter";

    // 父视图类型：0 任意，1 IFrameLayout，2 ILineLayout，3 全部不通过
    private int type = 0;

    public TypeLabelFilter(String value) {
        super(value);
    }

    @Override
    public boolean check(IView view) {
        // The parent is fetched only after the text check passes, so non-labels and unmatched
        // labels never reach checkType.
        boolean pass = super.check(view);
        if (pass) {
            pass = checkType(view.getParentView());
        }
        return pass;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Example: with type 1, a label whose text matches but whose parent is an ILineLayout fails.
     * Type 0, or any number not listed, falls to default and passes every parent, and for types 1
     * and 2 a null parent fails because instanceof is false on null.
     */
    private boolean checkType(IView view) {
        boolean pass = true;
        switch (type) {
            case 3:
                pass = false;
                break;
            case 1:
                pass = view instanceof IFrameLayout;
                break;
            case 2:
                pass = view instanceof ILineLayout;
                break;
            default:
                break;
        }
        return pass;
    }
}
