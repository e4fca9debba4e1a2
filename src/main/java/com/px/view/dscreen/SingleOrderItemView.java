/*
 * Shows one order line in the page view. It stacks a SingleOrderView and a ComboOrderView in one
 * frame and keeps only one of them visible, chosen by the item's isRealItem flag. Rows are reused
 * for different items, so the visible layout is swapped only when the flag differs from the last
 * bound item.
 */
package com.px.view.dscreen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.db.IScreenSingleOrderItem;

/**
 * 单个订单商品信息。顾显屏幕适配，两大布局切换
 *
 */
public class SingleOrderItemView implements ViewItem<IScreenSingleOrderItem> {
	private static final String TAG = "SingleOrderItemView";
	private final UiBuilderWrap ui;
	private final IFrameLayout view;
	/**
	 * Starts true to match the construction state, where only the combo view is set to visibility
	 * 4.
	 */
	private boolean real = true;
	private IScreenSingleOrderItem data;

	SingleOrderView singleOrderView;
	ComboOrderView comboItemView;

	public SingleOrderItemView(UiBuilderWrap ui, Font normalFont, Font combNormalFont, int comboleft, Font priceFont,
			Color fontColor) {
		this.ui = ui;
		view = ui.newFrameLayout();

		singleOrderView = new SingleOrderView(ui, priceFont, priceFont, fontColor);
		comboItemView = new ComboOrderView(ui, combNormalFont, comboleft, fontColor);
		comboItemView.getView().setVisibility(4);

		LayoutParams lp = new LayoutParams(-1, -1);
		view.add(comboItemView.getView(), lp);
		view.add(singleOrderView.getView(), lp);

	}

	@Override
	public void bindViewData(IScreenSingleOrderItem viewData) {
		this.data = viewData;
		// Only a change of item kind passes update=true; otherwise only the data of the view that
		// is already visible is refreshed.
		if (real != viewData.isRealItem()) {
			real = viewData.isRealItem();
			bindData(viewData, true);
		} else {
			bindData(viewData, false);
		}
		view.doLayout();
	}

	/**
	 * 绑定对应布局数据
	 */
	private void bindData(IScreenSingleOrderItem viewData, boolean update) {

		if (real) {
			singleOrderView.bindData(viewData);
			if (update) {
				singleOrderView.getView().setVisibility(0);
				comboItemView.getView().setVisibility(4);
			}
		} else {
			comboItemView.bindData(viewData);
			if (update) {
				singleOrderView.getView().setVisibility(4);
				comboItemView.getView().setVisibility(0);
			}
		}
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public IScreenSingleOrderItem getViewData() {
		return data;
	}
}
