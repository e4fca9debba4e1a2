/*
 * Paints a strip of fixed thickness along the bottom and right edges in one color, offset by the
 * thickness from the top-left corner, giving a shadow under and beside the area.
 */
package com.chen.iui.shape;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.Painter;

public class ShadowPainter implements Painter{
    private static final String TAG = "ShadowPainter";
    private final Color color;
    private final int width;
    
    public ShadowPainter(Color color, int width) {
        this.color = color;
        this.width = width;
    }

    public void paintChildren(com.chen.awt.Graphics gl, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        gl.setColor(color);
        if (this.width == 1) {
            gl.drawLine(1, height - 1, width, height - 1);
            gl.drawLine(width - 1, 1, width - 1, height - 1);
        } else {
            // Example: thickness 4 on 30x20 fills a 26x4 band at (4,16) and a 4x12 band at (26,4),
            // which meet at the corner.
            gl.fillRect(this.width, height - this.width, width - this.width, this.width);
            gl.fillRect(width - this.width, this.width, this.width, height - this.width - this.width);
        }
    }

}
