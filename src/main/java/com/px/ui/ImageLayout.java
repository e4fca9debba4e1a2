/*
 * Turns a frame layout into an image button: the frame's background image is swapped between
 * normal, disabled, pressed and hover images as mouse events arrive. A click listener is fired
 * either on press or on release of button 1, depending on pressAction. The enable flag is checked
 * both when choosing images and when firing.
 */
package com.px.ui;

import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

public class ImageLayout implements MouseClickListener{
    private static final String TAG = "ImageLayout";
    private ClickListener onClickListener;
    private final IFrameLayout frame;
    /**
     * False fires the action on release of button 1; true fires it on press instead.
     */
    private boolean pressAction = false;
    private boolean enable = true;
    /**
     * pressed and hoverd are null when built through the shorter constructors, and null turns off
     * that image swap.
     */
    private final CImage pressed, hoverd;
    private CImage normal, disable;
    /**
     * The frame starts on the normal image, and its panel sends all mouse events to this object.
     */
    public ImageLayout(UiBuilder ui, CImage normal, CImage disable, CImage pressed, CImage hoverd) {
        this.normal = normal;
        this.pressed = pressed;
        this.disable = disable;
        this.hoverd = hoverd;
        this.frame = ui.newFrameLayout();
        this.frame.setBackImageMode((byte) 1);
        this.frame.setBackGroundImage(normal);
        this.frame.toJPanel().setMouseClickListener(this);
        // hand cursor
        this.frame.toJPanel().setCursor(12);
    }
    public ImageLayout(UiBuilder ui, CImage normal, CImage disable){
        this(ui, normal, disable, null, null);
    }
    public ImageLayout(UiBuilder ui, CImage normal, CImage disable, CImage pressed){
        this(ui, normal, disable, pressed, null);
    }
    /**
     * The frame only repaints when enabled, so a new normal image set while disabled shows up at
     * the next setEnable(true).
     */
    public void setNormal(CImage normal) {
        if(this.normal != normal) {
            this.normal = normal;
            if(enable)this.frame.setBackGroundImage(normal);
        }
    }
    public void setDisable(CImage disable) {
        if(this.disable != disable) {
            this.disable = disable;
            if(!enable)this.frame.setBackGroundImage(disable);
        }
    }
    public boolean isEnable() {
        return enable;
    }
    /**
     * Only a real change swaps the image, choosing normal or disable.
     */
    public void setEnable(boolean enable) {
        if(this.enable != enable) {
            this.enable = enable;
            this.frame.setBackGroundImage(enable ? this.normal: this.disable);
        }
    }
    /**
     * The command is stored as the frame's id; the listener gets the frame, so it can read the id
     * back, as getId does.
     */
    public ImageLayout setActionCommand(int command) {
        frame.setId(command);
        return this;
    }
    /**
     * Does nothing while disabled or when no listener is set.
     */
    private void doAction() {
        if(this.enable && this.onClickListener != null) {
            this.onClickListener.onClick(frame);
        }
    }
    public void setPressAction(boolean pressAction) {
        this.pressAction = pressAction;
    }
    public void setOnClickListener(ClickListener listener) {
        this.onClickListener = listener;
    }
    @Override
    public void onClick(CMouseEvent e) { }
    @Override
    public void onPresed(CMouseEvent e) {
        if(this.pressed != null) {
            if(e.getButton() == 1 && this.enable) {
                frame.setBackGroundImage(pressed);
            }
        }
        // With pressAction, any button's press reaches doAction, which still checks the enable
        // flag.
        if(pressAction)doAction();
    }
    @Override
    public void onReleased(CMouseEvent e) {
        if(e.getButton() == 1) {
            if(this.pressed != null && this.enable) {
                // Release goes back to the normal image, not the hover image, even while the
                // pointer is still over the button.
                frame.setBackGroundImage(normal);
            }
            if(!pressAction)doAction();
        }
    }
    @Override
    public void mouseEntered(CMouseEvent e) {
        if(this.hoverd != null) {
            frame.setBackGroundImage(hoverd);
        }
    }
    @Override
    public void mouseExited(CMouseEvent e) {
        if(this.hoverd != null) {
            frame.setBackGroundImage(normal);
        }
    }
    public IView getView() {
        return frame.toJPanel();
    }
    public int getId() {
        return frame.getId();
    }
    public ILayout getLayout() {
        return frame;
    }
    @Override
    public void onCancel(CMouseEvent e) {
        // Resets the image like a release, but never fires the action.
        if(e.getButton() == 1) {
            if(this.pressed != null && this.enable) {
                frame.setBackGroundImage(normal);
            }
        }
    }
}
