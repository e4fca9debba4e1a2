/*
 * Keeps one scaled copy of a CImage and rescales only when the requested source or size changes.
 */
package com.chen.ui;

import com.chen.awt.Image;
import com.chen.iui.CImage;

public class ScaleCImageCache {
    private static final String TAG = "ScaleCImageCache";
    private Image img = null;
    private CImage src = null;
    /**
     * Starting at -1 makes the first request with real dimensions always scale.
     */
    private int width = -1;
    private int height = -1;

    public ScaleCImageCache(){
        
    }

    public ScaleCImageCache(CImage src){
        this.src = src;
    }

    public Image getScaleImage(CImage src,int width,int height){
        // The source is compared by reference; e.g. (img, 100, 50) twice scales once, then (img,
        // 100, 60) scales again.
        if(this.src != src||this.width!=width||this.height!=height){
            this.src = src;
            this.width = width;
            this.height = height;
            this.img = src.getScaledInstance(width,height);
        }
        return this.img;
    }

    /**
     * Uses the source given to the constructor and checks only the size.
     */
    public Image getScaleImage(int width,int height){
        if(this.width!=width||this.height!=height){
            this.width = width;
            this.height = height;
                this.img = src.getScaledInstance(width,height);
        }
        return this.img;
    }
}
