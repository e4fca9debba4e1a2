/*
 * Creates ReplaceFoodItemView cells for the page view, sharing fonts and colours that are built
 * once in the constructor. The cell size goes to SimpleViewFactory. borderSize is read each time
 * newView runs, so setBorderSize affects only cells created after the call.
 */
package com.px.order.view.combo.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class ReplaceFoodItemViewFactory extends SimpleViewFactory<ReplaceFoodItemView> {
	private static final String TAG = "ReplaceFoodItemViewFactory";

	/**
	 * Given to each cell, which scales it against a 50-unit cell height when drawing the selected
	 * frame.
	 */
	private int borderSize = 4;

	protected final UiBuilder uiBuilder;
	protected final Font mainLabelFont;
	protected final Font subLabelFont;
	protected final Color normalColor;
	protected final Color selectedColor;

	public ReplaceFoodItemViewFactory(final UiBuilder ui, final int defaultWidth, final int defaultHeight, final int mainFontSize,
			final int subFontSize) {
		super(ui, defaultWidth, defaultHeight, 10, 10);
		uiBuilder = ui;
		mainLabelFont = ui.newScaleFont(mainFontSize);
		subLabelFont = ui.newScaleFont(subFontSize);
		normalColor = new Color(0xffdedee7);
		selectedColor = new Color(0xfff08914);
	}

	@Override
	public ReplaceFoodItemView newView() {
		// Every cell gets the same font and colour instances.
		return new ReplaceFoodItemView(uiBuilder, mainLabelFont, subLabelFont, normalColor, selectedColor, borderSize);
	}

	public int getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(final int borderSize) {
		this.borderSize = borderSize;
	}

}
