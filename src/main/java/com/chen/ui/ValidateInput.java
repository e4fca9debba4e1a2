/*
 * Wraps a caller-supplied text field in a bordered horizontal row with an error label after it, so
 * a form can show a validation message beside the input. The static newTextField overloads all
 * funnel into one factory, which builds a plain or password field with an empty background and the
 * given font. setErrValue keeps the last message in errValue and touches the label and layout only
 * when that message changes. getText and getIntValue read the wrapped field.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.util.NumTool;
import com.chen.util.StringTool;

public class ValidateInput implements IViewGetter {

    private static final String TAG = "ValidateInput";
    private final ILineLayout view;
    /**
     * Last message shown in errLabel; it starts equal to the label's initial text so the two stay
     * in step.
     */
    private String errValue;
    private final ILabel errLabel;
    private final ITextField input;

    public ValidateInput(UiBuilder ui, Font font, int leftMargin, ITextField input) {
        // yMargin defaults to 0.
        this(ui, font, leftMargin, 0, input);
    }

    public ValidateInput(UiBuilder ui, Font font, int leftMargin, ITextField input, Color color) {
        this(ui, font, leftMargin, 0, input, color);
    }

    /**
     * Default style is a light gray border of width scaleFont(2) and red error text. leftMargin
     * and the error label's right margin go through ui.scaleFont, but yMargin is used unscaled.
     */
    public ValidateInput(UiBuilder ui, Font font, int leftMargin, int yMargin, ITextField input) {
        this.view = ui.newLineLayout();
        errValue = "";
        errLabel = ui.newLabel("", font);
        this.input = input;
        this.view.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
        errLabel.setForeGround(Color.RED);
        view.add(input, new LayoutParams(0, -2).setWeight(1).setMargins(ui.scaleFont(leftMargin), yMargin, 0, yMargin).setGravity(16));
        view.add(errLabel, new LayoutParams(16).setMargins(0, 0, ui.scaleFont(10), 0));
    }

    /**
     * Same layout as the constructor above, but the border uses the given color and a width of
     * scaleFont(1).
     */
    public ValidateInput(UiBuilder ui, Font font, int leftMargin, int yMargin, ITextField input, Color color) {
        this.view = ui.newLineLayout();
        errValue = "";
        errLabel = ui.newLabel("", font);
        this.input = input;
        this.view.addBorder(color, ui.scaleFont(1));
        errLabel.setForeGround(Color.RED);
        view.add(input, new LayoutParams(0, -2).setWeight(1).setMargins(ui.scaleFont(leftMargin), yMargin, 0, yMargin).setGravity(16));
        view.add(errLabel, new LayoutParams(16).setMargins(0, 0, ui.scaleFont(10), 0));
    }

    public static ITextField newTextField(UiBuilder ui, Font font) {
        return newTextField(ui, font, false);
    }

    /**
     * Always builds a non-password field and sets the input type after creation.
     */
    public static ITextField newTextField(UiBuilder ui, Font font, int inputType) {
        ITextField ret = newTextField(ui, font, false);
        ret.setInputType(inputType);
        return ret;
    }

    public static ITextField newTextField(UiBuilder ui, Font font, String defaultValue) {
        return newTextField(ui, font, defaultValue, false);
    }

    public static ITextField newTextField(UiBuilder ui, Font font, String defaultValue, int inputType) {
        ITextField ret = newTextField(ui, font, defaultValue, false);
        ret.setInputType(inputType);
        return ret;
    }

    public static ITextField newTextField(UiBuilder ui, Font font, boolean password) {
        return newTextField(ui, font, "", password);
    }

    /**
     * Every overload ends here: password picks newPasswordField over newTextField, and both kinds
     * get an empty background and the font.
     */
    public static ITextField newTextField(UiBuilder ui, Font font, String defaultValue, boolean password) {
        ITextField field;
        if (password) {
            field = ui.newPasswordField("", defaultValue);
        } else {
            field = ui.newTextField("", defaultValue);
        }
        field.setEmptyBackGround(true);
        field.setFont(font);
        return field;
    }

    public IView getView() {
        return view.toJPanel();
    }

    public ILayout getLayout() {
        return view;
    }

    public ITextField getInput() {
        return input;
    }

    public void setEditFilter(EditFilter editFilter) {
        input.setEditFilter(editFilter);
    }

    public String getText() {
        return input.getText();
    }

    public void setText(String str) {
        input.setText(str);
    }

    /**
     * Skips the label update and doLayout when the message equals the current one, so repeated
     * calls with the same message do no layout work.
     */
    public void setErrValue(String errValue) {
        if (!StringTool.equals(errValue, this.errValue)) {
            this.errValue = errValue;
            errLabel.setText(errValue);
            view.doLayout();
        }
    }

    /**
     * Parses the field's current text with NumTool.atoi.
     */
    public int getIntValue() {
        return NumTool.atoi(getText());
    }

    public void setErrColor(Color color) {
        errLabel.setForeGround(color);
    }

    public void setEnable(boolean enable) {
        input.setEnable(enable);
    }

    @Override
    public IView getIView() {
        return view.toJPanel();
    }
}
