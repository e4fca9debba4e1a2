package com.chen.util.thread;

import com.chen.util.Log;

/**
 * Runs a Runnable and logs any Throwable so the running thread survives.
 */
public class SafeRunnable implements Runnable {
	private static final String TAG = "SafeRunnable";

	private final Runnable task;

	public SafeRunnable(Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
