/*
 * Paints a bar of two stacked rectangles: an upper one in upColor and a bottom strip bottomHeight
 * tall in downColor. At rest the bar starts at the left edge of the tracked view, or at xMargin
 * when there is no view, and is width wide. moveTo stores the target position and width and runs
 * this task through the client runtime module. subRun then samples the animation's translate and
 * scale into x and aWidth and repaints, and paintChildren uses those two while animate is set.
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

public class TopRectPainter extends BaseRunTask implements Painter{
	private static final String TAG = "TopRectPainter";
	private int x;
	private int xMargin;
	/**
	 * Bar width during animation: width times the animation's x scale.
	 */
	private int aWidth=30;
	private boolean animate=false;
	private int width = 200;
	private final ILayout layout;
	private final Color upColor;
	private final Color downColor;
	private final int bottomHeight;
	private Animation animation;
	/**
	 * When set, its left edge replaces xMargin as the resting start.
	 */
	private IView view;
	public TopRectPainter (Color upColor,Color downColor,int bottomHeight,ILayout layout) {
		super();
		this.upColor = upColor;
		this.downColor = downColor;
		this.layout = layout;
		this.bottomHeight = bottomHeight;
	}

	@Override
	public void paintChildren(Graphics gl,int width,int height) {
		int startX = animate?x:(view==null?xMargin:view.getLeft());
		int aWidth = animate?this.aWidth:this.width;
		int bottom = this.bottomHeight;
		// The upper part is skipped when the bottom strip takes the full height.
		if (height-bottom>0) {
			gl.setColor(upColor);
			gl.fillRect(startX, 0, aWidth, height-bottom);
		}
		
		gl.setColor(downColor);
		gl.fillRect(startX, height-bottom,aWidth,bottom );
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
	public void moveTo(PxClientModuleManager context,int endX,int endWidth,Animation animation) {
		// The translation is added to the new xMargin, so an animation that ends at zero
		// translation ends at endX. For example, from -100 to 0 with endX 300 moves the bar from
		// 200 to 300.
		this.xMargin = endX;
		this.width = endWidth;
		this.animation = animation;
		context.getClientRuntimeModule().excute(this);
	}
	@Override
	public String getThreadName() {
		return "动画线程";
	}

	@Override
	public void subRun() {
		animate = true;
		int size = layout.getWidth();
		animation.initialize(size, size, size, layout.getHeight());
		
		Transformation outTransformation = new Transformation();
		Matrix matrix = outTransformation.getMatrix();
		animation.startNow();
		
		int oldy=xMargin;
		float oldsX=0;
		while (true) {
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), outTransformation);
			// Also stops when the task's stoped flag is set.
			if(animation.hasEnded()||stoped) {
				break;
			}
			int tx = (int) (xMargin+AndroidWrapTool.getTranslateX(matrix));
			float scaleX = AndroidWrapTool.getScaleX(matrix);
			// Repaints only when the position or the scale has changed; the loop polls about every
			// 2 ms.
			if(oldy!=tx||scaleX!=oldsX) {
				oldsX = scaleX;
				oldy=tx;
				x = tx;
				aWidth = (int) (width*scaleX);
				layout.repaint();
			}
			IOTool.safeSleep(2);
		}
		// After the loop, painting returns to the resting start and full width.
		animate = false;
		layout.repaint();
	}
	public void setView(IView view) {
		this.view = view;
		if(view!=null) {
			// Brings xMargin in line with the view's left edge at the time it is set.
			xMargin=view.getLeft();
		}
	}

}
