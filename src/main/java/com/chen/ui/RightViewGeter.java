/*
 * Declares a view provider with show and close hooks and a reLoad returning a RightViewGeter.
 */
package com.chen.ui;

import com.chen.iui.IView;

public interface RightViewGeter {
    IView getView();

    void onShow();

    void onClose();

    RightViewGeter reLoad();
}
