/*
 * Lays out text lines and images on a virtual page of fixed width, then renders them into a
 * bitmap. The text methods queue PrintText items in the pending `line` list at the current y
 * cursor `cy`. println() gives those items x positions, wraps overflow through splitLine, moves
 * them into `prints` and advances `cy`; printMessage, setY and printImg call it first to flush any
 * pending text. Images are added to `prints` directly. toImg() sizes a white bitmap from the final
 * cursor, and paint() draws each queued element with the page width and scale.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.Platform;
import com.px.print.element.PaintElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class PageView implements PrintPageView {
    private static final String TAG = "PageView";
    /**
     * Finished elements, in the order they are painted; items only reach this list once their x
     * and y are final.
     */
    private final ArrayList<PaintElement> prints = new ArrayList<PaintElement>(512);
    /**
     * Text queued for the line being built; everything in it shares the y value that `cy` had when
     * it was queued.
     */
    private final ArrayList<PrintText> line = new ArrayList<PrintText>(16);
    /**
     * Top of the next line in unscaled page units; it only grows, except in clear(), which resets
     * it to `inity`.
     */
    private int cy = 20;
    /**
     * Line alignment used by println(); only the value 1 (centre) changes layout. It is set only
     * by the six-argument println and persists for later lines.
     */
    private int mGravity = 0;
    /**
     * Minimum line height: a line is at least this tall even when its texts are smaller or it is
     * empty.
     */
    private float mFontSize = 12;
    private int border = 0;
    private int width = 290;
    private int inity = 20;
    private int scale = 1;

    public PageView() {
    }

    public PageView(int inity, int border, int width) {
        this.border = border;
        this.width = width;
        this.inity = inity;
        this.cy = inity;
    }

    /**
     * Queues text with x = 0, which println() treats as "place right after the previous item". An
     * empty string queues nothing but still updates the font size used for line height.
     */
    public void print(String str, float size, Color color, int fontOption) {
        if (str != null && !str.isEmpty()) {
            int x = 0;
            line.add(new PrintText(str, x, cy, size, color, fontOption));
        }
        this.mFontSize = size;
    }

    public void print(String str, float size, int x, Color color, int fontOption) {
        if (str != null && !str.isEmpty()) {
            line.add(new PrintText(str, x, cy, size, color, fontOption));
        }
        this.mFontSize = size;
    }

    /**
     * Flushes any pending line so the message is on a line of its own, then centres it, e.g. width
     * 290 and text width 100 give x = 95.
     */
    public void printMessage(String msg, float size, Color color) {
        if (line.size() > 0) {
            println();
        }
        PrintText pt = new PrintText(msg, 0, cy, size, color, 0);
        pt.setX(Math.max(0, (width - pt.getWidth()) / 2));
        line.add(pt);
        println();
    }

    public void println(String str, float size, int x, int gravity, Color color, int fontOption) {
        if (str != null && !str.isEmpty()) {
            line.add(new PrintText(str, x, cy, size, color, fontOption));
        }
        this.mGravity = gravity;
        this.mFontSize = size;
        println();
    }

    /**
     * Emits only the part of the pending line that fits. The first item whose end would pass
     * `width` is split at the room left, and its remainder is inserted right after it. Items up to
     * and including the split one are positioned with the same rules as println(), normalised to
     * the tallest size, moved to `prints`, and `cy` advances by maxSize * 1.2 truncated (12 gives
     * 14). Centring gravity is not applied here.
     */
    private void splitLine() {
        int totalWidth = 0;
        int cx = 0;
        int end = 0;
        float maxSize = mFontSize;
        PrintText newText = null;
        boolean endloop = false;
        int i;
        for (i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            int w = text.getWidth();
            if ((w + totalWidth) > width) {
                end = i;
                newText = text.split(width - totalWidth);
                // The remainder stays in `line` for the next println() pass.
                line.add(i + 1, newText);
                endloop = true;
            }
            int ncx;
            if (text.getX() == 0) {
                text.setX(cx);
                cx += w;
            } else {
                ncx = text.getX();
                if ((cx + 3) > ncx) {
                    text.setX(cx + 3);
                }
                cx = text.getX() + w;
            }
            float size = text.getSize();
            maxSize = Math.max(size, maxSize);
            if (endloop) break;
            totalWidth += w;
        }
        for (i = 0; i <= end; i++) {
            PrintText text = line.get(i);
            text.checkSize(maxSize);
        }
        for (i = 0; i <= end; i++) {
            prints.add(line.remove(0));
        }
        cy += (int) (maxSize / 5 + maxSize);
        if (newText != null) {
            newText.setY(cy);
            // An x of -1 is non-zero, so println() treats the remainder as fixed and pushes it to
            // cx + 3; as the first item on its line it lands at x = 3.
            newText.setX(-1);
        }
    }

    /**
     * Places and flushes the pending line. If the total width overflows, splitLine emits a first
     * part and the method recurses on the rest until the remainder fits. An empty line still
     * advances `cy` by the font-size line height, so it prints a blank line.
     */
    public void println() {
        int cx = 0;
        int totalWidth = 0;
        int i;
        for (i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            int w = text.getWidth();
            totalWidth += w;
        }
        if (totalWidth > width) {
            splitLine();
            println();
            return;
        }
        if (mGravity == 1) {
            // Centring uses the total width, e.g. width 290 and texts totalling 190 start at 50.
            cx = Math.max(0, (width - totalWidth) / 2);
        }
        float maxSize = mFontSize;
        for (i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            float size = text.getSize();
            maxSize = Math.max(size, maxSize);
            int w = text.getWidth();
            // An x of 0 means flowed placement; any other x is a requested column that is kept
            // unless it would overlap, in which case the item moves to 3 units past the previous
            // item.
            if (text.getX() == 0) {
                text.setX(cx);
                cx += w;
            } else {
                int ncx = text.getX();
                if ((cx + 3) > ncx) {
                    text.setX(cx + 3);
                }
                cx = text.getX() + w;
            }
        }
        // Line advance is the larger of 1.2 × the tallest size and whatever checkSize reports for
        // each item after its size is normalised.
        int addY = (int) (maxSize / 5 + maxSize);
        for (i = 0; i < line.size(); i++) {
            PrintText text = line.get(i);
            addY = Math.max(addY, text.checkSize(maxSize));
            prints.add(text);
        }
        cy += addY;
        line.clear();
    }

    public void movePage(int height) {
        cy += height;
    }


    /**
     * Decodes a column-major 1-bit bitmap: imgw*8 pixel columns and imgh*8 rows, with one byte per
     * 8 vertical pixels and the most significant bit on top. The input needs imgw*8*imgh bytes,
     * e.g. imgw=2, imgh=3 gives a 16x24 image read from 48 bytes.
     */
    public void printImg(byte[] img, int imgw, int imgh,
                         int mode, int gravity, int offset) {
        if (img == null) return;
        if (imgw <= 0) return;
        if (imgh <= 0) return;
        // Converts 0, 1 or 2 into the characters '0', '1' and '2', which are the cases
        // PrintImage.paint switches on.
        int gravityCode = (gravity + '0');
        int iw = imgw * 8;
        int ih = imgh * 8;
        BufferedImage bmp = new BufferedImage(iw, ih, 2);
        int[] rgbArray = new int[iw * ih];
        int off = 0;
        int ioff = 0;
        int black = (255 << 24);
        int white = (255 << 24) | (255 << 16) | (255 << 8) | 255;
        // each input byte holds 8 vertical pixels of one column
        for (int x = 0; x < iw; x++) {
            int moff = off;
            for (int j = 0; j < imgh; j++) {
                int b = ((int) img[ioff++]) & 0xFF;
                rgbArray[moff] = ((b & 0x80) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x40) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x20) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x10) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x08) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x04) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x02) > 0 ? black : white);
                moff += iw;
                rgbArray[moff] = ((b & 0x01) > 0 ? black : white);
                moff += iw;
            }
            off++;
        }
        bmp.setRGB(0, 0, iw, ih, rgbArray, 0, iw);
        // The image goes below any pending text, so that text is flushed first.
        if (!line.isEmpty()) {
            println();
        }
        prints.add(new PrintImage(offset, cy, bmp, mode, gravityCode));
        // Modes 0 and 1 are drawn at half height by PrintImage, so the cursor only advances by
        // that drawn height.
        if (mode == 1 || mode == 0) {
            ih /= 2;
        }
        cy += ih;
    }

    /**
     * Gravity and font size are kept; only content and cursor are reset.
     */
    public void clear() {
        prints.clear();
        line.clear();
        cy = inity;
    }

    /**
     * Bitmap width includes both borders, and height is the cursor plus 5, minus `height` when
     * that is positive, all multiplied by scale. For example, width 290, border 5, scale 2 and cy
     * 120 give 600x250.
     */
    public BufferedImage toImg(int height) {
        int w = (width + border * 2) * scale;
        int h = cy + 5;
        if (height > 0) {
            h -= height;
        }
        h = h * scale;
        com.chen.awt.image.BufferedImage bi = new com.chen.awt.image.BufferedImage(w, h, 2);
        com.chen.awt.Graphics gl = bi.getGraphics();
        gl.setColor(Color.WHITE);
        gl.fillRect(0, 0, w, h);
        paint(gl);
        return bi;
    }

    public void paint(Graphics gl) {
        if (border > 0) {
            // Shifts the origin past the left border; the matching translate at the end restores
            // it for the caller.
            gl.translate(border * scale, 0);
        }
        if (Platform.isMac()) {
            gl.setAntiAlias(true);
        }
        for (int i = 0; i < prints.size(); i++) {
            try {
                PaintElement pe = prints.get(i);
                pe.paint(gl, width, scale);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        if (border > 0) {
            gl.translate(-border * scale, 0);
        }
    }

    /**
     * Driver images use the absolute x and y given and neither read nor move the line cursor;
     * undecodable data is logged and dropped.
     */
    public void printDrvImg(int x, int y, byte[] data) {
        try {
            com.chen.awt.image.BufferedImage bi = AndroidWrapTool.read(new ByteArrayInputStream(data));
            if (bi != null) {
                prints.add(new DrvImage(x, y, bi));
            }
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * Flushes pending text, then moves the cursor to at least inity + y and never backwards: inity
     * 20, y 50 and cy 40 give 70, while cy 100 stays 100.
     */
    public void setY(int y) {
        if (line.size() > 0) {
            println();
        }
        cy = Math.max(cy, inity + y);
    }

    public void printConst(String str, float size, int x, Color color, int fontOption, int endOff) {
        if (str != null && !str.isEmpty()) {
            line.add(new ConstPrintText(str, x, cy, size, color, fontOption, endOff));
        }
        this.mFontSize = size;
    }

    /**
     * Scale only multiplies output coordinates in toImg and paint; layout keeps working in
     * unscaled units.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
}
