/*
 * Top-level window contract that covers the title, icon, position, size, minimum size, opacity,
 * decoration, always-on-top, extended state, close behaviour and window listeners. It also has
 * child removal, repaint and dispose, and getImpl exposes the underlying object as a plain Object.
 */
package com.chen.iui;

import com.chen.awt.event.WindowListener;
import com.chen.awt.image.BufferedImage;

public interface IFrame extends IWindow{

    int ICONIFIED=1;
    int NORMAL=0;
    int DISPOSE_ON_CLOSE=2;
    Object getImpl();
    int getX(IView component);
    int getY(IView component);
    int getX();
    int getY();
    void setAlwaysOnTop(boolean alwaysOnTop);
    void setTitle(String title);
    void dispose();
    void repaint();
    void setResizable(boolean resizable);
    void setIconImage(BufferedImage image);
    void addWindowListener(WindowListener adapter);
    void remove(IView controler);
    void setDefaultCloseOperation(int operation);
    int getHeight();
    int getWidth();
    void setWindowOpacity(float opacity);
    void setMinSize(int i, int j);
    void setLocation(int x,int y);

    void setExtendedState(int state);
    void setUndecorated(boolean undecorated);
    void setNoTask();
}
