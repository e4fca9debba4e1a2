/*
 * Matches text field views by their default value: a non-text-field always fails, and a text field
 * passes when the wanted default is empty or equals its own default exactly.
 */
package com.chen.view.filter;

import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.util.StringTool;

public class TextFieldFilter implements ViewFilter {
    private static final String TAG = "TextFieldFilter";
    
    private String defaultValue; //ITextField.getDefaultValue() 的值

    public TextFieldFilter(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean check(IView view) {
        if (view instanceof ITextField) {
            // An empty wanted default acts as a wildcard, so every text field passes.
            if (StringTool.isEmpty(defaultValue)) {
                return true;
            }
            // The comparison is exact and case-sensitive, and a field with a null default fails
            // here.
            if (defaultValue.equals(((ITextField) view).getDefaultValue())) {
                return true;
            }
        }
        return false;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
