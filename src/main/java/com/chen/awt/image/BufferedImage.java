/*
 * Wraps an Android Bitmap as an Image: either a supplied bitmap or a new ARGB_8888 bitmap of the
 * given size, whatever type value is passed.
 */
package com.chen.awt.image;

import android.graphics.Bitmap;

import com.chen.awt.Image;

public class BufferedImage extends Image {

    private static final String TAG = "BufferedImage";

    public static final int TYPE_INT_RGB = 2;
    public static final int TYPE_INT_ARGB = 1;


    public BufferedImage(int width, int height,int type) {
        super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
	
    public BufferedImage(Bitmap bmp){
        super(bmp);
    }
}
