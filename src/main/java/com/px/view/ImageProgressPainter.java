/*
 * Draws an image centred and rotated in steps so it acts as a spinning progress indicator, with a
 * background task driving the rotation. subRun counts current down from circleNum to 0 and wraps
 * back. On each step it sleeps 100 ms, asks the view to repaint and then runs an optional extra
 * task. paintChildren reads current to choose the angle, and the loop ends once the base task's
 * stop flag is set.
 */
package com.px.view;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;

/**在图片上面滚动的进度条
 * 
 *
 */
public class ImageProgressPainter extends BaseRunTask implements Painter{
	private static final String TAG="ImageProgressPainter";
	private final BufferedImage img;
	private final IView view;
	private int circleNum=8;
	private int current=0;
	private Runnable addTask=null;
	
	public ImageProgressPainter(UiBuilder ui,IView view,BufferedImage img,int circleNum) {
		this.img=img;
		this.view=view;
		this.circleNum=circleNum;
		//软件绘制层
		ui.setLayerType(view,1);
	}
	
	@Override
	public void paintChildren(Graphics gl,int w,int h) {
		// The angle is current*360/circleNum in whole degrees; with circleNum 8 and current 3 the
		// image turns 135 degrees about the centre.
		gl.rotate((current*360)/circleNum, w/2, h/2);
		int imgW=img.getWidth();
		int imgH=img.getHeight();
		gl.drawImage(img, (w-imgW)/2, ((h-imgH)/2), null);
	}

	public void setCircleNum(int circleNum) {
		this.circleNum = circleNum;
	}

	@Override
	public void subRun() {
		Log.d(TAG, "imageProgress Thread started");
		this.current=this.circleNum;
		while(!this.stoped) {
			this.current--;
			if(this.current<0)
				this.current=this.circleNum;
			IOTool.safeSleep(100);
			view.repaint();
			Runnable task=addTask;
			if(task!=null)
				task.run();
		}
		Log.d(TAG, "imageProgress Thread ended");
	}

	
	
	/**获取每次重绘线程后执行的任务
	 * @return the addTask
	 */
	public Runnable getAddTask() {
		return addTask;
	}

	/**设置每次重绘线程后需要执行的任务，这个任务受线程控制
	 * @param addTask the addTask to set
	 */
	public void setAddTask(Runnable addTask) {
		this.addTask = addTask;
	}

	@Override
	public String getThreadName() {
		return "滚动进度条更新线程";
	}

	
}
