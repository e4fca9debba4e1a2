/*
 * Creates ThirdPayItemView tiles that share one font and color set, handing each new tile the
 * selected-background color. The size and spacing setters write the inherited defaultWidth,
 * defaultHeight, xMargin and yMargin, either raw or scaled through the UiBuilder, and return the
 * factory so calls can be chained. newView reads the font and selected-background fields at
 * creation time, so their setters affect only tiles made afterwards.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class ThirdPayViewFactory extends SimpleViewFactory<ThirdPayItemView> {

	private static final String TAG = "ThirdPayViewFactory";
	private final UiBuilder ui;
	private Font btFont;

	private final Color normal;
	private final Color selected;
	private final Color labelColor;
	private final Color stateColor;
	private Color selectedBkColor;
	private final Color disable;

	public ThirdPayViewFactory(UiBuilder ui, Color labelColor, Color normal, Color selected) {
		super(ui, 151, 40, 9, 10);
		this.ui = ui;
		this.btFont = ui.newScaleFont(1, 20);
		this.normal = normal;
		this.selected = selected;
		this.labelColor = labelColor;
		// The state label color is fixed here and has no setter, unlike the font and the selected
		// background.
		this.stateColor = new Color(-1013484);
		// Defaults to the normal color, so a selected tile differs from an unselected one only by
		// its frame until setSelectedBkColor is called.
		this.selectedBkColor = normal;
		this.disable = Color.DARK_GRAY;
	}

	public void setBtFont(Font btFont) {
		this.btFont = btFont;
	}

	@Override
	public ThirdPayItemView newView() {
		ThirdPayItemView ret = new ThirdPayItemView(ui, btFont, labelColor, normal, selected, disable, stateColor);
		ret.setSelectedBack(selectedBkColor);
		return ret;
	}

	/**
	 * 
	 * @param defaultWidth  默认宽度
	 * @param defaultHeight 默认高度
	 * @return this
	 */
	public ThirdPayViewFactory setDefaultSize(int defaultWidth, int defaultHeight) {
		this.defaultWidth = defaultWidth;
		this.defaultHeight = defaultHeight;
		return this;
	}

	/**
	 * 
	 * @param xMargin 横向间距
	 * @param yMargin 纵向间距
	 * @return this
	 */
	public ThirdPayViewFactory setMargin(int xMargin, int yMargin) {
		this.xMargin = xMargin;
		this.yMargin = yMargin;
		return this;
	}

	/**
	 * 
	 * @param defaultWidth  默认宽度
	 * @param defaultHeight 默认高度
	 * @return this
	 */
	public ThirdPayViewFactory setScaleDefaultSize(int defaultWidth, int defaultHeight) {
		// Scaled with the same scaleFont factor used for fonts, so sizes follow the UI scale.
		this.defaultWidth = ui.scaleFont(defaultWidth);
		this.defaultHeight = ui.scaleFont(defaultHeight);
		return this;
	}

	/**
	 * 
	 * @param xMargin 横向间距
	 * @param yMargin 纵向间距
	 * @return this
	 */
	public ThirdPayViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = ui.scaleFont(xMargin);
		this.yMargin = ui.scaleFont(yMargin);
		return this;
	}

	public void setSelectedBkColor(Color selectedBkColor) {
		this.selectedBkColor = selectedBkColor;
	}

}
