/*
 * Contract for elements that draw themselves with a Graphics at a given position and report their
 * width.
 */
package com.px.print.element;

import com.chen.awt.Graphics;

public interface PaintElement {

	public void paint(Graphics g,int x,int y);

	public int getWidth();

}
