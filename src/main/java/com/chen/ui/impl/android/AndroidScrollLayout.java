/*
 * Presents a ScrollLayout through the IScrollLayout interface. The constructor builds the
 * ScrollLayout from the context, the top, bottom and main views and the layout params. Offset
 * reads, absolute sets and relative moves (by amount or by rate) go to it, while the three scroll
 * bar setters do nothing here.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.layout.ScrollLayout;

public class AndroidScrollLayout extends LayoutWrap implements IScrollLayout {
    private static final String TAG = "AndroidScrollLayout";
    private final ScrollLayout scroll;

    public AndroidScrollLayout(Context context, UiBuilder uiBuilder, IView top, IView bottom, IView view, LayoutParams lp) {
        super(new ScrollLayout(context, top, bottom, view, lp), uiBuilder);
        // Typed handle on the layout LayoutWrap keeps, read back after super has stored it.
        scroll = (ScrollLayout) layout;
    }

    @Override
    public int getViewWidth() {
        return scroll.getViewWidth();
    }

    @Override
    public int getViewHeight() {
        return scroll.getViewHeight();
    }

    /**
     * Scroll bar visibility and size calls are accepted but have no effect in this implementation.
     */
    @Override
    public void setShowVerticalScroll(boolean b) {

    }

    @Override
    public void setShowHorizontalScrool(boolean b) {

    }

    @Override
    public void setScrollBarSize(int size) {

    }

    @Override
    public int getXOff() {
        return scroll.getXOff();
    }

    @Override
    public int getYOff() {
        return scroll.getYOff();
    }

    @Override
    public int setXOff(int off) {
        return scroll.setXOff(off);
    }

    @Override
    public int setYOff(int off) {
        return scroll.setYOff(off);
    }

    @Override
    public void addXOff(int off) {
        scroll.addXOff(off);
    }

    @Override
    public void addYOff(int off) {
        scroll.addYOff(off);
    }

    @Override
    public void addXOffByRate(int rate) {
        scroll.addXOffByRate(rate);
    }

    @Override
    public void addYOffByRate(int rate) {
        scroll.addYOffByRate(rate);
    }

    @Override
    protected String getLayoutName() {
        return "AndroidScrollLayout";
    }
}
