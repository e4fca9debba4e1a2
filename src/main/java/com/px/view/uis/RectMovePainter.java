/*
 * Paints a two-state toggle: a filled block with the true or false text sits at the right edge
 * when the state is true and at the left when false. switchTrue flips the state and calls
 * showAnimate, which builds a 400 ms bouncing TranslateAnimation from diff down to zero and runs
 * this object on a background thread. run samples that animation, stores the offset in addX and
 * repaints. While animate is set, paintChildren shifts the block by addX, so the paint path and
 * the thread share animate, addX and diff.
 */
package com.px.view.uis;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.FontMetrics;
import com.chen.awt.Graphics;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.thread.ThreadTool;

public class RectMovePainter implements Painter,Runnable {
	private static final String TAG = "RectMovePainter";
	/**
	 * True while run's loop is active; showAnimate also clears it to cancel a running animation.
	 */
	private boolean animate=false;
	private int addX = 0;
	/**
	 * Smallest block width; the block is also never narrower than half the view or than the text.
	 */
	private int width = 80;
	private final String trueStr;
	private final String falseStr;
	private final Color trueColor;
	private final Color falseColor;
	private boolean isTrue;
	private final IView view;//图层控件
	private final Font font;
	private Animation animation;//移动动画
	/**
	 * Free space beside the block, recomputed on each paint and used as the start offset of the
	 * next animation.
	 */
	private int diff;
	private final UiBuilder ui;
	public RectMovePainter(UiBuilder ui,IView view,Font font,Color trueColor, Color falseColor,String trueStr,String falseStr,boolean isTrue) {
		super();
		this.view = view;
		this.trueStr = trueStr;
		this.falseStr = falseStr;
		this.trueColor = trueColor;
		this.falseColor = falseColor;
		this.font = font;
		this.isTrue = isTrue;
		this.ui = ui;
	}
	public boolean isIsTrue() {
		return isTrue;
	}
	public void setIsTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}
	@Override
	public void paintChildren(Graphics gl,int width,int height) {
		if(width>0&&height>0) {
			boolean right=false;
			String text=null;
			Color bkColor ;
			String upStr=null;
			String downStr=null;
			if(isTrue) {
				right = true;
				text=trueStr;
				bkColor = trueColor;
			}else {
				text=falseStr;
				bkColor = falseColor;
			}
			// Only the two-character sequence slash and n splits the text, not a real newline;
			// just the first two pieces are drawn.
			if(text!=null&&text.contains("/n")) {
				String lines[] = text.split("/n");
				if (lines.length >= 2) {
					upStr = lines[0];
					downStr = lines[1];
				}
			}
			gl.setColor(bkColor);
			gl.setAntiAlias(true);
			gl.setFont(font);
			FontMetrics fm = gl.getFontMetrics();
			int txtWidth=fm.getStringBounds(text, gl).getWidth();
			// Example: view width 200, this.width 80 and text width 50 give max(100, max(80, 50))
			// = 100, so x is 100 when true and 0 when false, and diff is 100.
			int labelWidth = Math.max(width/2,Math.max(this.width, txtWidth));
			int x = right?width-labelWidth:0;
			diff = width-labelWidth;
			if(animate) {
				// The right block moves left by addX and the left block moves right, so with addX
				// starting at diff each block starts on the opposite side and slides to where it
				// rests.
				x=x+(right?-addX:addX);
			}
			gl.fillRect(x, 0,labelWidth, height);
			gl.setColor(Color.WHITE);
			if(upStr!=null&&downStr!=null) {
				// A two-character line starts at a third of the block width and other lengths
				// start at a quarter; the two lines are stacked one font height apart around the
				// vertical middle.
				gl.drawString(upStr, upStr.length()==2?labelWidth/3+x:labelWidth/4+x, (height-fm.getHeight()*2)/2+fm.getAscent());
				gl.drawString(downStr, downStr.length()==2?labelWidth/3+x:labelWidth/4+x, (height)/2+fm.getAscent());
			}else {
				gl.drawString(text, (labelWidth-txtWidth)/2+x, (height-fm.getHeight())/2+fm.getAscent());
			}
		}
	}
	@Override
	public void run() {
		Thread.currentThread().setName("动画线程");
		animate = true;
		
		int size = view.getWidth();
		// The deltas from showAnimate are absolute pixels, so these sizes do not scale the
		// movement.
		animation.initialize(size, size, size, view.getHeight());
		
		Transformation outTransformation = new Transformation();
		Matrix matrix = outTransformation.getMatrix();
		animation.startNow();
		int off = 0;
		addX=off;
		while (true) {
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), outTransformation);
			// Exits when the animation ends or when showAnimate cleared animate from another
			// thread.
			if(!animate||animation.hasEnded()) {
				break;
			}
			int tx = (int) (off+AndroidWrapTool.getTranslateX(matrix));
			// Repaints only when the whole-pixel offset changes; the loop polls about every 2 ms.
			if(addX!=tx) {
				addX=tx;
				view.repaint();
			}
			IOTool.safeSleep(2);
		}
		// This last repaint runs with animate false, so the block is drawn at its resting
		// position.
		animate = false;
		view.repaint();
	}
	public boolean switchTrue() {
		isTrue=!isTrue;
		showAnimate();
		return isTrue;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public String getTrueStr() {
		return trueStr;
	}
	public String getFalseStr() {
		return falseStr;
	}

	public void showAnimate() {
		// A call while an animation runs only stops it, so the block jumps to its resting place
		// and no new animation starts.
		if (animate) {
			animate=false;
		}else {
			// diff is taken from the last paint, which ran before the new state was drawn.
			animation = new TranslateAnimation (diff, 0,0, 0);
			animation.setDuration(400);
			animation.setInterpolator(new BounceInterpolator());
			
			ThreadTool.excute(this);
		}
	}

}
