/*
 * Builds a one-row member header of card id, name, balance and points labels. The row's weight
 * count is 10 and the labels take 3, 3, 2 and 2 of it, so id and name each get 30% of the width
 * and balance and points 20% each; only the first label gets a left margin.
 */
package com.px.view.vip;

import com.chen.awt.Font;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.vip.Vip;

public class VipTitleNewView {

	private static final String TAG = "VipTitleNewView";
	private final IView view;

	public VipTitleNewView(UiBuilder ui, Vip vip, int height, Font font) {
		ILineLayout up = ui.newLineLayout();
		up.setWeightCount(10);
		view = up.toJPanel();
		up.setBackGroundColor(-1250066);
		up.add(ui.newLabel("卡号：" + vip.getId(), font), new LayoutParams(0, -2).setGravity(16).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0));
		up.add(ui.newLabel("姓名：" + vip.getName(), font), new LayoutParams(0, -2).setGravity(16).setWeight(3));
		up.add(ui.newLabel("余额：" + NumTool.floatStringDel(vip.getRemain()), font), new LayoutParams(0, -2).setGravity(16).setWeight(2));
		up.add(ui.newLabel("积分：" + vip.getScore(), font), new LayoutParams(0, -2).setGravity(16).setWeight(2));
	}

	public IView getView() {
		return view;
	}
}
