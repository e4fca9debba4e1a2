/*
 * Drawable that paints a view background. It draws either an image placed by backImageMode or,
 * with no image, a fill of bkColor when its alpha byte is nonzero. A border Painter is then drawn
 * on top through a Graphics wrapper. getOpacity is decided by bkColor's alpha alone.
 */
package com.chen.ui.impl.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.Painter;
import com.chen.ui.ScaleCImageCache;

public class LayoutBackground extends Drawable {
	private static final String TAG="LayoutBackground";
	private final Paint mPaint = new Paint();

	private Painter border;
	private int bkColor = 0;
	private boolean colorSeted;

	/**
	 * 1 and 3 stretch, 2 centres, and any other value, including the default 0, tiles.
	 */
	private byte backImageMode = 0;
	private CImage img;
	private ScaleCImageCache imgCache;

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;
		// Empty bounds draw nothing at all, not even the border.
		if (width < 1 || height < 1) {
			return;
		}

		if (img != null) {
			Bitmap bitmap = img.getImg().getBmp();
			int iw = img.getWidth();
			int ih = img.getHeight();
			// An image of exactly the bounds' size is drawn unscaled, whatever the mode.
			if (iw == width && ih == height) {
				canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
			} else {
				OverR: switch (backImageMode) {
				case 1: // 拉伸图片
				case 3: // 拉伸图片
					// Images under 250 px on both sides are scaled through imgCache. Larger ones
					// are stretched by the canvas directly, and the cache is dropped.
					if (iw < 250 && ih < 250) {
						if (imgCache == null) {
							imgCache = new ScaleCImageCache();
						}
						canvas.drawBitmap(imgCache.getScaleImage(img, width, height).getBmp(),
								bounds.left, bounds.top, null);
					} else {
						imgCache = null;
						canvas.drawBitmap(bitmap, new Rect(0, 0, iw, ih),
								bounds, null);
					}
					break OverR;
				case 2: // 居中
					// The offset is half the spare space, e.g. width 300 and iw 100 give lpx 100.
					// A larger image gives a negative offset, cropping both sides equally.
					int lpx = (width - iw) >> 1;
					int lpy = (height - ih) >> 1;
					canvas.drawBitmap(bitmap, lpx, lpy, null);
					break OverR;
				default:
					// Tiles from the top-left corner in steps of the image size until the bounds
					// are covered.
					for (int y = bounds.top; y < bounds.bottom; y += (ih - 1) + 1) {
						for (int x = bounds.left; x < bounds.right; x += (iw - 1) + 1) {
							canvas.drawBitmap(bitmap, x, y, null);
						}
					}
				}
			}
		} else if (bkColor >>> 24 != 0) {
			mPaint.setColor(bkColor);
			canvas.drawRect(bounds, mPaint);
		}

		if (border != null) {
			// The border paints in coordinates relative to the bounds, and the translate is undone
			// afterwards so the canvas is handed back unchanged.
			canvas.translate(bounds.left, bounds.top);
			Graphics g = new Graphics(canvas, mPaint);
			border.paintChildren(g, width, height);
			canvas.translate(-bounds.left, -bounds.top);
		}
	}

	public Painter getBorder() {
		return border;
	}

	public void setBorder(Painter border) {
		this.border = border;
	}

	public int getBkColor() {
		return bkColor;
	}

	public void setBkColor(int bkColor) {
		// Records an explicit setting even when the color is 0.
		this.colorSeted = true;
		this.bkColor = bkColor;
	}

	public boolean isColorSeted() {
		return colorSeted;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		// For example, 0x80FFFFFF has alpha 128 and reports TRANSLUCENT.
		switch (bkColor >>> 24) {
		case 0:
			return PixelFormat.TRANSPARENT;
		case 255:
			return PixelFormat.OPAQUE;
		default:
			return PixelFormat.TRANSLUCENT;
		}
	}

	public CImage getImg() {
		return img;
	}

	public void setImg(CImage img) {
		this.img = img;
	}

	public byte getBackImageMode() {
		return backImageMode;
	}

	public void setBackImageMode(byte backImageMode) {
		this.backImageMode = backImageMode;
	}
}
