/*
 * Callback that takes a single integer action code.
 */
package com.chen.util.thread;

public interface StateRunnable{
	void run (int action);
}
