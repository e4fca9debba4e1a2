/*
 * Builds an on/off switch from a frame layout whose border is a RectMovePainter. The painter holds
 * the true/false state and draws the matching text and color. Clicks on the frame go to onClick,
 * which flips the painter's state and reports the result to the SelectChangeListener together with
 * this button's id.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.util.Log;
import com.chen.util.TimeTool;

/**
 * 可滑动开关
 */
public class OptionButton implements ClickListener {
    private static final String TAG = "OptionButton";
    private final IFrameLayout view;
    private RectMovePainter painter;
    private final int id;
    private SelectChangeListener listener;
    /**
     * Starts at zero, so the first click passes the 300 ms check whenever the clock reads above
     * 300.
     */
    private long lastClickTime;

    public OptionButton(UiBuilder ui, int bkColor, Font font, Color trueColor, Color falseColor, String trueStr, String falseStr, int id) {
        // Starts in the true state when no initial value is given.
        this(ui, bkColor, font, trueColor, falseColor, trueStr, falseStr, id, true);
    }

    public OptionButton(UiBuilder ui, int bkColor, Font font, Color trueColor, Color falseColor, String trueStr, String falseStr, int id, boolean initValue) {
        view = ui.newFrameLayout();
        view.setBackGroundColor(bkColor);
        painter = new RectMovePainter(ui, view, font, trueColor, falseColor, trueStr, falseStr, initValue);
        view.setBorder(painter);
        view.setOnClickListener(this);
        this.id = id;
        view.setCursor(12);
    }


    public void setWidth(int width) {
        painter.setWidth(width);
    }

    public void setListener(SelectChangeListener listener) {
        this.listener = listener;
    }


    public IView getView() {
        return view.toJPanel();
    }

    public boolean isTrue() {
        return painter.isIsTrue();
    }


    /**
     * Flips the state directly, without notifying the listener or updating the click time.
     */
    public void switchTrue() {
        painter.switchTrue();
    }

    @Override
    public void onClick(IView v) {
        long currentTime = TimeTool.currentTimeMillis();
        // ignore clicks within 300 ms of the previous one
        if (currentTime - lastClickTime > 300) {
            lastClickTime = currentTime;
            // switchTrue returns the new state, which is sent as 1 for true and 0 for false; for
            // example, going from true to false calls onSelectChange(id, 0).
            boolean state = painter.switchTrue();
            Log.d(TAG, "点击开关 %s", isTrue() ? painter.getTrueStr() : painter.getFalseStr());
            if (listener != null)
                listener.onSelectChange(id, state ? 1 : 0);
        }
    }
}
