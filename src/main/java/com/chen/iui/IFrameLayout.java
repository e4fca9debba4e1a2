/*
 * Layout with one extra operation, updateLayout, which takes an IView.
 */
package com.chen.iui;

public interface IFrameLayout extends ILayout{

    void updateLayout(IView iViews);
}
