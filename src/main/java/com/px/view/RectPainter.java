/*
 * Paints a solid block in one colour at a vertical offset inside a layout, and can slide that
 * block by stepping an Android Animation on its own thread. paintChildren picks the offset: the
 * animated y while subRun is active, otherwise the tracked view's current y, or yMargin when no
 * view is set. moveTo stores the base offset and the animation that subRun samples, so it must be
 * called before the task runs.
 */
package com.px.view;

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

public class RectPainter extends BaseRunTask implements Painter {
	private static final String TAG = "RectPainter";
	private final Color color;
	private int yMargin;
	private boolean animate = false;
	private int y;
	private Animation animation;
	private IView view;
	private final ILayout layout;

	public RectPainter(Color color, ILayout layout) {
		super();
		this.color = color;
		this.layout = layout;
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		gl.setColor(color);
		gl.fillRect(0, animate ? y // 动画模式直接使用y
				: view == null ? yMargin : layout.getY(view), width, width);
	}

	public int getyMargin() {
		return yMargin;
	}

	public void setyMargin(int yMargin) {
		this.yMargin = yMargin;
		layout.repaint();
	}

	public void moveTo(int yMargin, Animation animation) {
		this.yMargin = yMargin;
		this.animation = animation;
	}

	@Override
	public void subRun() {
		animate = true;
		int size = layout.getWidth();
		animation.initialize(size, size, size, layout.getHeight());
		Transformation outTransformation = new Transformation();
		Matrix matrix = outTransformation.getMatrix();
		animation.startNow();
		int oldy = yMargin;
		int ty;
		// The animation is sampled by hand: each pass adds the matrix's Y translation to yMargin
		// and repaints only when the integer position changes, sleeping 2 ms between samples until
		// the animation ends or the task is stopped.
		while (true) {
			animation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), outTransformation);
			if (animation.hasEnded() || stoped) {
				break;
			}
			ty = (int) (AndroidWrapTool.getTranslateY(matrix) + yMargin);
			if (oldy != ty) {
				oldy = ty;
				y = ty;
				layout.repaint();
			}
			IOTool.safeSleep(2);
		}
		// Clearing animate sends painting back to the view's position or yMargin.
		animate = false;
		layout.repaint();
	}

	public void setView(IView view) {
		this.view = view;
		if (view != null) {
			yMargin = layout.getY(view);
		}
	}

	@Override
	public String getThreadName() {
		return "动画线程";
	}

}
