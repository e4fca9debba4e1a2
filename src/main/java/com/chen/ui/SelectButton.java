/*
 * Builds a selectable button from a frame layout holding a label. Selecting it recolors the label,
 * draws a selectColor border and can swap the background. Clicks on the frame or the label only
 * ever select, never deselect; a button is deselected when SelectButtonGroup selects another
 * member. setSelected notifies the group, and the group deselects the previous button through
 * setSelected, so state changes pass back and forth between the two classes.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.util.Log;

public class SelectButton implements ClickListener, ISelectButton {
    private static final String TAG = "SelectButton";
    private final IFrameLayout view;
    private final ILabel label;
    private final Color selectColor;
    private Color selectLabelColor;
    private Color labelColor;
    private SelectButtonGroup group;
    private boolean selected;
    /**
     * -1 means the background never changes with selection; only the constructor taking a
     * backGroundColor argument sets another value.
     */
    private int backGroundColor = -1;
    private int borderSize;

    public SelectButton(UiBuilder ui,
                        Color selectColor,
                        String text,
                        int action,
                        int normalColor,
                        Color labelColor,
                        Font font,
                        int borderSize) {
        IFrameLayout ret = ui.newFrameLayout();
        ret.setBackGroundColor(normalColor);
        this.labelColor = labelColor;
        this.selectLabelColor = labelColor;
        label = ui.newLabel(text, font);
        label.setForeGround(labelColor);
        // Horizontal margins of scaleFont(2) plus borderSize and vertical margins of borderSize
        // leave room around the label for the border of that width drawn on selection.
        ret.add(label, new LayoutParams(17)
                .setMargins(ui.scaleFont(2) + borderSize,
                        borderSize,
                        ui.scaleFont(2) + borderSize,
                        borderSize));
        ret.setId(action);
        label.setId(action);
        // The frame and the label share the id and this listener, so a click on either selects the
        // button.
        ret.setOnClickListener(this);
        label.setOnClickListener(this);
        this.view = ret;
        this.view.setCursor(12);
        this.selectColor = selectColor;
        this.borderSize = borderSize;
    }

    public SelectButton(UiBuilder ui, Color selectColor, String text, int action) {
        this(ui, selectColor, text, action, 0xFF5E5867,
                Color.WHITE, ui.newScaleFont(18), ui.scaleBorder(4));
    }

    public SelectButton(UiBuilder ui, Color selectColor, String text, int action, Font font) {
        this(ui, selectColor, text, action, 0xFF5E5867,
                Color.WHITE, font, ui.scaleBorder(4));
    }

    public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor) {
        this(ui, selectColor, text, action, normalColor, labelColor,
                ui.newScaleFont(18), ui.scaleBorder(4));
    }

    public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, int backGroundColor) {
        this(ui, selectColor, text, action, normalColor, labelColor,
                ui.newScaleFont(18), ui.scaleBorder(4));
        this.backGroundColor = backGroundColor;
        // When a selected background is used, selected text is forced to white;
        // setSelectLabelColor can still change it afterwards.
        this.selectLabelColor = Color.WHITE;
    }

    public int getId() {
        return this.view.getId();
    }

    @Override
    public IView setId(int id) {
        this.label.setId(id);
        this.view.setId(id);
        return getView();
    }

    public IView getView() {
        return this.view.toJPanel();
    }

    public final SelectButtonGroup getGroup() {
        return group;
    }

    public final void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        // An unchanged state does nothing, so selecting an already selected button neither
        // repaints nor notifies the group.
        if (this.selected != selected) {
            this.selected = selected;
            label.setForeGround(this.selected ? selectLabelColor : labelColor);
            view.addBorder(this.selected ? selectColor : null, borderSize);
            if (this.backGroundColor != -1) {
                if (this.selected) {
                    view.setBackGroundColor(this.backGroundColor);
                } else {
                    // Deselection always restores this fixed color, not the normalColor passed to
                    // the constructor.
                    view.setBackGroundColor(0xFFDEDEE8);
                }
            }
            // The group is told after the visual update and may call setSelected(false) on another
            // button before this repaint runs.
            if (group != null) {
                group.onSelectChange(this);
            }
            view.repaint();
        }
    }

    public void setSelectLabelColor(Color selectLabelColor) {
        this.selectLabelColor = selectLabelColor;
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 %s %s", label.getText(), selected);
        setSelected(true);
    }

    public void setBorderSize(int borderSize) {
        // Affects only borders drawn by later selection changes; the label margins set at
        // construction stay the same.
        this.borderSize = borderSize;
    }

    @Override
    public IView getButtonView() {
        return this.getView();
    }

    public void setView(IView tabView) {
        // Removes every child, including the label, and puts tabView in its place.
        view.removeAll();
        view.add(tabView, new LayoutParams(17));
        view.doLayout();
    }
}
