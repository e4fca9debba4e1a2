/*
 * Base task: run clears the stop flag and then calls subRun. Stop, only while not yet stopped,
 * runs preStop, sets the flag and interrupts any thread given through setThread.
 */
package com.chen.util.thread;

import com.chen.util.Log;

public abstract class BaseRunTask implements RunTask{

	private static final String TAG = "BaseRunTask";
	protected volatile boolean stoped = false;
	protected Thread thread = null;
	
	public final void stop () {
		if (!stoped) {
			try{preStop();
			}catch (Throwable e){ Log.e(TAG, e);}
			// Set even when preStop throws.
			stoped = true;
			if (thread != null) {
				thread.interrupt();
			}
		}
	}
	
	public final void run () {
		stoped = false;
		subRun();
	}
	
	protected void preStop () {
		
	}
	
	protected abstract void subRun () ;

	public final void setThread(Thread xThread) {
		this.thread = xThread;
	}
}
