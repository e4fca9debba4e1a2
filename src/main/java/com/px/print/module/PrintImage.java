/*
 * Draws one decoded bitmap that PageView placed at a fixed y, scaling it to one of four size modes
 * and aligning it horizontally inside the page width. The gravity field holds the characters '0',
 * '1' or '2' (left at `off`, centred, right-aligned). Modes 0 and 2 draw at half width, 1 and 3 at
 * full width; modes 0 and 1 draw at half height, 2 and 3 at full height.
 */
package com.px.print.module;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.px.print.element.PaintElement;

public class PrintImage implements PaintElement {
    int off;
    int y;
    BufferedImage img;
    int mode;
    int gravity;

    public PrintImage(int x, int y, BufferedImage img, int mode, int gravity) {
        this.off = x;
        this.y = y;
        this.img = img;
        this.mode = mode;
        this.gravity = gravity;
    }

    public void paint(Graphics g, int pageWidth, int scale) {
        BufferedImage img = this.img;
        int iw = img.getWidth();
        int ih = img.getHeight();
        int moff = 0;
        // The alignment uses the drawn width, e.g. pageWidth 290, image width 200 and mode 0 give
        // (290 - 100) / 2 = 95. An unknown gravity leaves the offset at 0.
        switch (this.gravity) {
            case '0':
                moff = this.off;
                break;
            case '1':
                switch (this.mode) {
                    case 0:
                    case 2:
                        moff = (pageWidth - iw / 2) / 2;
                        break;
                    case 1:
                    case 3:
                        moff = (pageWidth - iw) / 2;
                }
                break;
            case '2':
                switch (this.mode) {
                    case 0:
                    case 2:
                        moff = pageWidth - iw / 2;
                        break;
                    case 1:
                    case 3:
                        moff = pageWidth - iw;
                }
        }
        // Offsets are computed in page units and only then scaled, matching PageView.paint's
        // border translation.
        moff *= scale;
        int my = this.y * scale;
        // The whole source bitmap is stretched into the destination rectangle; a mode other than 0
        // to 3 draws nothing.
        switch (this.mode) {
            case 0:
                g.drawImage(img, moff, my, moff + iw / 2 * scale, my + ih / 2 * scale, 0, 0, iw, ih, null);
                break;
            case 1:
                g.drawImage(img, moff, my, moff + iw * scale, my + ih / 2 * scale, 0, 0, iw, ih, null);
                break;
            case 2:
                g.drawImage(img, moff, my, moff + iw / 2 * scale, my + ih * scale, 0, 0, iw, ih, null);
                break;
            case 3:
                g.drawImage(img, moff, my, moff + iw * scale, my + ih * scale, 0, 0, iw, ih, null);
        }

    }

    /**
     * Returns the source bitmap width, not the drawn width, which is halved in modes 0 and 2.
     */
    public int getWidth() {
        return this.img.getWidth();
    }

    public String toString() {
        return "PrintImage{off=" + this.off + ", y=" + this.y + ", mode=" + this.mode + ", gravity=" + this.gravity + ", img=[" + this.img.getWidth() + "_" + this.img.getHeight() + "]}";
    }
}
