/*
 * Select item that exposes its bound text field and lets callers set its text.
 */
package com.px.ui;

import com.chen.iui.ITextField;
import com.px.view.uis.SelectItemData;

public interface IEditableSelect extends SelectItemData {
    public ITextField getCurrentInput();

    public void setText(String value);
}
