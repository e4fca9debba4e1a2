/*
 * Creates ComboSelectDataView cells for a page view; the one-argument constructor sizes cells at
 * 140 by 75 with margins of 8 and 10.
 */
package com.px.order.view.combo;

import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class SwitchItemViewFactory extends SimpleViewFactory<ComboSelectDataView> {

	private static final String TAG = "SwitchItemViewFactory";
	private final UiBuilder ui;

	public SwitchItemViewFactory(UiBuilder ui) {
		this(ui, 140, 75, 8, 10);
	}

	public SwitchItemViewFactory(UiBuilder ui, int maxWidth, int maxHeight, int xMargin, int yMargin) {
		super(ui, maxWidth, maxHeight, xMargin, yMargin);
		this.ui = ui;
	}

	@Override
	public ComboSelectDataView newView() {
		return new ComboSelectDataView(ui);
	}

}
