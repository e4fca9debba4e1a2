/*
 * Builds a row holding one text field, with an image as the row's background.
 */
package com.px.view.uis;

import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class BackImageInput {
	private static final String TAG = "BackImageInput";
	private final ILineLayout lineLayout;

	public BackImageInput(UiBuilder panelBuilder, String bkImage,
			ITextField input, int leftMargin, int rightMargin) {
		ILineLayout ll = panelBuilder.newLineLayout();
		// Width 0 with weight 1 lets the field fill the row's spare width, inset by the given
		// margins.
		ll.add(input, new LayoutParams(0, -2).setGravity(16)
				.setWeight(1).setMargins(leftMargin, 0, rightMargin, 0));
		// Emptying the field's own background keeps the row image visible behind it.
		input.setEmptyBackGround(true);
		ll.setBackGroundImage(bkImage);
		ll.setBackImageMode((byte) 1);
		this.lineLayout = ll;
	}

	public IView getView() {
		return lineLayout.toJPanel();
	}
}
