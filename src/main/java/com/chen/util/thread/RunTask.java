/*
 * A Runnable that can be stopped, bound to a thread, and named.
 */
package com.chen.util.thread;

public interface RunTask extends Runnable{
	
	void stop ();
	
	void setThread (Thread thread);
	
	public String getThreadName ();
}
