/*
 * Paints a border of fixed thickness in one color and fills the area inside it with a second
 * color. The bottom edge can be left out through paintBottom. The field width is the border
 * thickness, while the width parameter of paintChildren is the area width. Which branch
 * paintChildren takes depends on the thickness: 1 draws lines, a thickness that fits both sides
 * fills four bands plus a center, and a larger one fills everything with the border color.
 */
package com.chen.iui.shape;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.Painter;

public class RectCenterPainter implements Painter {
	private static final String TAG = "RectCenterPainter";
	private final Color borderColor;
	private final Color centerColor;
	private final int width;
	private boolean paintBottom;
	
	public RectCenterPainter(Color centerColor, 
			Color borderColor, int width, boolean paintBottom) {
		this.borderColor = borderColor;
		this.centerColor = centerColor;
		this.width = width;
		this.paintBottom = paintBottom;
	}
	
	public RectCenterPainter(Color centerColor, 
			Color borderColor, int width) {
		this.borderColor = borderColor;
		this.centerColor = centerColor;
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
		// A zero or negative area paints nothing.
		if (width <= 0 || height <= 0) {
			return;
		}
		gl.setColor(borderColor);
		// With thickness 1, the side lines run from y=1 so they do not repaint the top row, and
		// the center fill starts one pixel in on every side.
		if (this.width == 1) {
			gl.drawLine(0, 0, width, 0);
			if (paintBottom) {
				gl.drawLine(0, height - 1, width, height - 1);
			}
			gl.drawLine(0, 1, 0, height - 1);
			gl.drawLine(width - 1, 1, width - 1, height - 1);
			gl.setColor(this.centerColor);
			gl.fillRect(1, 1, width - 2, height - 2);
		} else {
			// Example: thickness 3 on a 20x10 area gives 20x3 top and bottom bands, 3x4 side bands
			// starting at y=3, and a 14x4 center at (3,3).
			if (this.width <= height && this.width <= width) {
				gl.fillRect(0, 0, width, this.width);
				// With paintBottom off, the bottom rows, as many as the thickness, stay unpainted
				// because the sides and center still stop at height minus thickness.
				if (paintBottom) {
					gl.fillRect(0, height - this.width, width, this.width);
				}
				gl.fillRect(0, this.width, this.width, 
						height - this.width - this.width);
				gl.fillRect(width - this.width, this.width, this.width, 
						height - this.width - this.width);
				gl.setColor(this.centerColor);
				gl.fillRect(this.width, this.width, 
						width - this.width - this.width, 
						height - this.width - this.width);
			} else {
				gl.fillRect(0, 0, width, height);
			}
		}
	}
	
}
