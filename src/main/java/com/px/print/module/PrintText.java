/*
 * Holds one positioned run of text and draws it with a shared, lazily filled font cache. The base
 * font chosen by setPrintFont is the source from which every cached size is derived. Width is
 * estimated without font metrics, and split uses the same estimate to break a run at a pixel
 * width.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.FontMetrics;
import com.chen.awt.Graphics;
import com.chen.iui.FontName;
import com.chen.swing.JLabel;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.print.element.PaintElement;

import java.util.Arrays;

public class PrintText implements PaintElement {
    private static Font font;
    private static String fontName;
    /**
     * Slots are indexed by the integer part of the size, so a size is usable only while that part,
     * after paint multiplies it by scale, stays below 100.
     */
    private final static Font[] FONTS = new Font[100];
    private final static Font[] BOLD_FONTS = new Font[100];
    private static boolean fontAntialias = false;

    static {
        setPrintFont(FontName.SONG);
    }

    protected final float size;
    protected final Color color;
    protected final boolean bold;
    protected String str;
    protected int x, y;
    private final int option;

    public PrintText(String str, int x, int y, float size, Color color, int option) {
        this.str = str;
        this.x = x;
        this.size = size;
        this.color = color;
        this.y = y;
        // Bit 8 of option selects bold; the whole option is kept so that split can pass it on to
        // the tail text.
        bold = (option & 8) > 0;
        this.option = option;
    }

    public static void setPrintFont(String fontName) {
        if (!StringTool.equals(fontName, PrintText.fontName)) {
            Log.d("PrintText", "set PrintFont %s", fontName);
            PrintText.fontName = fontName;
            if (StringTool.equals(fontName, "Java")) {
                font = new JLabel().getFont().deriveFont(12f);
            } else {
                font = new Font(fontName, Font.PLAIN, 12);
            }
            // Cached fonts were derived from the old base font, so both caches are emptied.
            Arrays.fill(FONTS, null);
            Arrays.fill(BOLD_FONTS, null);
        }
    }

    public static String getFontName() {
        return fontName;
    }

    /**
     * The slot key drops the fraction but the derived font keeps it, so sizes 12.3 and 12.8 share
     * the slot filled by whichever was requested first.
     */
    protected static Font getFont(boolean bold, float size) {
        int p = (int) size;
        Font[] mFonts;
        if (bold) {
            mFonts = BOLD_FONTS;
        } else {
            mFonts = FONTS;
        }
        if (mFonts[p] == null) {
            mFonts[p] = font.deriveFont(bold ? Font.BOLD : Font.PLAIN, size);
        }
        return mFonts[p];
    }

    @Override
    public void paint(Graphics g, int pw, int scale) {
        Font f = getFont(bold, size * scale);
        g.setColor(color);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics(f);
        if (fontAntialias) {
            g.setAntiAlias(true);
        }
        // y is the top of the text; adding the ascent gives the baseline that drawString expects.
        g.drawString(str, x * scale, y * scale + fm.getAscent());
    }

    /**
     * Shifts y by the gap between the given size and the own size, then returns a line height of
     * size plus a fifth: size 20 gives 24.
     */
    public int checkSize(float fsize) {
        if (size != fsize) {
            float diff = fsize - size;
            y += diff;
        }
        return (int) (size + size / 5);
    }

    @Override
    public int getWidth() {
        // Characters below 255 count half the size, others the full size; each += truncates, so at
        // size 15 one Latin character gives 7 and two give 14.
        int w = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < 255) {
                w += size / 2;
            } else {
                w += size;
            }
        }
        return w;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public float getSize() {
        return size;
    }

    public void addX(int i) {
        this.x += i;
    }

    /**
     * Summing starts at index 1, so the first character is never counted. With size 10, width 12
     * and "abcd" the sums are 5, 10, then 15 at index 3, so this keeps "ab" and returns "cd" at x
     * 0. If nothing overflows, this run is left unchanged and an empty text is returned.
     */
    public PrintText split(int width) {
        String mstr = this.str;
        int len = mstr.length();
        int w = 0;
        PrintText text;
        for (int i = 1; i < len; i++) {
            if (mstr.charAt(i) < 255) {
                w += size / 2;
            } else {
                w += size;
            }
            if (w > width) {
                this.str = mstr.substring(0, i - 1);
                text = new PrintText(mstr.substring(i - 1), 0, y, size, color, option);
                return text;
            }
        }
        text = new PrintText("", 0, 0, 0, color, 0);
        return text;
    }

    @Override
    public String toString() {
        return "CText{" +
                "str=" + str +
                ", x=" + x +
                ", y=" + y +
                ", bold=" + bold +
                ", size=" + size +
                ", color=" + color +
                ", option=" + option +
                '}';
    }

    public static void setFontAntialias(boolean fontAntialias) {
        PrintText.fontAntialias = fontAntialias;
    }

}
