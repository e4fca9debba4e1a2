/*
 * Factory for practice tiles with a fixed border size of 4, built from the inherited fonts and
 * colours.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.UiBuilder;
import com.px.view.uis.PaintDicViewFactory;

public class PracticeViewFactory extends PaintDicViewFactory{
	private static final String TAG="PracticeViewFactory";
	
	
	public PracticeViewFactory(UiBuilder ui,int defaultWidth,int defaultHeight,int fontSize) {
		super(ui,defaultWidth,defaultHeight,fontSize);
		super.setBorderSize(4);
	}

	public PracticeView newView() {
		return new PracticeView(uiBuilder,btFont,normalColor,selectedColor,getBorderSize());
	}
}
