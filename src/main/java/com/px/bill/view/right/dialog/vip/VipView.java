/*
 * Shows one member card as a column of five white labels on a tinted frame. bindViewData fills
 * name, card id, level, balance and points, and keeps the card so getViewData can return it.
 */
package com.px.bill.view.right.dialog.vip;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.vip.Vip;

/**
 * 会员显示
 */
public class VipView implements ViewItem<Vip> {

	private static final String TAG = "VipView";

	/**
	 * Null until the first bindViewData; VipUseMoneyView reads its pid when card updates arrive.
	 */
	private Vip vip;

	private final IFrameLayout view;
	private final ILabel name;
	private final ILabel card;
	private final ILabel type;
	private final ILabel money;
	private final ILabel score;

	public VipView(UiBuilder ui) {
		view = ui.newFrameLayout();
		view.setBackGroundColor(0x77555577);

		ILineLayout line = ui.newVerticalLineLayout();

		Font normal = ui.newScaleFont(14);
		Font big = ui.newScaleFont(1, 16);

		name = newScaleLabel(ui, normal);
		card = newScaleLabel(ui, big);
		type = newScaleLabel(ui, normal);
		money = newScaleLabel(ui, normal);
		score = newScaleLabel(ui, normal);

		line.add(name, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 25));
		line.add(card, new LayoutParams(-1, -2));
		line.add(type, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 10));
		line.add(money, new LayoutParams(-1, -2));
		line.add(score, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));

		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 15, 15, 0, 15)
				.setGravity(16));
	}

	private ILabel newScaleLabel(UiBuilder ui, Font font) {
		ILabel ret = ui.newLabel(" ", font);

		ret.setForeGround(Color.WHITE);
		return ret;
	}

	/**
	 * Every label is overwritten on each bind, so no text from a previously shown card remains.
	 */
	@Override
	public void bindViewData(Vip vip) {
		this.vip = vip;

		name.setText(vip.getName());
		card.setText("卡号：" + vip.getId());
		type.setText("类型：" + vip.getLevel());
		money.setText("余额：￥" + NumTool.floatStringDel(vip.getRemain()));
		score.setText("积分：" + vip.getScore());
	}

	@Override
	public IView getView() {
		// Returns the frame through toJPanel on every call rather than the layout itself.
		return view.toJPanel();
	}

	@Override
	public Vip getViewData() {
		return vip;
	}
}
