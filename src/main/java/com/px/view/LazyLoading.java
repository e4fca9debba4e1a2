/*
 * Debounces change notices. onChange records the time and starts a single worker thread. The
 * worker wakes every accurace milliseconds and runs the task once no change has come for about
 * that long, or once more than maxChangeCount changes have piled up. Further onChange calls while
 * the worker exists interrupt its sleep instead of starting another thread.
 */
package com.px.view;

import com.chen.util.IOTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;

/**延迟执行的
 *
 */
public class LazyLoading implements Runnable {
	private static final String TAG="LazyLoading";
	private final Runnable task;
	private final long accurace;
	private boolean ended;
	private long lastTime=0;
	private Thread updateChangeThread = null;
	private int changeCount = 0;
	private int maxChangeCount = 100;
	
	public LazyLoading(long accurace,Runnable task) {
		this.accurace=accurace;
		this.task=task;
	}
	
	/**
	 * 切换变化了
	 */
	public void onChange() {
		this.changeCount++;
		this.lastTime=TimeTool.localTime();
		if (this.updateChangeThread != null) {
			this.updateChangeThread.interrupt();
		}
		else {
			this.updateChangeThread =ThreadTool.excute(this);
		}
	}

	@Override
	public void run() {
		this.ended=false;
		long start;
		while (true) {
			IOTool.safeSleep(this.accurace);
			if(this.ended)
				return;
			start = TimeTool.localTime();
			// With accurace 300, a change 200 ms ago keeps the loop waiting, while 299 ms passes;
			// the 2 ms slack lets a wake-up just under the period count as quiet.
			if (start - this.lastTime < this.accurace - 2
					&& this.changeCount <= this.maxChangeCount) {
				continue;
			}
			break;
		}
		this.changeCount = 0;
		this.updateChangeThread = null;
		this.task.run();
	}
	
	public void close() {
		this.ended=true;
		if(this.updateChangeThread!=null) {
			this.updateChangeThread.interrupt();
		}
	}

	public int getMaxChangeCount() {
		return maxChangeCount;
	}

	public void setMaxChangeCount(int maxChangeCount) {
		this.maxChangeCount = maxChangeCount;
	}

}
