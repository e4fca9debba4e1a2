/*
 * Exposes a SplitLine view through the ISplitLine interface. The view is built once in the
 * constructor, and the pen and blank widths and the pen and background colours are passed to and
 * read from it.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;

import com.chen.awt.Color;
import com.chen.iui.ISplitLine;
import com.chen.iui.UiBuilder;

public class AndroidSplitLine extends ViewWrap implements ISplitLine {
	private static final String TAG = "AndroidSplitLine";
	private final SplitLine splitLine;

	public AndroidSplitLine(UiBuilder uiBuilder, Context context, int penWidth, int blankWidth, Color penColor, Color backgroundColor) {
		super(uiBuilder);
		this.splitLine = new SplitLine(context, penWidth, blankWidth, penColor, backgroundColor);
	}

	@Override
	public View getContainerView() {
		return splitLine;
	}

	public String toString() {
		// Shows the pen colour as hex; e.g. an RGB of 0xFF000000 prints as ff000000.
		return "AndroidSplitLine{" + Integer.toHexString(getForeGround()) + "}";
	}

	@Override
	public void setPenWidth(int width) {
		splitLine.setPenWidth(width);
	}

	@Override
	public void setBlankWidth(int width) {
		splitLine.setBlankWidth(width);
	}

	@Override
	public int getPenWidth() {
		return splitLine.getPenWidth();
	}

	@Override
	public int getBlankWidth() {
		return splitLine.getBlankWidth();
	}

	@Override
	public void setForeGround(Color color) {
		splitLine.setPenColor(color);
	}

	@Override
	public void setBackGround(Color color) {
		splitLine.setBkColor(color);
	}

	@Override
	public int getForeGround() {
		Color c = splitLine.getPenColor();
		// A missing colour reads as 0, so a null pen colour cannot be told apart from a colour
		// whose RGB value is 0.
		return c == null ? 0 : c.getRGB();
	}

	@Override
	public int getBackGround() {
		Color c = splitLine.getBkColor();
		return c == null ? 0 : c.getRGB();
	}

}
