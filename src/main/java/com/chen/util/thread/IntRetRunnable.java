/*
 * Callback returning an int, with DONE and RETRY as its named codes.
 */
package com.chen.util.thread;

public interface IntRetRunnable{
	public static final int DONE = 1;
	public static final int RETRY = 2;
	int run ();
}
