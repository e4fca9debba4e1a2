/*
 * Builds a stepper control from a plus button, a bordered text field and a minus button, stacked
 * in one vertical layout. Both buttons send their clicks to onClick. For numeric input, onClick
 * adds the clicked button's id to the parsed number. For lunar input, it moves the text one step
 * through the month or day name list held by CalendarInputDialog. Which of these happens depends
 * on type and currentDateType, which callers set beforehand. Each new lunar value is also written
 * to the static CalendarInputDialog.oldMonth or oldDay, so every instance shares those two fields.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;

import java.util.Arrays;

/**
 * 这是1个步进式的输入框，由2个按钮,1个输入框组成，可输入数字或农历月、日
 */
public class NumInputView implements ClickListener {
    private static final String TAG = "NumInputView";
    private final ILineLayout view;
    private final ITextField numInput;
    private final ColorPanel add;
    private final ColorPanel dec;
    /**
     * Zero selects plain numeric stepping; any other value hands the choice to currentDateType.
     */
    private int type;

    /**
     * Read only when type is non-zero: 2 steps numerically, 0 steps through the lunar month names
     * and 1 through the lunar day names; any other value makes clicks change nothing.
     */
    private int currentDateType;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentDateType() {
        return currentDateType;
    }

    public void setCurrentDateType(int currentDateType) {
        this.currentDateType = currentDateType;
    }

    /**
     * margin is the gap above and below the framed text field, and value is the field's starting
     * text.
     */
    public NumInputView(UiBuilder ui, int margin, String value) {
        view = ui.newVerticalLineLayout();
        numInput = ui.newTextField(value);
        numInput.setEmptyBackGround(true);
        Color normal = new Color(-7237476);
        Color pressed = new Color(-1209085);
        Color textColor = Color.WHITE;
        Font font = ui.newScaleFont(1, 24);
        add = new ColorPanel(ui, "+", font, normal, pressed, textColor, textColor);
        dec = new ColorPanel(ui, "-", font, normal, pressed, textColor, textColor);
        IFrameLayout frame = ui.newFrameLayout();
        frame.addBorder(Color.GRAY, 2);
        frame.add(numInput, new LayoutParams(-1, -2).setGravity(16).setMargins(4, 0, 4, 0));
        // The same weight-1 LayoutParams instance is passed for both buttons, and the framed field
        // also gets weight 1, so all three share the height by equal weight.
        LayoutParams lp = new LayoutParams(-1, 0).setWeight(1);
        view.add(add.getView(), lp);
        view.add(frame.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setMargins(0, margin, 0, margin));
        view.add(dec.getView(), lp);
        // the button id is the step added to the value
        add.setId(1);
        // With id -1 the minus button takes the else branch of onClick, where this id is added to
        // the value, giving a step of minus one.
        dec.setId(-1);
        add.setOnClickListener(this);
        dec.setOnClickListener(this);
    }

    public ILineLayout getView() {
        return view;
    }

    public ITextField getNumInput() {
        return numInput;
    }

    @Override
    public void onClick(IView view) {

        // Both name tables are read from CalendarInputDialog on each click, so lunar stepping
        // follows whatever those arrays hold at that moment.
        String[] lunarStrArrayMonths = CalendarInputDialog.LUNAR_CALENDAR_MONTHS;
        String[] lunarStrArrayDays = CalendarInputDialog.LUNAR_CALENDAR_DAYS;

        // Id 1 is the plus button; every other id, including -1, goes to the decrement branch.
        if (view.getId() == 1) {

            if (type == 0) {
                // Example: text "7" with the plus button gives 7 + 1, so the field shows "8".
                int w = getValue();
                numInput.setText(String.valueOf(w + view.getId()));
            } else {
                if (getCurrentDateType() == 2) {
                    numInput.setText(String.valueOf(getValue() + view.getId()));
                } else if (getCurrentDateType() == 0) {
                    // Text that is not an exact entry of the month list leaves the field
                    // unchanged.
                    if (Arrays.asList(lunarStrArrayMonths).contains(numInput.getText())) {
                        for (int i = 0; i < lunarStrArrayMonths.length; i++) {
                            if (numInput.getText().equals(lunarStrArrayMonths[i])) {
                                // Moves to the next month name but clamps at the last index: in an
                                // array of length n, a click at index n-1 keeps the same name.
                                CalendarInputDialog.oldMonth = lunarStrArrayMonths[i + 1 <= lunarStrArrayMonths.length - 1 ? i + 1 : lunarStrArrayMonths.length - 1];
                                numInput.setText(CalendarInputDialog.oldMonth);
                                break;
                            }
                        }
                    }
                } else if (getCurrentDateType() == 1) {
                    if (Arrays.asList(lunarStrArrayDays).contains(numInput.getText())) {
                        for (int i = 0; i < lunarStrArrayDays.length; i++) {
                            if (numInput.getText().equals(lunarStrArrayDays[i])) {
                                // Same clamped forward step as for months, applied to the day
                                // names and stored in the shared oldDay.
                                CalendarInputDialog.oldDay = lunarStrArrayDays[i + 1 <= lunarStrArrayDays.length - 1 ? i + 1 : lunarStrArrayDays.length - 1];
                                numInput.setText(CalendarInputDialog.oldDay);
                                break;
                            }
                        }
                    }
                }
            }

        } else {
            if (type == 0) {
                // Example: text "7" with the minus button gives 7 + (-1), so the field shows "6".
                int w = getValue();
                numInput.setText(String.valueOf(w + view.getId()));
            } else {

                if (getCurrentDateType() == 2) {
                    numInput.setText(String.valueOf(getValue() + view.getId()));
                } else if (getCurrentDateType() == 0) {
                    if (Arrays.asList(lunarStrArrayMonths).contains(numInput.getText())) {
                        for (int i = 0; i < lunarStrArrayMonths.length; i++) {
                            if (numInput.getText().equals(lunarStrArrayMonths[i])) {
                                // Steps back one name and clamps at index 0: a click at index 1
                                // moves to index 0, and a click at index 0 stays there.
                                CalendarInputDialog.oldMonth = lunarStrArrayMonths[i - 1 > 0 ? i - 1 : 0];
                                numInput.setText(CalendarInputDialog.oldMonth);
                                break;
                            }
                        }
                    }
                } else if (getCurrentDateType() == 1) {
                    if (Arrays.asList(lunarStrArrayDays).contains(numInput.getText())) {
                        for (int i = 0; i < lunarStrArrayDays.length; i++) {
                            if (numInput.getText().equals(lunarStrArrayDays[i])) {
                                // Same backward step for the day names, written to the shared
                                // oldDay.
                                CalendarInputDialog.oldDay = lunarStrArrayDays[i - 1 > 0 ? i - 1 : 0];
                                numInput.setText(CalendarInputDialog.oldDay);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the current field text with NumTool.atoi; both numeric paths in onClick read the
     * value through this method.
     */
    public int getValue() {
        return NumTool.atoi(numInput.getText());
    }

    public void setValue(String num) {
        numInput.setText(String.valueOf(num));

    }

    public ColorPanel getAdd() {
        return add;
    }

    public ColorPanel getDec() {
        return dec;
    }
}
