/*
 * Runnable that calls a StateRunnable with a fixed action and logs any Throwable it throws, so the
 * error never leaves run.
 */
package com.chen.util.thread;

import com.chen.util.Log;

public class SafeStateRunnable implements Runnable{

	private static final String TAG = "SafeStateRunnable";
	
	private final int action;
	private final StateRunnable task;

	public SafeStateRunnable (StateRunnable task, int action) {
		this.task = task;
		this.action = action;
	}
	@Override
	public void run() {
		try {
			task.run(action);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

}
