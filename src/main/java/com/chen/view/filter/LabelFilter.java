/*
 * Matches label views: a non-label always fails, and a label passes when the wanted text is empty
 * or equals the label's text exactly.
 */
package com.chen.view.filter;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.util.StringTool;

public class LabelFilter implements ViewFilter {
    private static final String TAG = "LabelFilter";

    private String value; //ILabel.getText() 的值

    public LabelFilter(String value) {
        this.value = value;
    }

    @Override
    public boolean check(IView view) {
        if (view instanceof ILabel) {
            // An empty wanted value acts as a wildcard, so every label passes whatever its text
            // is.
            if (StringTool.isEmpty(value)) {
                return true;
            }
            // Calling equals on the wanted value means a label with null text fails rather than
            // throwing.
            if (value.equals(((ILabel) view).getText())) {
                return true;
            }
        }
        return false;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
