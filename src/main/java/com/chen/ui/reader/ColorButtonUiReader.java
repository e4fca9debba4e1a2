/*
 * Builds a ColorPanel from an element. newView creates it with black and white colors and a scaled
 * size-12 font and resets the font reader, and processAttr maps the color and text attribute codes
 * onto the panel. getView applies the collected font and returns the panel's view, tagged with the
 * panel itself.
 */
package com.chen.ui.reader;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColorPanel;

public class ColorButtonUiReader extends BaseUiReader {
	private static final String TAG = "ColorButtonUiReader";
	private ColorPanel button;
	private final FontReader fontReader = new FontReader();

	@Override
	public void newView(UiBuilder ui, IntUiElement uiElement) {
		button = new ColorPanel(ui, "", ui.newScaleFont(12), Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE);
		fontReader.reset(ui);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		case 45:
			button.setNormal(viewReader.getColor(value));
			break;
		case 47:
			button.setPressed(viewReader.getColor(value));
			break;
		case 48:
			button.setHoverd(viewReader.getColor(value));
			break;
		case 51:
			button.setTextNormal(viewReader.getColor(value));
			break;
		case 53:
			button.setTextPressed(viewReader.getColor(value));
			break;
		case 54:
			button.setTextHoverd(viewReader.getColor(value));
			break;
		case 28:
			button.setText(value);
			break;
		default:
			// Any other code goes to the font reader, whose false return lets BaseUiReader try
			// listeners next.
			return fontReader.processAttr(type, value);
		}

		return true;
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		button.getView().setTag(button);
		Font font = fontReader.getFont();
		if (font != null) {
			button.setFont(font);
		}
		return button.getView();
	}
}
