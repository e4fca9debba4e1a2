/*
 * A combo-box row for a printer: one label shows the bound Print's name, and the Print is kept so
 * the combo can return it as the selected value. bindViewData needs a non-null Print.
 */
package com.px.more.view.device;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ViewItem;
import com.px.print.Print;

public class CashBoxAddPrintItem implements ViewItem<Print>{
	private static final String TAG = "CashBoxAddPrintItem";

	private final ILabel label;
	private Print print;
	
	public CashBoxAddPrintItem(UiBuilder ui) {
		label=ui.newLabel("", ui.newScaleFont(14));
	}

	@Override
	public void bindViewData(Print data) {
		this.print=data;
		label.setText(print.getName());
	}

	@Override
	public IView getView() {
		return label;
	}

	@Override
	public Print getViewData() {
		return print;
	}

}
