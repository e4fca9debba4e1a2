package com.chen.ui.reader;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.bind.TextBind;

/**
 * Label reader, or with textArea true a multi-line text area reader. The kind of label is chosen
 * from attributes before it is created, so those attributes are ignored later.
 */
public class LabelUiReader extends BaseUiReader {
	private static final String TAG = "LabelUiReader";
	private ILabel label;
	private final FontReader fontReader = new FontReader();
	private Font defaultFont;
	private final boolean textArea;

	public LabelUiReader(boolean textArea) {
		this.textArea = textArea;
	}

	@Override
	public void newView(UiBuilder ui, IntUiElement uiElement) {
		// A text area reader ignores both flags. Otherwise the vertical flag (36) takes priority,
		// and a line count (35) above 1 selects a multi-line label.
		boolean vertical = uiElement.getBoolValue((short) 36);
		int lines = uiElement.getIntValue((short) 35, 1);
		label = textArea ? ui.newTextArea() : vertical ? ui.newVerticalLabel("", getDefaultFont(ui))
				: lines > 1 ? ui.newLabel(lines) : ui.newLabel("", getDefaultFont(ui));

		fontReader.reset(ui);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		case 28:
			label.setText(value);
			break;
		case 31:
			label.setBackGround(viewReader.getColor(value));
			break;
		case 29:
			label.setForeGround(viewReader.getColor(value));
			break;
		case 33:
			label.setHorizontalAlignment(getAligment(value));
			break;
		case 32:
			label.setVerticalAlignment(getAligment(value));
			break;
		// Lines and vertical were already used in newView, so they are consumed here without any
		// effect.
		case 36:
		case 35:
			break;

		case 64:
			// Registers the label for text binding under the given key.
			arg.addBind(value, new TextBind(label));
			break;
		default:
			return fontReader.processAttr(type, value);
		}

		return true;
	}

	/**
	 * An unknown value maps to 0, which is center.
	 */
	public static int getAligment(String value) {
		int i = 0;
		if (value.equals("top")) {
			i = 1;
		} else if (value.equals("right")) {
			i = 4;
		} else if (value.equals("center")) {
			i = 0;
		} else if (value.equals("bottom")) {
			i = 3;
		} else if (value.equals("left")) {
			i = 2;
		}

		return i;
	}

	public static String getAligmentStr(int value) {
		switch (value) {
		case 1:
			return "top";
		case 3:
			return "bottom";
		case 0:
			return "center";
		case 2:
			return "left";
		case 4:
			return "right";
		}

		return "center";
	}

	/**
	 * The default font is created once for each reader instance and reused for later labels.
	 */
	private Font getDefaultFont(UiBuilder ui) {
		if (defaultFont == null) {
			defaultFont = ui.newScaleFont(14);
		}

		return defaultFont;
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		Font font = fontReader.getFont();
		if (font != null) {
			label.setFont(font);
		}
		return label;
	}
}
