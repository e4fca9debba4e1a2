/*
 * Paints a fixed image stretched over the whole w-by-h area when a background is wanted, and
 * paints nothing when built with emptyBackGround true.
 */
package com.px.view;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.Painter;

public class ImagePainter implements Painter {
	private static final String TAG="ImagePainter";
	private final boolean emptyBackGround;
	private final BufferedImage translucent;

	public ImagePainter(boolean emptyBackGround, BufferedImage translucent) {
		super();
		this.emptyBackGround = emptyBackGround;
		this.translucent = translucent;
	}

	@Override
	public void paintChildren(Graphics gl, int w, int h) {
		if (!emptyBackGround) {
			gl.drawImage(translucent, 0, 0, w, h, null);
		}
	}

}
