/*
 * Builds an image button with no icons, then sets icons loaded through the UiBuilder and the
 * enabled state from attribute codes. getView returns the button's view tagged with the button.
 */
package com.chen.ui.reader;

import com.chen.iui.CImage;
import com.chen.iui.IImageButton;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public class ImageButtonUiReader extends BaseUiReader {
	private static final String TAG = "ImageButtonUiReader";
	private IImageButton button;

	@Override
	public void newView(UiBuilder ui, IntUiElement uiElement) {
		button = ui.newImageButton((CImage) null, null, null, null);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		UiBuilder ui = viewReader.getUi();
		switch (type) {
		case 45:
			button.setNormalIcon(ui.loadCImage(value));
			break;
		case 46:
			button.setDisableIcon(ui.loadCImage(value));
			break;
		case 47:
			button.setPressedIcon(ui.loadCImage(value));
			break;
		case 48:
			button.setHoverdIcon(ui.loadCImage(value));
			break;
		case 50:
			// Only the exact string "true" enables the button; any other value, including "TRUE",
			// disables it.
			button.setEnable("true".equals(value));
			break;
		default:
			// Unknown codes return false so that BaseUiReader tries the listener reader next.
			return false;
		}

		return true;
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		button.getView().setTag(button);
		return button.getView();
	}

}
