package com.px.view.main;

import com.chen.awt.event.WindowListener;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;

/**
 * Contract for a window host: default size, base layout, title, icon, window listener, a window
 * mode change callback and frame replacement.
 */
public interface IAppContext {
    int getWindowWidth();
    int getWindowHeight();
    ILayout getBaseLayout();
    void onWindowModeChange();
    WindowListener getWindowListener();
    String getTitle();
    String getIcon();
    void setFrame(IFrame frame);
}
