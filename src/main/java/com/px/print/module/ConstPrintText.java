/*
 * Draws text that must stay between its x position and a fixed right edge, wrapping onto new lines
 * when the estimated width would pass that edge. paint and checkSize use the same width estimate,
 * so the height checkSize returns matches the number of lines paint draws.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.FontMetrics;
import com.chen.awt.Graphics;

public class ConstPrintText extends PrintText {
    private final int EndX;

    public ConstPrintText(String str, int x, int y, float size, Color color, int fontOption, int endX) {
        super(str, x, y, size, color, fontOption);
        this.EndX = endX;
    }

    @Override
    public void paint(Graphics g, int pw, int scale) {
        Font f = getFont(bold, size * scale);
        g.setColor(color);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics(f);
        int w = EndX - getX();
        int cw = 0;
        // Line height is the size plus a fifth, truncated: size 12 gives 14.
        int lineHeight = (int) (size + size / 5);
        int pre = 0;
        int y = this.y;
        for (int i = 0; i < str.length(); i++) {
            float ww;
            // Width is estimated, not measured. Characters below 255 count as half the font size
            // and others as a full size, so at size 12 the text "ab中" takes 6+6+12 = 24.
            if (str.charAt(i) < 255) {
                ww = size / 2;
            } else {
                ww = size;
            }
            // A break only happens once the line holds something, so a character wider than the
            // whole span is still drawn on its own line. The breaking character then starts the
            // new line and seeds cw.
            if (cw + ww > w && cw > 0) {
                cw = (int) ww;
                g.drawString(str.substring(pre, i), x * scale, y * scale + fm.getAscent());
                // y moves in unscaled units because it is multiplied by scale when drawn; it is a
                // local copy, so the element's stored y stays for the next paint.
                y += lineHeight;
                pre = i;
            } else {
                cw += ww;
            }
        }
        if (pre < str.length()) {
            g.drawString(str.substring(pre), x * scale, y * scale + fm.getAscent());
        }
    }

    @Override
    public int getWidth() {
        int x1 = getX();
        if (x1 == -1) {

        }
        return EndX - x1;
    }

    @Override
    public String toString() {
        return "ConstPrintText{" +
                "EndX=" + EndX +
                "}" + super.toString();
    }

    @Override
    public int checkSize(float fsize) {
        // When the checked size differs, the stored y shifts by the difference; for example, size
        // 12 checked against 16 moves y down by 4. The size field itself is left as it was.
        if (size != fsize) {
            float diff = fsize - size;
            y = (int) (y + diff);
        }
        int line = 1;
        int w = EndX - getX();
        int cw = 0;
        for (int i = 0; i < str.length(); i++) {
            float ww;
            if (str.charAt(i) < 255) {
                ww = size / 2;
            } else {
                ww = size;
            }
            if (cw + ww > w && cw > 0) {
                cw = (int) ww;
                line++;
            } else {
                cw += ww;
            }
        }
        // Returns line count times line height, e.g. three wrapped lines at size 12 give 42.
        return (((int) (size + size / 5)) * line);
    }
}
