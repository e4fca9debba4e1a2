/*
 * Builds list rows as SoldOutFoodView instances. Each row spans the full given width, gets a
 * height of 50 scaled through the UiBuilder, and has no margin on either axis.
 */
package com.px.order.view.soldout;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;

public class SoldOutListViewFactory implements ViewFactory<SoldOutFoodView> {
	private static final String TAG = "SoldOutListViewFactory";
	private final UiBuilder uiBuilder;

	public SoldOutListViewFactory(UiBuilder uiBuilder) {
		this.uiBuilder = uiBuilder;
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int getItemHeight(int datalen, int height) {
		return uiBuilder.scaleFont(50);
	}

	@Override
	public SoldOutFoodView newView() {
		return new SoldOutFoodView(uiBuilder);
	}

	@Override
	public int getXMargin(int max) {
		return 0;
	}
	
	@Override
	public int getYMargin(int max) {
		return 0;
	}
}
