/*
 * Callback that paints child content into a Graphics at an x, y offset.
 */
package com.chen.iui;

import com.chen.awt.Graphics;

public interface Painter {
	void paintChildren(Graphics g, int x, int y);
}
