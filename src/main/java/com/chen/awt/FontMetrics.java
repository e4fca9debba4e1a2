/*
 * Answers text-measurement questions from an Android Paint and its integer font metrics: vertical
 * values come from the stored metrics, and widths are measured when called.
 */
package com.chen.awt;

import android.graphics.Paint;

/**
 * 该类由字体度量Paint和FontMetricsInt补偿得到
 * @see com.chen.awt.Graphics#getFontMetrics()
 */
public class FontMetrics {
    private final Paint.FontMetricsInt fontMetricsInt;
    private final Paint paint;

    public FontMetrics(final Paint paint, final Paint.FontMetricsInt fontMetricsInt) {
        this.fontMetricsInt = fontMetricsInt;
        this.paint = paint;
    }

    public int getAscent() {
        // Both are negative offsets above the baseline, so top -12 and ascent -10 give 2, the gap
        // between them.
        return fontMetricsInt.ascent - fontMetricsInt.top;
    }

    public int getHeight() {
        return fontMetricsInt.bottom - fontMetricsInt.top;
    }

    public int charWidth(char ch) {
        return (int) paint.measureText(String.valueOf(ch));
    }

    public Dimension getStringBounds(final String str, final Graphics gl) {
        // Measures with the given Graphics' paint, not the stored one; the height is always 0.
        return new Dimension((int) gl.getPaint().measureText(str), 0);
    }
}
