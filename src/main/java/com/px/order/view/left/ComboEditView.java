/*
 * Builds the "编辑菜品" row: a clickable framed button with a background image, an edit icon and a
 * label, above a light-gray split line. Clicks go to the SingleLeftItem set through bindData,
 * which must be called before the first click because onClick uses it without a check.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

public class ComboEditView implements ClickListener, IViewGetter {

	private static final String		TAG	= "ComboEditView";

	private final ILayout			view;
	private SingleLeftItem	foodData;

	public ComboEditView(UiBuilder ui) {
		view = ui.newVerticalLineLayout();

		IFrameLayout bt = ui.newFrameLayout();
		bt.setBackGroundImage("/img/order/comboEdit.png");
		bt.setBackImageMode((byte) 1);

		ILayout centerLayout = ui.newLineLayout();

		ILayout img = ui.newFrameLayout();
		img.setBackImageMode((byte) 1);
		img.setBackGroundImage("/img/order/edit.png");
		// The icon is sized through LayoutParams(ui, 20, 20) and sits to the left of the label
		// inside the centered line layout.
		centerLayout.add(img.toJPanel(), new LayoutParams(ui, 20, 20));

		centerLayout.add(ui.newLabel("编辑菜品", ui.newScaleFont(16)),
				new LayoutParams(16)
						.setScaleMargins(ui, 7, 0, 0, 0));

		bt.add(centerLayout, new LayoutParams(17));

		bt.setOnClickListener(this);
		// 12: hand cursor
		bt.setCursor(12);
		view.add(bt.toJPanel(),
				new LayoutParams(-1, 0)
						.setWeight(1)
						.setScaleMargins(ui, 8, 4, 8, 4));

		view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
				new LayoutParams(-1, 1)
						.setScaleMargins(ui, 2, 0, 2, 0));
	}

	@Override
	public void onClick(IView source) {
		// Hands the edit action to the bound item; this view keeps no edit logic of its own.
		foodData.onEditClick();
	}

	public IView getView() {
		return view.toJPanel();
	}

	/**
	 * Rebinding changes which item later clicks reach, so one view instance can be reused for
	 * another row.
	 */
	public void bindData(SingleLeftItem foodData) {
		this.foodData = foodData;
	}

	@Override
	public IView getIView() {
		return view.toJPanel();
	}
}
