package com.chen.awt;

import android.graphics.Bitmap;

/**
 * 图像, 用Android的{@link Bitmap}保存
 */
public class Image {
    protected final Bitmap bmp;

    public Image(Bitmap bmp) {
        this.bmp = bmp;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public int getWidth() {
        return bmp.getWidth();
    }

    public int getHeight() {
        return bmp.getHeight();
    }

    /**
     * 缩放后的新图像, hints不用
     */
    public Image getScaledInstance(int width, int height, int hints) {
        return new Image(Bitmap.createScaledBitmap(bmp, width, height, true));
    }

    public int getRGB(int x, int y) {
        return bmp.getPixel(x, y);
    }

    public void setRGB(int x, int y, int argb) {
        bmp.setPixel(x, y, argb);
    }

    public int[] getRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
        if (rgbArray == null) {
            rgbArray = new int[offset + h * scansize];
        }
        bmp.getPixels(rgbArray, offset, scansize, x, y, w, h);
        return rgbArray;
    }

    public void setRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
        bmp.setPixels(rgbArray, offset, scansize, x, y, w, h);
    }

    public Graphics getGraphics() {
        return new Graphics(new android.graphics.Canvas(bmp));
    }
}
