/*
 * Creates printer rows for the cash-box combo box, all sharing the same UiBuilder, and supplies
 * each printer's name as its text. The selection callbacks do nothing, so rows look the same
 * whether selected or not.
 */
package com.px.more.view.device;

import com.chen.iui.UiBuilder;
import com.chen.ui.ComboViewFactory;
import com.px.print.Print;

public class CashBoxAddPrintItemViewFactory implements ComboViewFactory<CashBoxAddPrintItem,Print>{
	private static final String TAG = "CashBoxAddPrintItemViewFactory";

	private final UiBuilder ui;
	
	public CashBoxAddPrintItemViewFactory(UiBuilder ui) {
		this.ui=ui;
	}

	@Override
	public CashBoxAddPrintItem newView() {
		return new CashBoxAddPrintItem(ui);
	}

	@Override
	public String getText(Print data) {
		return data.getName();
	}

	@Override
	public void itemSelected(CashBoxAddPrintItem item) {
	}

	@Override
	public void itemUnSelected(CashBoxAddPrintItem item) {
	}

}
