/*
 * Builds shared button rows and a framed panel. initButtons makes one image-backed labelled button
 * per name and tags each with its action as the view id, so a single ClickListener can tell them
 * apart. The buttons are laid out with equal weight.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

public class ViewTool {
	private static final String TAG = "ViewTool";

	private static IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font,
			Color color) {
		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label,
				new LayoutParams(17).setScaleMargins(uiBuilder, 10, 5,10, 5));
		fl.setCursor(12);
		return fl.toJPanel();
	}

	public static ILayout initButtons(UiBuilder ui, String[] btNames, int[] actions,
			ClickListener listener) {
		ILayout jp = ui.newLineLayout();
		LayoutParams lp = new LayoutParams(ui, 120, 36);
		lp.leftMargin = lp.rightMargin = ui.scaleFont(5);
		lp.weight = 1;
		Font font = ui.newScaleFont(16);
		// actions must be at least as long as btNames. Every button shares the same LayoutParams
		// object.
		for (int i = 0; i < btNames.length; i++) {
			IView bt = newButton(ui, "/img/pay_yes.png", btNames[i], font, Color.WHITE);
			bt.setOnClickListener(listener);
			bt.setId(actions[i]);
			jp.add(bt, lp);
		}
		return jp;
	}

	/**
	 * 创建付款面板
	 */
	public static final IView createChaeckLayout(UiBuilder ui, ILayout view, ILayout view2,
			LayoutParams lp) {
		ILayout mi = ui.newVerticalLineLayout();
		mi.setBackGroundImage("/drawable/bk2.jpg");
		mi.add(view, new LayoutParams(-1, -2)
				.setScaleMargins(ui, 30, 20, 30, 20));
		// view2 is optional and is laid out with the caller's lp.
		if (view2 != null) {
			mi.add(view2, lp);
		}
		return mi.toJPanel();
	}
}
