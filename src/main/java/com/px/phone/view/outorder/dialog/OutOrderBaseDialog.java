/*
 * A confirm dialog for a delivery order that puts a header above whatever content view it is
 * given: the delivery address, the amount received for the order, then a thin grey divider. The
 * constructor turns on the close button and turns off the base split line. Confirm buttons are
 * left out while hideButton is true, which is its starting value, and addButtons reads the flag
 * whenever it runs.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.order.OutOrderInfo;
import com.px.ui.UiContext;
import com.px.view.uis.ConfirmDialogView;

public class OutOrderBaseDialog extends ConfirmDialogView {
	private final OutOrderInfo outOrderInfo;
	/**
	 * Starts true, so confirm buttons appear only after a subclass or a setHideButton(false) call
	 * clears this.
	 */
	protected boolean hideButton = true;
	
	public OutOrderBaseDialog(UiContext context, String title, IView view, OutOrderInfo outOrderInfo) {
		super(context, title, view);
		this.outOrderInfo = outOrderInfo;
		super.setHaveCloseButton(true);
		super.setHaveSplitLine(false);
	}
	@Override
	protected void addButtons(UiBuilder ui, ILayout mainView) {
		if(!hideButton){
			super.addButtons(ui, mainView);
		}
	}
	@Override
	protected void addView(UiBuilder ui, ILayout mainView, IView view) {
		Font font = ui.newScaleFont(16);
		ILineLayout titleLayout = ui.newVerticalLineLayout();
		// One scaled margin is used for both the left and the right edge of every header row and
		// of the divider.
		int xMargin = ui.scaleFont(40);
		String subOneTitle = "配送至：" + this.outOrderInfo.getAddress() ;
		titleLayout.add(ui.newLabel(subOneTitle, font),
				new LayoutParams(-1, -2).setMargins(xMargin, 0, xMargin, 0));
		String subTwoTitle = "订单实收：" + NumTool.floatString(outOrderInfo.getPoiRecvMoney());
		titleLayout.add(ui.newLabel(subTwoTitle, font),
				new LayoutParams(-1, -2).setMargins(xMargin, ui.scaleFont(14), xMargin, 0));
		mainView.add(titleLayout, new LayoutParams(-1, -2));
		mainView.add(ui.newSplitLine(ui.scaleBorder(1), 0, new Color(0xffcccccc)), 
				new LayoutParams(-1, 1).setMargins(xMargin, ui.scaleFont(12), xMargin, 0));
		// The base content is added last, so it sits below the header and the divider in the same
		// mainView.
		super.addView(ui, mainView, view);
	}
	public void setHideButton(boolean hideButton) {
		this.hideButton = hideButton;
	}
	private static final String TAG = "OutOrderBaseDialog";
}
