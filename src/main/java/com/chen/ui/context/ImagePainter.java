/*
 * Paints a dialog backdrop by stretching the translucent image over the full width and height, or
 * paints nothing when the dialog asked for an empty background.
 */
package com.chen.ui.context;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.Painter;

public class ImagePainter implements Painter {

    private static final String TAG = ImagePainter.class.getSimpleName();

    private final boolean emptyBackGround;
    private final BufferedImage translucent;

    public ImagePainter(boolean emptyBackGround, BufferedImage translucent) {
        this.emptyBackGround = emptyBackGround;
        this.translucent = translucent;
    }

    @Override
    public void paintChildren(Graphics gl, int width, int height) {
        if (!emptyBackGround) {
            gl.drawImage(translucent, 0, 0, width, height, null);
        }
    }

}
