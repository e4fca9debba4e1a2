/*
 * Builds a member header row, and provides newInputLine, the shared label-plus-input row used by
 * forms such as the recharge dialog.
 */
package com.px.view.vip;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.vip.Vip;

public class VipTitleView {

	private static final String TAG = "VipTitleView";
	private final IView view;

	/**
	 * Short form that shows the balance as one total.
	 */
	public VipTitleView(UiBuilder ui, Vip vip, int height, Font font) {
		this(ui, vip, height, font, false);
	}

	/**
	 * An icon square as tall as the row comes first, then card id and name share the free width
	 * equally, then the balance at its natural width with a right margin.
	 */
	public VipTitleView(UiBuilder ui, Vip vip, int height, Font font, boolean moneySplit) {
		ILineLayout up = ui.newLineLayout();
		view = up.toJPanel();
		up.setBackGroundColor(-1250066);
		up.add(ui.newLayoutLabel("/img/login/user_ico.png").toJPanel(), new LayoutParams(height, height));
		LayoutParams lp = new LayoutParams(0, -2).setGravity(16).setWeight(1);
		up.add(ui.newLabel("卡号：" + vip.getId(), font), lp);
		up.add(ui.newLabel("姓名：" + vip.getName(), font), lp);
		String money;
		// Split mode shows the non-gift balance and the gift part apart: with remain 150, of which
		// 100 is not from gifts, it shows 100 and 50 joined by a plus sign after a currency sign.
		if (moneySplit) {
			double remainNoGift = vip.getRemainNoGift();
			money = "￥" + NumTool.floatStringDel(remainNoGift) + "+" + NumTool.floatStringDel((vip.getRemain() - remainNoGift));
		} else {
			money = NumTool.floatStringDel(vip.getRemain());
		}
		up.add(ui.newLabel("余额：" + money, font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 20, 0));
	}

	public IView getView() {
		return view;
	}

	/**
	 * 新建一行小行，输入框型
	 */
	public static ILayout newInputLine(UiBuilder ui, Font font, String label, boolean need, int labelWidth, int margin, IView input) {
		// The left block has a fixed width of labelWidth and starts with a weighted empty frame,
		// which pushes the optional red star and the label right against the input; the input
		// takes the remaining width.
		ILayout line = ui.newLineLayout();
		ILabel textLabel = ui.newLabel(label, font);
		ILineLayout left = ui.newLineLayout();
		left.add(ui.newFrameLayout(), new LayoutParams(0, 1).setWeight(1));
		if (need) {
			ILabel needLabel = ui.newLabel("*", font);
			needLabel.setForeGround(Color.RED);
			left.add(needLabel);
		}
		left.add(textLabel);
		// The block keeps these params on itself, so callers can reach them through the first sub
		// view, as the recharge dialog does to top-align its pay row.
		left.setLayoutParam(new LayoutParams(labelWidth, -2).setGravity(16).setScaleMargins(ui, 0, 0, margin, 0));
		line.add(left, left.getLayoutParam());
		line.add(input, new LayoutParams(0, -1).setWeight(1));
		return line;
	}
}
