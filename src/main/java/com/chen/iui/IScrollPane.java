/*
 * Scroll container with a header view, a content view set along with its LayoutParams, a vertical
 * unit increment and page stepping.
 */
package com.chen.iui;

import com.chen.ui.LayoutParams;

/**
 * ScrollPane
 */
public interface IScrollPane extends IView {

	void setHeader(IView pageHead);
	void setVerticalUnitIncrement(int unitIncrement);

	void setView(IView copyView, LayoutParams contentParam);
	void prePage();

	void nextPage();
}
