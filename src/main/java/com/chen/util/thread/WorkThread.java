package com.chen.util.thread;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.Closeable;

/**
 * Pool worker; runs tasks until idle for keepTime, then leaves the pool.
 */
public class WorkThread extends Thread{
	
	private static final String TAG = "WorkThread";
	
	public static int count = 0;
	
	private boolean working = false;
	private boolean end = false;
	private volatile Runnable task = null;
	private final ThreadPool pool;
	
	public WorkThread (ThreadPool pool, Runnable task) {
		this.pool = pool;
		this.task = task;
		synchronized (TAG) {
			count++;
		}
	}
	
	public synchronized boolean acceptTask (Runnable task) {
		// Rejects while running or while a handed-over task is still pending.
		if (working || this.task != null || task == null) {
			return false;
		} else {
			this.task = task;
			// Wakes the worker out of its idle sleep.
			interrupt();
			return true;
		}
	}
	
	public void end (){
		end = true;
		interrupt();
		if (task != null){
			if (task instanceof Closeable){
				// A running Closeable task is closed to unblock it.
				IOTool.safeClose((Closeable)task);
			}
		}
	}
	
	@Override
	public void run() {
		final long time = pool.getKeepTime();
		while (!end) {
			// A handed-over task takes priority over the shared queue.
			Runnable mtask = task == null ? pool.getTask() : task;
			if (mtask != null) {
				working = true;
				task = mtask;
			}
			if (pool.checkMax(this)) {
				// Taken out of the pool: the task in hand still runs, then the loop ends.
				end = true;
			}
			if (mtask != null) {
				try {
					mtask.run();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				task = null;
			} else if (!end) {
				pool.workerWait();
				task = null;
				working = false;
				// an interrupt during the idle wait means a new task was handed over
				try {
					Thread.sleep(time);
				} catch (Exception e) {
					// Interrupted sleep means a task arrived or end was requested; loop again.
					continue;
				}
				synchronized (this) {
					if (task != null) {
						continue;
					}
					working = true;
				}
				// Slept the full keep time with no work, so this worker retires unless tasks are queued.
				if (pool.removeWorker(this)) {
					break;
				}
			}
		}
	}

	public boolean isBusy() {
		return working || task != null;
	}

}
