/*
 * Creates the drop-down entries for the table-operation box. All entries share one label font and
 * one highlight colour, and an entry's hover border is cleared when it is chosen.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.chen.ui.ComboViewFactory;

public class TableActionViewFactory implements ComboViewFactory<TableActionView, String> {
	private static final String TAG = "TableActionViewFactory";
	private final UiBuilder ui;
	private final Font labelFont;
	private final Color selectColor = new Color(-1209085);

	public TableActionViewFactory(final UiBuilder uiBuilder, final Font labelFont) {
		this.ui = uiBuilder;
		this.labelFont = labelFont;
	}

	@Override
	public TableActionView newView() {
		return new TableActionView(ui, labelFont, selectColor);
	}

	@Override
	public String getText(final String d) {
		return "批量开台";
	}

	@Override
	public void itemSelected(final TableActionView item) {
		// Passing null is accepted because mouseExited ignores its event, so the chosen entry does
		// not keep its hover border.
		item.mouseExited(null);
	}

	@Override
	public void itemUnSelected(final TableActionView item) {
	}

}
