/*
 * Creates cash-box rows for CashBoxView's list and gives the list a fixed layout: every row is 440
 * by 100, with margins of 20 on both axes, scaled by the UiBuilder. The batch index and item size
 * arguments are ignored, so every row and every batch gets the same size.
 */
package com.px.more.view.device;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.px.client.module.PxClientModuleManager;

public class CashBoxItemViewFactory implements ViewFactory<CashBoxItemView>{
	private static final String TAG = "CashBoxItemViewFactory";
	
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final CashBoxView cashBoxView;
	
	public CashBoxItemViewFactory(PxClientModuleManager context, CashBoxView cashBoxView) {
		this.context=context;
		this.ui=context.getUiBuilder();
		this.cashBoxView=cashBoxView;
	}

	@Override
	public CashBoxItemView newView() {
		return new CashBoxItemView(context,cashBoxView);
	}

	@Override
	public int getItemWidth(int batchIndex, int itemSize) {
		return ui.scaleWidth(440);
	}

	@Override
	public int getItemHeight(int batchIndex, int itemSize) {
		return ui.scaleHeight(100);
	}

	@Override
	public int getXMargin(int itemWidth) {
		return ui.scaleWidth(20);
	}

	@Override
	public int getYMargin(int itemHeigth) {
		return ui.scaleHeight(20);
	}

}
