/*
 * Wraps a label in a frame layout to act as a button that shows a border while pressed and
 * forwards clicks. The frame and the label both carry the action id and both register this object
 * as their mouse listener, so a press or click on either reaches the same handlers. A press adds a
 * selectColor border of width 4, and a release or cancel clears it. A click is passed to the
 * optional ClickListener together with the frame view.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

public class PressButton implements MouseClickListener {
    private static final String TAG = "PressButton";
    private final IFrameLayout view;
    private final ILabel label;
    private final Color selectColor;
    private ClickListener clickListener;

    public PressButton(UiBuilder ui,Color selectColor,String text,int action) {
        IFrameLayout ret = ui.newFrameLayout();
        ret.setBackGroundColor(0xFF5E5867);
        label = ui.newLabel(text, ui.newScaleFont(18));
        label.setForeGround(Color.WHITE);
        ret.add(label, new LayoutParams(17));
        ret.setId(action);
        label.setId(action);
        ret.setMouseClickListener(this);
        label.setMouseClickListener(this);
        this.view = ret;
        this.view.setCursor(12);
        this.selectColor = selectColor;
        this.clickListener = null;
    }

    /**
     * The delegated constructor applies the scaled size-18 font first; this replaces it with
     * textsize, scaled.
     */
    public PressButton(UiBuilder ui,Color selectColor,String text,int action,int textsize) {
        this(ui,selectColor,text,action);
        this.label.setFont(ui.newScaleFont(textsize));
    }

    public void setNormalColor(int color) {
        view.setBackGroundColor(color);
    }

    public int getId(){
        return this.view.getId();
    }

    public IView getView() {
        return this.view.toJPanel();
    }

    public void setText(String text) {
        this.label.setText(text);
    }

    public void setVisibility(int visibility) {
        this.view.setVisibility(visibility);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(CMouseEvent e) {
        if(clickListener!=null){
            // Passes the frame, not the label, even when the click landed on the label.
            clickListener.onClick(this.view);
        }
    }

    @Override
    public void onPresed(CMouseEvent e) {
        this.view.addBorder(this.selectColor,4);
        this.view.repaint();
    }

    @Override
    public void onReleased(CMouseEvent e) {
        // A null color removes the border added on press.
        this.view.addBorder(null,4);
        this.view.repaint();
    }

    @Override
    public void onCancel(CMouseEvent e) {
        // Cancel reuses release so an interrupted press does not leave the border drawn.
        this.onReleased(e);
    }

    @Override
    public void mouseEntered(CMouseEvent e) {

    }

    @Override
    public void mouseExited(CMouseEvent e) {

    }
}
