/*
 * Caches one scaled copy of an Image. It rescales with hint 4 and logs a debug line only when the
 * source reference or the requested size differs from the previous call.
 */
package com.chen.ui;

import com.chen.awt.Image;
import com.chen.util.Log;

public class ScaleImageCache {
    private static final String TAG = "ScaleImageCache";
    private Image img = null;
    private Image src = null;
    private int width = -1;
    private int height = -1;

    public ScaleImageCache(){

    }

    public ScaleImageCache(Image src){
        this.src = src;
    }

    public Image getScaleImage(Image src,int width,int height){
        // Width and height start at -1, so the first call with real sizes always scales; repeating
        // the same (src, w, h) returns the same Image object.
        if(this.src != src||this.width!=width||this.height!=height){
            this.src = src;
            this.width = width;
            this.height = height;
            this.img = src.getScaledInstance(width,height, 4);
            Log.d(TAG,"Image changed %s %d %d",src,width,height);
        }
        return this.img;
    }

    /**
     * Reuses the constructor's source; only a size change triggers a rescale.
     */
    public Image getScaleImage(int width,int height){
        if(this.width!=width||this.height!=height){
            this.width = width;
            this.height = height;
            this.img = src.getScaledInstance(width,height, 4);
            Log.d(TAG,"Image changed %d %d",width,height);
        }
        return this.img;
    }
}
