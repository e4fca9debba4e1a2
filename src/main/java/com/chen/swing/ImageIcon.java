/*
 * Adapts an Image to the Icon base by wrapping its bitmap in a BitmapDrawable. The sizes it
 * reports come from the image, or 0 by 0 for a null image.
 */
package com.chen.swing;

import android.graphics.drawable.BitmapDrawable;

import com.chen.awt.Image;

public class ImageIcon extends Icon {
    private static final String TAG = ImageIcon.class.getSimpleName();
    private final Image img;

    public ImageIcon(Image img) {
        super(img == null ? null : new BitmapDrawable(img.getBmp()));
        this.img = img;
        // A null image gives the base a null drawable, so bounds are set only when there is an
        // image.
        if (img != null) {
            getDrawable().setBounds(0, 0, img.getWidth(), img.getHeight());
        }
    }

    public Image getImg() {
        return img;
    }

    @Override
    public int getWidth() {
        return img == null ? 0 : img.getWidth();
    }

    @Override
    public int getHeight() {
        return img == null ? 0 : img.getHeight();
    }
}
