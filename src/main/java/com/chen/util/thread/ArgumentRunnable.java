/*
 * Callback taking an integer action code plus an argument array.
 */
package com.chen.util.thread;

public interface ArgumentRunnable{
	void run (int action, Object[] args);
}
