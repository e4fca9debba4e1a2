/*
 * Supplies the cell layout for a card-selection list: each item spans the full available width,
 * has a font-scaled height and no margins. newView builds a VipSelectCardItemView that shares the
 * one VipSelectCard and module manager held here.
 */
package com.px.vip.view.dialog;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;

public class VipSelectCardViewFactory implements ViewFactory {
	private static final String TAG = "VipSelectCardViewFactory";
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final VipSelectCard vipSelectCard;
	public VipSelectCardViewFactory(PxClientModuleManager context,VipSelectCard vipSelectCard){
		this.context=context;
		this.ui=context.getUiBuilder();
		this.vipSelectCard=vipSelectCard;
	}
	@Override
	public int getItemWidth(int width, int itemPerline) {
		return width;
	}

	@Override
	public int getItemHeight(int height, int itemPerline) {
		// The given height and per-line count are ignored; the height is scaleFont(160), so rows
		// grow with the UI font scale.
		return ui.scaleFont(160);
	}

	@Override
	public int getXMargin(int width) {
		return 0;
	}

	@Override
	public int getYMargin(int height) {
		return 0;
	}

	@Override
	public ViewItem newView() {
		return new VipSelectCardItemView(context,this.vipSelectCard);
	}

}
