/*
 * One suggestion row in the popup, showing the match type and the matched text, with the full
 * account details as a tooltip. A click on the row or its label passes to the bound item, so
 * bindViewData must run before any click.
 */
package com.px.bill.view.right.dialog.credit;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class CreditLineView implements ViewItem<CreditSelectItem>,ClickListener{
	private static final String TAG = "CreditLineView";
	private final ILineLayout view;
	private final ILabel text;
	private CreditSelectItem credit;

	public CreditLineView(UiBuilder ui) {
		super();
		view = ui.newVerticalLineLayout();
		Font normal = ui.newScaleFont(18);
		text = ui.newLabel("", normal);
		view.add(text, new LayoutParams(-1,-2).setScaleMargins(ui, 5, 5, 0, 5 ));
		view.add(ui.newSplitLine(20, 0, Color.GRAY), new LayoutParams(-1,1).setScaleMargins(ui, 2, 0, 2, 2));
		view.setOnClickListener(this);
		text.setOnClickListener(this);
	}
	@Override
	public void bindViewData(CreditSelectItem vip) {
		credit = vip;
		// The text reads as the match type, a full-width colon, then the matched phone number or
		// name.
		text.setText(vip.getMatchType() + "："+ vip.getMatchId());
		text.setToolTipText(vip.getToolTip());
	}
	@Override
	public IView getView() {
		return view.toJPanel();
	}
	@Override
	public CreditSelectItem getViewData() {
		return credit;
	}
	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击挂账账户 %s", text.getText());
		credit.onClick();
	}
	
}
