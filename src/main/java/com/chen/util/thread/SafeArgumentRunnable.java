/*
 * Runnable that binds an ArgumentRunnable to a fixed action and argument array, and logs any
 * Throwable it throws, so the error never leaves run.
 */
package com.chen.util.thread;

import com.chen.util.Log;

public class SafeArgumentRunnable implements Runnable {

	private static final String TAG = "SafeArgumentRunnable";
	
	private final int action;
	private final Object[] args;
	private final ArgumentRunnable task;

	public SafeArgumentRunnable (ArgumentRunnable task, int action, Object[] args) {
		this.task = task;
		this.action = action;
		this.args = args;
	}
	
	@Override
	public void run() {
		try {
			task.run(action, args);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

}
