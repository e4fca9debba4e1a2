/*
 * A page element that draws a ready image at a fixed position and reports the image's own width.
 * Coordinates are multiplied by scale, while the image keeps its own size.
 */
package com.px.print.module;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.util.Log;
import com.px.print.element.PaintElement;

public class DrvImage implements PaintElement {

    private final int y;

    private final int x;
    BufferedImage img;

    public DrvImage(int x, int y, BufferedImage img) {
        this.y = y;
        this.x = x;
        this.img = img;
    }

    @Override
    public void paint(Graphics g, int pageWidth, int scale) {
        g.drawImage(img, x * scale, y * scale, null);
        Log.d("aa", "paint %s", this);
    }

    @Override
    public String toString() {
        return "DrvImage{" +
                "x=" + x +
                ", y=" + y +
                ", img=" + img +
                '}';
    }

    @Override
    public int getWidth() {
        return img.getWidth();
    }
}
