/*
 * Draws only a rectangular border of fixed thickness in one color and leaves the inside as it is.
 * The bottom edge is optional through paintBottom. The field width is the thickness, while the
 * width parameter of paintChildren is the area width. A thickness larger than either side of the
 * area fills the whole area instead.
 */
package com.chen.iui.shape;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.Painter;

public class RectPainter implements Painter {
	private static final String TAG = "RectPainter";
	private final Color color;
	private final int width;
	private boolean paintBottom;
	
	public RectPainter(Color color, int width, boolean paintBottom) {
		this.color = color;
		this.width = width;
		this.paintBottom = paintBottom;
	}
	
	public RectPainter(Color color, int width) {
		this.color = color;
		this.width = width;
		this.paintBottom = true;
	}
	
	public boolean isPaintBottom() {
		return paintBottom;
	}

	public void setPaintBottom(boolean paintBottom) {
		this.paintBottom = paintBottom;
	}

	public void paintChildren(com.chen.awt.Graphics gl, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		gl.setColor(color);
		// Thickness 1 uses lines: the top and bottom lines span the full width, and the sides
		// start at y=1.
		if (this.width == 1) {
			gl.drawLine(0, 0, width, 0);
			if (paintBottom) {
				gl.drawLine(0, height - 1, width, height - 1);
			}
			gl.drawLine(0, 1, 0, height - 1);
			gl.drawLine(width - 1, 1, width - 1, height - 1);
		} else {
			// Example: thickness 2 on 10x8 fills 10x2 top and bottom bands, plus 2x4 side bands at
			// y=2 on x=0 and x=8.
			if (this.width <= height && this.width <= width) {
				gl.fillRect(0, 0, width, this.width);
				if (paintBottom) {
					gl.fillRect(0, height - this.width, width, this.width);
				}
				gl.fillRect(0, this.width, this.width, 
						height - this.width - this.width);
				gl.fillRect(width - this.width, this.width, this.width, 
						height - this.width - this.width);
			} else {
				gl.fillRect(0, 0, width, height);
			}
		}
	}

	public Color getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}
	
}
