/*
 * Draws a spinner of circleNum dots on a circle and animates it from its own thread. Each dot is
 * painted with a color chosen through a rotating index. subRun shifts that index every 100 ms and
 * repaints the view until stopped.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;

/**
 * 进度条的绘制对象
 * 
 */
public class ProgressPainter extends BaseRunTask implements Painter {
	private static final String TAG = "ProgressPainter";
	private final IView view;
	private final Color[] colors;
	private int circleSize = 8;
	private int circleNum = 8;
	private int current = 0;

	/**
	 * Builds one color per dot from the given color's RGB, with alpha starting at 10 and rising by
	 * 20, capped at 255; for eight dots the alphas run 10, 30 and so on up to 150.
	 */
	private static Color[] calcColors(int color, int num) {
		Color[] mcolors = new Color[num];
		int rgb = color & 0xFFFFFF;
		int rate = 10;
		for (int i = 0; i < num; i++) {
			mcolors[i] = new Color((rate << 24) | rgb, true);
			rate += 20;
			rate = Math.min(255, rate);
		}
		return mcolors;
	}

	public ProgressPainter(IView view, int color, int circleSize, int circleNum) {
		this(view, calcColors(color, circleNum), circleSize, circleNum);
	}

	public ProgressPainter(IView view, Color[] colors, int circleSize,
			int circleNum) {
		this.view = view;
		this.colors = colors;
		this.circleNum = circleNum;
		this.circleSize = circleSize;
	}

	public void paintChildren(Graphics graphics, int width, int height) {
		int size = circleSize;
		// The ring radius leaves room for one dot; a 100 by 100 area with size 8 gives radius 46
		// and the first dot's corner at (46, 92), bottom center, with later dots going clockwise
		// on screen.
		final int total = (Math.min(width, height) - size) / 2;
		double pargle = Math.PI * 2 / circleNum;
		final int xCenter = (width - size) / 2;
		final int yCenter = (height - size) / 2;
		double argle = 0.0;
		for (int i = 0; i < circleNum; i++) {
			graphics.setColor(getColor(i));
			int x = xCenter + (int) (total * Math.sin(argle));
			int y = yCenter + (int) (total * Math.cos(argle));
			graphics.fillArc(x, y, size, size, 0, 360);
			argle -= pargle;
		}
	}

	public void setCircleNum(int circleNum) {
		this.circleNum = circleNum;
	}

	public void setCircleSize(int circleSize) {
		this.circleSize = circleSize;
	}

	public void subRun() {
		Log.d(TAG, "progress Thread started");
		current = circleNum;
		while (!stoped) {
			current--;
			if (current < 0) {
				current = circleNum;
			}
			IOTool.safeSleep(100);
			view.repaint();
		}
		Log.d(TAG, "progress Thread ended");
	}

	private Color getColor(int i) {
		// current runs from circleNum down to 0, and the modulo keeps the index inside colors.
		final int off = (current + i) % circleNum;
		return colors[off];
	}

	public String getThreadName() {
		return "滚动进度条更新线程";
	}
}
