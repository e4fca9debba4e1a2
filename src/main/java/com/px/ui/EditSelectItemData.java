/*
 * Select item that takes over a ValidateInput when a row binds it.
 */
package com.px.ui;

import com.chen.ui.ValidateInput;
import com.px.view.uis.SelectItemData;

public interface EditSelectItemData extends SelectItemData{
    public void onBindInput(ValidateInput input);
}
