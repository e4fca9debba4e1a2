/*
 * Collects font size and style attributes and builds a scaled font from them. reset must run
 * before processAttr or getFont, because it stores the UiBuilder and restores size 14 and style 0.
 * processAttr claims only the two font codes and returns false for all others so that callers can
 * pass those on. Styles form a bit set: bold is 1 and italic is 2.
 */
package com.chen.ui.reader;

import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class FontReader {
	private static final String TAG = "FontReader";
	private static final int DEFAULT_FONT_SIZE = 14;

	private UiBuilder ui;
	private int fontSize;
	private int fontStyle;

	public FontReader() {

	}

	public void reset(UiBuilder ui) {
		this.ui = ui;
		this.fontSize = DEFAULT_FONT_SIZE;
		this.fontStyle = 0;
	}
	
	public Font getFont() {
		return ui.newScaleFont(fontStyle, fontSize);
	}

	public boolean processAttr(short type, String value) {
		switch (type) {
		case 26:
			fontSize = NumTool.atoi(value);
			break;
		case 27:
			fontStyle = getStyle(value);
			break;
		default:
			return false;
		}

		return true;
	}

	public static String getStyleStr(int value) {
		if ((value & 1) > 0) {
			if ((value & 2) > 0) {
				return "bold|italic";
			} else {
				return "bold";
			}
		} else {
			if ((value & 2) > 0) {
				return "italic";
			} else {
				return "plain";
			}
		}
	}

	public static int getStyle(String value) {
		int gravity = value.indexOf('|');
		// For example, "bold|italic" gives 1 | 2 = 3. A string starting with '|' has index 0 and
		// goes whole to getSingleStyle, which logs it and returns 0.
		if (gravity > 0) {
			String[] gravitys = value.split("\\|");
			int g = 0;
			for (int i = 0; i < gravitys.length; i++) {
				g |= FontReader.getSingleStyle(gravitys[i]);
			}
			return g;
		} else {
			return getSingleStyle(value);
		}

	}

	public static int getSingleStyle(String value) {
		int s = 0;

		if (value.equals("italic")) {
			s = 2;
		} else if (value.equals("bold")) {
			s = 1;
		} else if (value.equals("plain")) {
			s = 0;
		} else {
			Log.e(TAG, "unknow font style %s", value);
		}

		return s;
	}
}
