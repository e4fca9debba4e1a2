/*
 * Image button reached through IViewGetter. It holds CImage icons for the normal, pressed, hovered
 * and disabled states, set one at a time or all four through setIcons, and adds enable,
 * visibility, id, click listener and child views. setActionCommand returns the concrete
 * ImageButton.
 */
package com.chen.iui;

import com.chen.iui.listener.ClickListener;
import com.chen.ui.ImageButton;

public interface IImageButton extends IViewGetter{

    IView getView();

    boolean isEnable();

    void setEnable(boolean visiable);
    void setNormalIcon(CImage img);

    void setPressedIcon(CImage img);

    void setHoverdIcon(CImage img);

    ImageButton setActionCommand(int command);

    void setOnClickListener(ClickListener listener);
    void setIcons(CImage normal,CImage pressed,CImage hoverd,CImage disable);
    void add(IView view);
    void setDisableIcon(CImage disableIcon);
    void setId(int id);

    void setVisibility(int visibility);
    void setPressAction(boolean pressAction);
}
