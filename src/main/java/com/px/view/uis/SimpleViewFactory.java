/*
 * Base factory that sizes grid items so a whole number of them, with fixed margins between, fills
 * the available width or height exactly. It holds a preferred item width and height plus x and y
 * margins, scaled through UiBuilder.scaleFont when built with a UiBuilder, and leaves the rest of
 * ViewFactory to subclasses.
 */
package com.px.view.uis;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

public abstract class SimpleViewFactory<T extends ViewItem> implements ViewFactory<T> {
	private static final String TAG = "SimpleViewFactory";
	protected int defaultWidth;
	protected int defaultHeight;
	protected int xMargin;
	protected int yMargin;
	public SimpleViewFactory(int maxWidth,int maxHeight,int xMargin,int yMargin) {
		this.defaultWidth = maxWidth;
		this.defaultHeight = maxHeight;
		this.xMargin = xMargin;
		this.yMargin = yMargin;
	}
	public SimpleViewFactory(UiBuilder ui,int maxWidth,int maxHeight,int xMargin,int yMargin) {
		this.defaultWidth = ui.scaleFont(maxWidth);
		this.defaultHeight = ui.scaleFont(maxHeight);
		this.xMargin = ui.scaleFont(xMargin);
		this.yMargin = ui.scaleFont(yMargin);
	}
	/**
	 * 根据最小宽度获得最终实际的宽度
	 */
	public static int getItemSize(int defaultValue,int margin,int all) {
		// Counts how many items of the default size fit, counting a trailing margin on the last
		// item, then widens each item to use up the leftover space. Example: all 500, margin 10,
		// default 100 gives 510/110 = 4 items, each (510/4)-10 = 117 wide.
		int xNum = (all+margin)/(defaultValue+margin);
		// An area smaller than one item still gets one item, and that item shrinks to exactly all.
		if(xNum<1) {
			xNum = 1;
		}
		return ((all+margin)/xNum)-margin;
	}

	/**
	 * @param min 最小的数目要求
	 */
	public static int getItemSize(int defaultValue,int margin,int all,int max,int min) {
		int xNum = (all+margin)/(defaultValue+margin);
		if(xNum<min) {
			xNum = min;
		}
		if(xNum>max) {
			xNum=max;
		}
		return ((all+margin)/xNum)-margin;
	}
	@Override
	public int getItemWidth(int width,int height) {
		// The margin comes from getXMargin, so a subclass that overrides it changes both the
		// spacing and the computed size.
		return getItemSize(defaultWidth,  getXMargin(width),width); 
	}

	@Override
	public int getItemHeight(int width,int height) {
		return getItemSize(defaultHeight,  getYMargin(width),height); 
	}

	@Override
	public int getXMargin(int width) {
		return xMargin;
	}

	@Override
	public int getYMargin(int height) {
		return yMargin;
	}
	public int getDefaultHeight() {
		return defaultHeight;
	}
	public int getDefaultWidth() {
		return defaultWidth;
	}
	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}
	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
	}
	public void setxMargin(int xMargin) {
		this.xMargin = xMargin;
	}
	public void setyMargin(int yMargin) {
		this.yMargin = yMargin;
	}

}
