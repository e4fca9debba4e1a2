/*
 * Static helpers that start one new thread per call and count calls per overload in scount,
 * stcount and sacount, each increment locked on TAG. The state and argument overloads wrap their
 * task so throws are logged. The class also tells whether the current thread is named as an AWT
 * thread, and it dumps every live thread's stack to the debug log.
 */
package com.chen.util.thread;

import com.chen.util.Log;

public class ThreadTool {

	private static final String TAG = "ThreadTool";
	
	public static int scount = 0;
	public static int stcount = 0;
	public static int sacount = 0;
	
	public static Thread excute(Runnable runnable) {
		synchronized (TAG) {
			scount++;
		}
		Thread thread = new Thread(new SafeRunnable(runnable));
		thread.start();
		return thread;
	}

	public static Thread excute(StateRunnable srun, int action) {
		synchronized (TAG) {
			stcount++;
		}
		Thread thread = new Thread(new SafeStateRunnable(srun, action));
		thread.start();
		return thread;
	}
	
	public static Thread excute(ArgumentRunnable arun, int action, Object ... args) {
		synchronized (TAG) {
			sacount++;
		}
		Thread thread = new Thread(new SafeArgumentRunnable(arun, action, args));
		thread.start();
		return thread;
	}

	public static boolean isUIThread() {
		return Thread.currentThread().getName().startsWith("AWT");
	}
	/**
	 * 打印所有线程
	 */
	public static void dumpThread(String tag) {
		
		// 打印所有线程ThreadGroup关系
		Thread[] threads;
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		ThreadGroup pg;
		// Climbs to the root group so that enumerate covers every thread in the JVM, not only this
		// group's.
		while((pg = group.getParent()) != null) {
			group = pg;
		}
		// The 32 spare slots leave room for threads started between activeCount and enumerate,
		// which drops any threads beyond the array length.
		threads = new Thread[group.activeCount() + 32];
		group.enumerate(threads, true);
		StringBuilder sb = new StringBuilder(1024);
		for (int i = 0; i < threads.length; i++) {
			Thread t = threads[i];
			if (t != null){
				sb.append(t.getThreadGroup().getName())
				.append("->")
				.append(t.getName())
				.append("\n");
				StackTraceElement[] stack = t.getStackTrace();
				if (stack != null) {
					for (int j = 0; j < stack.length; j++) {
						sb.append(stack[j]).append("\n");
					}
				}
				Log.d(tag, "\n%s", sb);
				// Each thread gets its own log call, and the buffer is then emptied for the next
				// one.
				sb.setLength(0);
			}
		}
	}
	
}
