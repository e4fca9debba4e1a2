/*
 * Container view contract for adding children with or without LayoutParams, removing them, and
 * reordering them with moveUp and moveDown. It also covers borders, background colour or image,
 * child coordinates and a layout listener.
 */
package com.chen.iui;

import com.chen.awt.Color;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.LayoutParams;

public interface ILayout extends IView{
    /**
     * Byte values for setBackImageMode, which takes a byte, as getBackImageMode returns one.
     */
    byte IMG_MODE_TILING = 0;
    byte IMG_MODE_SCALE = 1;
    byte IMG_MODE_CENTER = 2;
    byte IMG_MODE_9PATCH = 3;

    void add(IView view);

    void add(IView view, LayoutParams param);

    /**
     * Accepts an IViewGetter as well as an IView, so wrappers such as IImageButton can be added
     * directly.
     */
    void add(IViewGetter view, LayoutParams param);

    void addView(IView view);

    void addView(IView view, LayoutParams param);

    void addBorder(Color color, int lineWidth);

    void setLayoutListener(LayoutListener layoutListener);

    void removeAll();

    void setBackImageMode(byte IMG_MODE_TYPE);

    byte getBackImageMode();

    void moveDown(IView view);

    void setBackGroundColor(int color);

    void setBackGroundImage(CImage img);

    void setBackGroundImage(String path);

    void setBorder(Painter painter);

    void setBounds(int x, int y, int width, int height);

    void moveUp(IView view);

    int getY(IView view);

    int getX(IView view);

    ILayout toJPanel();

    boolean isLineLayout();
}
