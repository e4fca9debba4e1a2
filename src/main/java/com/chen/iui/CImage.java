/*
 * Wraps a BufferedImage together with its path, caches one scaled copy, and builds rotated copies
 * as new CImage objects. The width and height fields track the size of the cached scaled copy; the
 * getters read img.
 */
package com.chen.iui;

import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;

/**
 * Image
 */
public class CImage {
    private static final String TAG = "CImage";

    private final BufferedImage img;
    private final String path;
    private Image last;
    private int width;
    private int height;

    public CImage(String path, BufferedImage img) {
        super();
        this.img = img;
        this.path = path;
        this.width = img.getWidth();
        this.height = img.getHeight();
        this.last = this.img;
    }

    public int getWidth() {
        return img.getWidth();
    }

    public int getHeight() {
        return img.getHeight();
    }

    public BufferedImage getImg() {
        return img;
    }

    /**
     * Only one size is cached. A request for the image's own size returns img unscaled, and any
     * other size rescales and replaces the cache, so alternating between sizes rescales on every
     * call.
     */
    public Image getScaledInstance(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            last = this.img.getScaledInstance(width, height, 4);
        }
        return last;
    }

    @Override
    public String toString() {
        // The identity hash follows the brace, which helps tell apart CImages that share a path.
        return "CImage{" +
                "path=" + path +
                '}' + super.hashCode();
    }

    public CImage rotate180() {
        int w = img.getWidth();
        int h = img.getHeight();
        BufferedImage tmp = new BufferedImage(w, h, 1);
        int[] rgb = new int[w * h];
        img.getRGB(0, 0, w, h, rgb, 0, w);
        int end = rgb.length - 1;
        // Reversing the pixel order rotates the image by 180 degrees, so [A, B] becomes [B, A];
        // when the pixel count is odd, the middle pixel stays in place.
        for (int i = 0; i < end;) {
            int color = rgb[i];
            rgb[i] = rgb[end];
            rgb[end] = color;
            --end;
            ++i;
        }
        tmp.setRGB(0, 0, w, h, rgb, 0, w);

        return new CImage(path, tmp);
    }

    public CImage rotate90() {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(0, 0, w, h, rgb, 0, w);
        // 图像旋转时的坐标轴互换
        int i, j, off;
        int[][] rgbs = new int[h][w];
        for (i = 0, off = 0; i < h; i++) {
            for (j = 0; j < w; j++) {
                rgbs[i][j] = rgb[off + j];
            }
            off += w;
        }
        int[][] mRgbs = new int[w][h];
        for (i = 0; i < w; i++) {// 顺时针旋转90度
            for (j = 0; j < h; j++) {
                // Rotates clockwise: output row i is input column i read from bottom to top, so a
                // 1-wide, 2-tall image [A; B] becomes the row [B, A].
                mRgbs[i][j] = rgbs[h - j - 1][i];
            }
        }
        int[] mArray = new int[w * h];
        for (int x = 0, off2 = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                mArray[off2 + y] = mRgbs[x][y];
            }
            off2 += h;
        }
        // Width and height swap, so the scanline stride is h.
        BufferedImage tmp = new BufferedImage(h, w, 1);
        tmp.setRGB(0, 0, h, w, mArray, 0, h);

        return new CImage(path, tmp);
    }
}
