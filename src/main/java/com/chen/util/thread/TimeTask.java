/*
 * Runnable that runs its wrapped task only when more than waitTime has passed since construction
 * or the last run, so repeated calls act as a throttle.
 */
package com.chen.util.thread;

import com.chen.util.Log;
import com.chen.util.TimeTool;

public class TimeTask implements Runnable {
	private static final String TAG = "TimeTask";
	
	private long time;
	private long waitTime;
	private final Runnable task;
	
	public TimeTask (Runnable task) {
		this(task, 0);
	}
	
	public TimeTask (Runnable task, long waitTime) {
		this.task = task;
		this.waitTime = waitTime;
		time = TimeTool.localTime();
	}
	
	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	@Override
	public final void run() {
		final long current = TimeTool.localTime();
		// The test is strictly greater: with waitTime 100, a call exactly 100 after the last run
		// is skipped.
		if (current - time > getWaitTime()) {
			try {
				doRun();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			// Updated even if doRun threw, so failing runs are throttled too.
			time = current;
		}
	}
	
	protected void doRun () {
		if (task != null) {
			task.run();
		}
	}
}
