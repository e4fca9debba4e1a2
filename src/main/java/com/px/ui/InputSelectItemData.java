/*
 * Editable drop-down entry: a text field wrapped in a ValidateInput and placed in a frame layout,
 * which serves as the entry's view. The entry counts as selected when its text is non-empty, and
 * its content is that text.
 */
package com.px.ui;

import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

/**
 * 可编辑下拉框的下拉内容
 */
public class InputSelectItemData extends BaseSelectItemData implements IEditableSelect{
    private static final String TAG = "InputSelectItemData";
    private final ValidateInput input;
    private final ILayout main;
    public InputSelectItemData(UiBuilder ui, Font font, String hint, String content, InfoEditListener editListener) {
        ITextField ret = ui.newTextField(hint, content);
        ret.setEmptyBackGround(true);
        ret.setFont(font);
        this.input = new ValidateInput(ui, font, 8, ret);
        // Edits are filtered by a LengthEditFilter built with a limit of 64.
        this.input.setEditFilter(new LengthEditFilter(64));
        this.main = ui.newFrameLayout();
        this.main.add(input.getIView(), new LayoutParams(-1, -1));
        // The listener is called once right away, so it sees the starting content's state before
        // any edit.
        input.getInput().addEditListener(editListener);
        editListener.onInputChange(input);
    }
    @Override
    public boolean isSelected() {
        return !StringTool.isEmpty(input.getText());
    }
    @Override
    public String getContent() {
        return input.getText();
    }
    @Override
    public void onClicked(ViewItem<SelectItemData> vi) {
    }

    public String getText() {
        return input.getText();
    }

    @Override
    public void setText(String text) {
        input.setText(text);
    }

    @Override
    public ILayout getView() {
        return main;
    }
    public ValidateInput getInput() {
        return input;
    }
    @Override
    public ITextField getCurrentInput() {
        return input.getInput();
    }
}
