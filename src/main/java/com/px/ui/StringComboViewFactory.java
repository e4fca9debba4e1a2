/*
 * ComboViewFactory for plain strings: each item is an ObjLabel using one shared font, the
 * displayed text is the string itself, and the selection hooks do nothing.
 */
package com.px.ui;

import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.chen.ui.ComboViewFactory;
import com.px.view.uis.ObjLabel;

/**
 * 描述：字符串ComboView
 */
public class StringComboViewFactory implements ComboViewFactory<ObjLabel<String>, String> {
    private static final String TAG = "StringComboViewFactory";
    private final UiBuilder uiBuilder;
    private final Font labelFont;

    public StringComboViewFactory(UiBuilder uiBuilder, Font labelFont) {
        this.uiBuilder = uiBuilder;
        this.labelFont = labelFont;
    }

    @Override
    public ObjLabel<String> newView() {
        return new ObjLabel<>(uiBuilder, labelFont);
    }
    @Override
    public String getText(String s) {
        return s;
    }
    @Override
    public void itemSelected(ObjLabel<String> vi) {
    }
    @Override
    public void itemUnSelected(ObjLabel<String> vi) {
    }
}
