/*
 * Paints an Android FrameLayout from a Layout description: paintChildren draws the background,
 * then the layout's border painter on top. The background is a solid color, the image at its own
 * size, a tiled image or a stretched image. The Layout passed to setLayout is read without a null
 * check by paintChildren and getPreferredSize, so it must be set before either runs.
 */
package com.chen.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.Painter;

public final class LayoutPanel extends FrameLayout {
    private final static String TAG = "LayoutPanel";
    private Layout layout;
    private ScaleCImageCache imgCache;
    /**
     * Used only when the layout has no background image; it starts as white and setBackGroundColor
     * ignores null, so it stays non-null.
     */
    private Color color = Color.WHITE;

    public LayoutPanel(Context context) {
        super(context);
    }

    public void setBackGroundColor(Color color){
        if(color!=null){
            this.color = color;
        }
    }

    public void setLayout(final Layout layout) {
        this.layout = layout;
    }

    protected void paintChildren(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        CImage img = layout.getBackGroundImage();
        if (img == null) {
            // A color whose getRGB value is 0 skips the fill and leaves the area unpainted.
            if (color.getRGB() != 0) {
                g.setColor(color);
                g.fillRect(0, 0, w, h);
            }
        } else {
            int imgw = img.getWidth();
            int imgh = img.getHeight();
            if (imgw == w && imgh == h) {
                g.drawImage(img.getImg(), 0, 0, null);
            } else {
                if (layout.isBackImageRepeat()) {
                    BufferedImage bimg = img.getImg();
                    // Tiles from the top-left corner in steps of the image size; e.g. w=100 with
                    // imgw=40 draws at x=0, 40 and 80, and the last tile runs past x=100.
                    for (int i = 0; i < h; i += imgh - 1 + 1) {
                        for (int j = 0; j < w; j += imgw - 1 + 1) {
                            g.drawImage(bimg, j, i, null);
                        }
                    }
                } else {
                    // Images under 250 on both sides are stretched once per panel size through the
                    // cache. Larger ones are stretched by drawImage on every paint, and the cache
                    // reference is dropped.
                    if (imgw < 250 && imgh < 250) {
                        if (imgCache == null) {
                            imgCache = new ScaleCImageCache();
                        }
                        g.drawImage(imgCache.getScaleImage(img, w, h), 0, 0, null);
                    } else {
                        imgCache = null;
                        g.drawImage(img.getImg(), 0, 0, w, h,
                                0, 0, imgw, imgh, this);
                    }
                }
            }
        }
        // Painted last so the border lies over whichever background was drawn.
        Painter border = layout.getBorder();
        if (border != null) {
            border.paintChildren(g, w, h);
        }
    }

    public Dimension getPreferredSize() {
        return layout.getPreferredSize();
    }

    public void addComponentListener(Layout layout) {
    }

    public void repaint() {
        invalidate();
    }

    public void setBounds(int x, int y, int width, int height) {

    }

    public Dimension getPreferredSize(Dimension preferredSize) {
        return preferredSize;
    }
}
