/*
 * Draws a filled capsule, a bar with half-circle ends, in one colour, and can slide and resize it
 * with an Android Animation. When idle, the capsule sits at the bound view's left edge, or at
 * xMargin when no view is bound, at the stored width. moveTo sets the target margin and width and
 * queues this task on the runtime module; subRun polls the animation, writes the current x and
 * scaled width into fields that paintChildren reads while animate is true, and repaints on each
 * change.
 */
package com.px.view.uis;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.module.PxClientModuleManager;

public class TopRoundRectPainter extends BaseRunTask implements Painter {
	private static final String TAG = "TopRoundRectPainter";

	private final Color upColor;
	private final ILayout layout;
	private int xMargin;
	private int x;
	private int aWidth = 30;
	private boolean animate = false;
	private Animation animation;

	private IView view;

	private int width = 200;
	private final int topHeight;
	private final int bottomHeight;

	public TopRoundRectPainter(Color upColor, int top, int bottom, ILayout layout) {
		this.upColor = upColor;
		this.layout = layout;
		this.topHeight = top;
		this.bottomHeight = bottom;
	}

	/**
	 * 绘制两端为半圆的圆角矩形
	 *
	 * @param gl     画笔
	 * @param width  布局的宽
	 * @param height 布局的高
	 */
	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		int startX;
		if (animate) {
			startX = x;
		} else {
			if (view == null) {
				startX = xMargin;
			} else {
				startX = view.getLeft();
			}
		}

		int aWidth;
		if (animate) {
			aWidth = this.aWidth;
		} else {
			aWidth = this.width;
		}

		int bottom = bottomHeight;
		int top = topHeight;
		// The space left after the top and bottom insets is both the bar height and the end-circle
		// diameter, so nothing is drawn when it is zero or less.
		int h = height - bottom - top;
		if (h > 0) {
			gl.setAntiAlias(true);
			gl.setColor(upColor);
			// With startX 10, aWidth 200 and h 40, the middle rect starts at x 30 with width 161,
			// the left arc fills the box from 10 to 50 sweeping 90 to 270 degrees, and the right
			// arc fills 170 to 210 sweeping on from 270, so both halves meet the rect.
			gl.fillRect(h / 2 + startX, top, aWidth - h + 1, h);
			gl.fillArc(startX, top, h, h, 90, 180);
			gl.fillArc(startX + aWidth - h, top, h, h, 270, 180);
		}
	}

	public int getxMargin() {
		return xMargin;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setxMargin(int xMargin) {
		this.xMargin = xMargin;
		layout.repaint();
	}

	public void moveTo(PxClientModuleManager ui, int width, int bWidth,
					   Animation animation) {
		this.xMargin = width;
		this.width = bWidth;
		this.animation = animation;
		ui.getClientRuntimeModule().excute(this);
	}

	@Override
	public void subRun() {
		animate = true;
		int size = layout.getWidth();
		animation.initialize(size, size, size, layout.getHeight());
		Transformation outTransformation = new Transformation();
		Matrix matrix = outTransformation.getMatrix();

		animation.startNow();
		// Seeding with xMargin and scale 0 makes the first frame with a nonzero scale trigger a
		// repaint.
		int oldy = xMargin;
		float oldsX = 0;
		while (true) {
			animation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(),
					outTransformation);
			if (animation.hasEnded()) {
				break;
			}

			if (stoped) {
				break;
			}

			int tx = (int) (AndroidWrapTool.getTranslateX(matrix) + xMargin);
			float scaleX = AndroidWrapTool.getScaleX(matrix);

			if (oldy != tx || scaleX != oldsX) {
				oldy = tx;
				oldsX = scaleX;

				x = tx;
				aWidth = (int) (width * scaleX);
				layout.repaint();
			}
			IOTool.safeSleep(2);
		}

		// Clearing the flag before the last repaint sends painting back to the view or margin
		// position at full width.
		animate = false;
		layout.repaint();
	}

	public void setView(IView view) {
		this.view = view;
		if (view != null) {
			xMargin = view.getLeft();
		}
	}

	@Override
	public String getThreadName() {
		return "动画线程";
	}

}
