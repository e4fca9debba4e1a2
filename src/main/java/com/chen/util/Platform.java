/*
 * Holds process-wide helpers: a lock-guarded list of cleanup tasks that close() drains, OS and
 * architecture checks from system properties, and a thread dump. listThread serializes the threads
 * enumerated from the root group into a binary buffer; dumpThreadInfo logs it as gzipped Base64,
 * then reads it back through ThreadInfo, so listThread's write order must match
 * ThreadInfo.readData.
 */
package com.chen.util;

import java.io.DataOutputStream;
import java.util.ArrayList;

public class Platform {

	private static final String TAG = "Platform";
	private static final ArrayList<Runnable> freeTasks = new ArrayList<>(32);

	public static void addFreeTask(Runnable runnable) {
		synchronized (freeTasks) {
			freeTasks.add(runnable);
		}
	}

	public static void close() {
		synchronized (freeTasks) {
			// Runs the most recently added task first, logs a failure so the rest still run, and
			// removes each once run; the lock is held throughout, so other threads' addFreeTask
			// calls wait.
			for (int i = freeTasks.size() - 1; i >= 0; i--) {
				try {

					freeTasks.get(i).run();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				freeTasks.remove(i);
			}
		}
	}

	/**
	 * mac平台
	 */
	public static boolean isMac() {
		String sysName = System.getProperty("os.name");
		if (sysName != null) {
			return sysName.toLowerCase().startsWith("mac");
		}
		return false;
	}

	/**
	 * linux平台
	 */
	public static boolean isLinux() {
		String sysName = System.getProperty("os.name");
		if (sysName != null) {
			return sysName.toLowerCase().contains("linux");
		}
		return false;
	}

	/**
	 * 是不是86
	 */
	public static boolean is86() {
		String archName = System.getProperty("os.arch");
		if (archName != null) {
			// Matches "x86" or "i386"; "amd64" and "x86_64" do not end in 86.
			return archName.toLowerCase().endsWith("86");
		}
		return false;
	}

	/**
	 * 遍历所有线程
	 */
	public static AccessOut listThread() {
		AccessOut ap = new AccessOut(10240);
		DataOutputStream dout = new DataOutputStream(ap);

		ThreadGroup group = Thread.currentThread().getThreadGroup();

		ThreadGroup np = null;
		while ((np = group.getParent()) != null) {
			group = np;
		}
		// 多放点,增加成功率
		Thread[] thread = new Thread[group.activeCount() + 32];
		group.enumerate(thread, true);
		// activeCount is only an estimate, so the array is oversized and the count written is one
		// past the last filled slot.
		int droot = 0;
		for (int i = 0; i < thread.length; i++) {
			if (thread[i] != null) {
				droot = i;
			}
		}
		droot = droot + 1;

		try {

			// Layout: thread count, then per thread the group name, name, id, priority, frame
			// count and one UTF string per frame; a failure in one record is swallowed and the
			// loop goes on.
			dout.writeInt(droot);
			for (int i = 0; i < droot; i++) {
				try {

					Thread t = thread[i];

					// 组名
					dout.writeUTF(t.getThreadGroup().getName());

					// 线程名
					dout.writeUTF(t.getName());
					// 线程ID
					dout.writeLong(t.getId());

					// 线程优先级
					dout.writeInt(t.getPriority());

					// 堆栈
					StackTraceElement[] stacks = thread[i].getStackTrace();
					if (stacks != null) {
						dout.writeInt(stacks.length);
						for (int j = 0; j < stacks.length; j++) {
							dout.writeUTF(stacks[j].toString());
						}
					} else {
						dout.writeInt(0);
					}

				} catch (Throwable e) {
				}

			}

		} catch (Throwable e) {
		}

		return ap;

	}

	/**
	 * 输出所有的线程信息
	 */
	public static void dumpThreadInfo() {
		AccessOut din = listThread();

		Log.d(TAG, "dumpThreadInfo=%s", BASE64.encode(din.toGzip()));

		// 解码
		if (din.size() > 0) {
			try {
				// The count written first is read first; decoding stops at the first record
				// readData reports as failed.
				int size = din.readInt();

				ThreadInfo info = new ThreadInfo();
				StringBuilder sb = new StringBuilder(1024);
				for (int i = 0; i < size; i++) {
					if (!info.readData(din)) {
						break;
					}

					sb.setLength(0);
					sb.append("\n").append(i).append(". 组名：")
							.append(info.getGroupName()).append(" 线程名：")
							.append(info.getName()).append("线程ID：")
							.append(info.getId()).append(" 优先级：")
							.append(info.getPri());
					// 堆栈
					sb.append("\n");
					String[] stacks = info.getStacks();
					if (stacks != null) {
						for (int j = 0; j < stacks.length; j++) {
							sb.append(stacks[j]).append("\n");
						}
					}

					Log.d(TAG, "%s", sb.toString());
				}

			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}
}
