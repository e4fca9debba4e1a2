/*
 * Runs doRun on a pool thread and hands its result to the thread that created the task,
 * interrupting that thread when doRun finishes first. getResult sleeps for the timeout, marks the
 * task ended and returns whatever result is set. That result is null if doRun has not finished or
 * threw.
 */
package com.px.comm.vc;

import com.chen.util.IOTool;
import com.chen.util.Log;

public abstract class ThreadTask<R> implements Runnable {
	private boolean end = false;
	private R result;
	private final Thread callerThread = Thread.currentThread();
	private static final String TAG = "ThreadTask";

	public final void run() {
		try {
			result = this.doRun();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (!end) {
			end = true;
			callerThread.interrupt();
		}
	}

	protected abstract R doRun();

	public final R getResult(long timeOut) {
		IOTool.safeSleep(timeOut);
		end = true;
		return result;
	}

	public final boolean isEnd() {
		return end;
	}

	public final void setEnd(boolean b) {
		this.end = b;
	}

}
