/*
 * Hands out fonts by style and size. Each new pair is derived from a bold or normal base font and
 * stored in fonts, so later requests reuse the same object; clear empties this cache.
 */
package com.chen.iui;

import com.chen.awt.Font;
import com.chen.ui.FontCache;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
    private static final String TAG = "FontManager";

    private final List<FontCache> fonts;
    private final Font normalFont;
    private final Font boldFont;
    private final String defaultFont;

    public FontManager(String defaultFont, Font normalFont, Font boldFont) {
        // A missing base font falls back to the other one, so fileFont is null only when both were
        // passed as null.
        if (boldFont == null) {
            boldFont = normalFont;

        } else if (normalFont == null) {
            normalFont = boldFont;
        }
        this.normalFont = normalFont;
        this.boldFont = boldFont;
        this.defaultFont = defaultFont;
        this.fonts = new ArrayList<FontCache>(64);

        Log.d(TAG, "defaultFont=%s", defaultFont);
    }

    public Font getFont(int style, int size) {
        // Does a linear scan of the cache, and the first entry with an equal size and style wins.
        final int end = fonts.size();
        for (int i = 0; i < end; i++) {
            FontCache fontCache = fonts.get(i);
            if (fontCache.getSize() == size && fontCache.getStyle() == style) {
                return fontCache.getFont();
            }
        }
        return newFont(style, size);
    }

    private Font newFont(int style, int size) {
        Font font;

        // bit 1 of the style selects the bold font
        Font fileFont = (style & 1) > 0 ? boldFont : normalFont;
        if (fileFont == null) {
            // With no base font at all, the font is built from the defaultFont name.
            font = new Font(defaultFont, style, size);
        } else {
            // Style 3 gives 3 & 1 = 1, so the bold base is derived with style 3 at the requested
            // size.
            font = fileFont.deriveFont(style, size);
        }
        FontCache fontCache = new FontCache(style, size, font);
        fonts.add(fontCache);
        return fontCache.getFont();
    }

    public void clear() {
        fonts.clear();
    }
}
