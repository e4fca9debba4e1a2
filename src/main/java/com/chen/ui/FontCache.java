/*
 * Holds a Font together with the style and size given at construction; nothing derives one from
 * the others. The constructor takes style before size.
 */
package com.chen.ui;

import com.chen.awt.Font;

public class FontCache {
	@SuppressWarnings("unused")
	private static final String TAG = FontCache.class.getSimpleName();
	private final int size;
	private final int style;
	private final Font font;

	public FontCache(int style, int size, Font font) {
		super();
		this.size = size;
		this.style = style;
		this.font = font;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	public Font getFont() {
		return font;
	}

}
