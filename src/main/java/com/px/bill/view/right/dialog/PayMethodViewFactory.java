/*
 * Creates PayMethodView tiles that share one font and one colour set. The page layout reads their
 * size and margins from the inherited fields. The setters affect only views created afterwards by
 * newView.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class PayMethodViewFactory extends SimpleViewFactory<PayMethodView> {

	private static final String TAG = PayMethodViewFactory.class.getSimpleName();

	private final UiBuilder ui;
	private Font btFont;
	private final Color normal, selected, labelColor, stateColor;
	private Color selectedBkColor;
	private final Color disable;

	public PayMethodViewFactory(UiBuilder ui, Color labelColor, Color normal, Color selected) {
		// Unscaled defaults for the base class; setScaleDefaultSize and setScaleMargin overwrite
		// the fields with scaled values.
		super(ui, 151, 40, 9, 10);
		this.ui = ui;
		// style 1: bold
		btFont = ui.newScaleFont(1, 20);
		this.normal = normal;
		this.selected = selected;
		this.labelColor = labelColor;
		stateColor = new Color(0xFFF08914);
		this.selectedBkColor = normal;
		disable = Color.DARK_GRAY;
	}

	public void setBtFont(Font btFont) {
		this.btFont = btFont;
	}

	@Override
	public PayMethodView newView() {
		PayMethodView ret = new PayMethodView(ui, btFont, labelColor, normal, selected, disable,
				stateColor);
		// Needed on every view, because the view's constructor seeds selectedBack with normal.
		ret.setSelectedBack(selectedBkColor);
		return ret;
	}

	@Override
	public int getXMargin(int width) {
		return xMargin;
	}

	@Override
	public int getYMargin(int height) {
		return yMargin;
	}

	public PayMethodViewFactory setScaleDefaultSize(int defaultWidth, int defaultHeight) {
		// Scaled through ui.scaleFont; returning this allows chaining with setScaleMargin.
		this.defaultWidth = ui.scaleFont(defaultWidth);
		this.defaultHeight = ui.scaleFont(defaultHeight);
		return this;
	}

	public PayMethodViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = ui.scaleFont(xMargin);
		this.yMargin = ui.scaleFont(yMargin);
		return this;
	}

	public void setSelectedBkColor(Color selectedBkColor) {
		this.selectedBkColor = selectedBkColor;
	}
}
