/*
 * Supplies a new line view, created with a null argument, as the container layout this
 * LayoutUiReader subclass builds.
 */
package com.chen.ui.reader.container;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.reader.LayoutUiReader;

public class LineViewReader extends LayoutUiReader{
	private static final String TAG="LineViewReader";
	

	

	@Override
	protected ILayout getLayout(UiBuilder ui) {
		return ui.newLineView(null);
	}

	

}
