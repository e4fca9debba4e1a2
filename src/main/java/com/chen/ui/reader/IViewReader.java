/*
 * Gives readers recursive reading of child elements, the UiBuilder, and color parsing of attribute
 * values.
 */
package com.chen.ui.reader;

import com.chen.awt.Color;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public interface IViewReader {

	public IView readView(IntUiElement uiElement, UiReaderArg arg);

	public UiBuilder getUi();

	public Color getColor(String value);
}
