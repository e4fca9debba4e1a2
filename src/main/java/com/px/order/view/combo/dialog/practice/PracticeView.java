/*
 * Select tile that adds a price label showing the practice surcharge.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

public class PracticeView extends PaintSelectItemView{
	private static final String TAG="PracticeView";
	private final ILabel price;
	public PracticeView(UiBuilder ui,Font font,Color normalColor,Color selectedColor,int borderSize) {
		super(ui, font,normalColor,selectedColor, borderSize);
		price=ui.newLabel("", font);
		layout.add(price, new LayoutParams(85).setScaleMargins(ui, 0,0, 5, 3));
	}

	@Override
	public void bindViewData(SelectItemData viewData) {
		// The cast means this view works only with PracticeData. The price label is set before the
		// base class binds the rest.
		price.setText(((PracticeData)viewData).getAddPrice());
		super.bindViewData(viewData);
	}
}
