/*
 * Scrollable layout with horizontal and vertical offsets that can be read, set, or added to
 * directly or by a rate, plus scrollbar visibility and size. setXOff and setYOff return an int.
 */
package com.chen.iui;

/**
 * ScrollPaneII
 */
public interface IScrollLayout extends ILayout {
	int getViewWidth() ;
	int getViewHeight();
	void setShowHorizontalScrool(boolean showHorizontal);

	void setShowVerticalScroll(boolean showVertical);

	void setScrollBarSize(int scrollBarSize);

	int getXOff();

	int setXOff(int off);

	int getYOff();

	int setYOff(int yOff);

	void addXOff(int off);

	void addXOffByRate(int rate);

	void addYOff(int yOff);
	void addYOffByRate(int yOffRate);
}
