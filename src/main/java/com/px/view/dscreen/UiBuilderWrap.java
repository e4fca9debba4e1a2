/*
 * Wraps a UiBuilder so that the customer display can run at any window size. Most methods delegate
 * directly, while the scale methods turn sizes designed for a 1024×768 window into pixels for the
 * current one. onWindowSizeChange stores the window size and also decides which axis fonts scale
 * by, so it must run before any scaled size is requested.
 */
package com.px.view.dscreen;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

/**
 * 顾显终端支持任意分辨率，故所有控件大小都进行缩放控制
 *
 */
    public class UiBuilderWrap {
	
	private static final String TAG = "UiBuilderWrap";

    protected int windowHeight;
    protected int windowWidth;

    private final int widthBase = 1024;
    private final int heightBase = 768;

    /**
     * True when the window is relatively wider than 1024×768; fonts and margins then scale by
     * height.
     */
    protected boolean widthMore = true;

    private final UiBuilder ui;

    public UiBuilderWrap(UiBuilder ui, int width, int height) {
	this.ui = ui;
	onWindowSizeChange(width, height);
    }

    public final void onWindowSizeChange(int width, int height) {
	// The fields start at 0, so a call with an unchanged size, including 0×0 at construction, does
	// nothing and widthMore keeps its previous value.
	if (windowWidth != width || windowHeight != height) {
	    Log.d(TAG, "windowSizeChange width=%d height=%d", width, height);
	    windowWidth = width;
	    windowHeight = height;
	    // Compares both ratios at the same base. For 1920×1080, scaleWidth(1024)=1920 and
	    // scaleHeight(1024)=1080·1024/768=1440, so widthMore becomes true.
	    widthMore = scaleWidth(widthBase) > scaleHeight(widthBase);
	}
    }

    public Dimension getScreenSize() {
	return ui.getScreenSize();
    }
    
    public final boolean isUiThread(){
	return ui.isUiThread();
    }

    public boolean isAndroid() {
	return ui.isAndroid();
    }

    public void invokeLater(Runnable task) {
	ui.invokeLater(task);
    }

    public IFrameLayout newFrameLayout() {
	return ui.newFrameLayout();
    }

    public ILineLayout newLineLayout() {
	return ui.newLineLayout();
    }

    public ILineLayout newVerticalLineLayout() {
	return ui.newVerticalLineLayout();
    }

    public ILabel newLabel(String text, Font font) {
	return ui.newLabel(text, font);
    }

    public IFrame newFrame() {
	return ui.newFrame();
    }

    public ILabel newScaleLabel(String text, Color fontColor, int fontSize) {
	return ui.newLabel(text, fontColor, scaleFont(fontSize));
    }

    public ILabel newScaleBoldLabel(String text, Color fontColor, int fontSize) {
	return ui.newBoldLabel(text, fontColor, scaleFont(fontSize));
    }

    /**
     * Integer arithmetic truncates: at width 800, scaleWidth(100)=80000/1024=78.
     */
    public int scaleWidth(int v) {
	return (windowWidth * v) / widthBase;
    }

    public int scaleHeight(int v) {
	return (windowHeight * v) / heightBase;
    }

    /**
     * Scales by whichever axis grew less, so text fits both ways. At 1920×1080,
     * scaleFont(21)=1080·21/768=29 after truncation.
     */
    public int scaleFont(int v) {
	if (v == 0) {
	    return 0;
	}
	return widthMore ? scaleHeight(v) : scaleWidth(v);
    }

    public final Font newScaleFont(int size) {
	return ui.newFont(0, scaleFont(size));
    }

    public final Font newScaleFont(int style, int size) {
	return ui.newFont(style, scaleFont(size));
    }

    public final IView newSplitLine(int lineStroke, int lineWidth,
	    Color lineColor) {
	return ui.newSplitLine(lineStroke, lineWidth, lineColor);
    }

    public <V extends ViewItem<D>, D> IPageView<V, D> newPageView(
	    ViewFactory<V> viewFactory) {
	return ui.newPageView(viewFactory);
    }

    public int getWindowWidth() {
	return windowWidth;
    }

    public int getWindowHeight() {
	return windowHeight;
    }

    /**
     * Delegates to the UiBuilder's own scaleWidth, not to the 1024-based scaleWidth of this class.
     */
    public int scaleWid(int width) {
	return ui.scaleWidth(width);
    }

}
