/*
 * Caches Font objects by style and size, so repeated requests for the same pair return the same
 * instance. getFont scans the list linearly and, on a miss, creates and stores a new Font; clear
 * empties the cache.
 */
package com.chen.ui.impl.android;

import com.chen.awt.Font;
import com.chen.ui.FontCache;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
	private static final String TAG="FontManager";
	private final java.util.List<FontCache> fonts;

	public FontManager() {
		fonts = new ArrayList<FontCache>(64);
	}

	public Font getFont(int style, int size) {
		int cc = fonts.size();
		for (int i = 0; i < cc; i++) {
			FontCache fontCache = fonts.get(i);
			if (fontCache.getSize() == size && fontCache.getStyle() == style) {
				return fontCache.getFont();
			}
		}
		Log.d(TAG, "new Font %d %d", style, size);
		return newFont(style, size);
	}

	private Font newFont(int style, int size) {
		Font f = new Font("", style, size);
		FontCache fc = new FontCache(style, size, f);
		fonts.add(fc);
		return fc.getFont();
	}

	public void clear() {
		fonts.clear();
	}
}
