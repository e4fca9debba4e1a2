/*
 * Fills the whole width-by-height area with one color by calling fillArc with a 0-to-360 sweep,
 * after turning anti-aliasing on.
 */
package com.chen.iui.shape;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;

public class CirclePainter implements Painter {
	private static final String TAG = "CirclePainter";
	private final UiBuilder ui;
	private final Color color;
	
	public CirclePainter(UiBuilder ui, Color color) {
		this.ui = ui;
		this.color = color;
	}
	
	public void paintChildren(com.chen.awt.Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
		gl.setColor(color);
		gl.fillArc(0, 0, width, height, 0, 360);
	}
	
}
