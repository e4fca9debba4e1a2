/*
 * Drives a card reader through native methods, running each read and write as a task on a 4-thread
 * pool and collecting its result through getResult(1000). init copies one bundled DLL into cjars
 * under a timestamped name and passes its path to native init. The pool is created only when that
 * call returns 0. close ends the pool and calls native init with isClose true. Data uses 16-byte,
 * UTF-8, zero-padded blocks.
 */
package com.px.comm.vc;

import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadPool;
import com.px.wx.WxActivity;

import java.io.File;

public class URF_R330 {
	private static final String TAG = "URF_R330";

	private static ThreadPool threadPool = null;

	public static boolean init() {
		boolean result = false;
		try {
			File cardDll = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 1) + ".apl");
			try {
				FileTool.writeFile(cardDll, WxActivity.class.getResourceAsStream("/mwrf32.dll"));
			} catch (Throwable e) {
				Log.e(TAG, e);
				return result;
			}
			String path = cardDll.getAbsolutePath();
			int v = init(path, false);
			if (v != 0) {
				Log.e(TAG, "init URF_R330 fail %d %s", v, path);
			} else {
				threadPool = new ThreadPool(4, 60 * 1000, "R330读卡线程");
				result = true;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		return result;
	}

	public static void close() {
		try {
			// The pool is ended and cleared first, so later reads and writes find it null and
			// return -1 or null at once.
			if (threadPool != null) {
				threadPool.setEnd(true);
				threadPool = null;
			}
			init(null, true);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static String readCard(int offset) {
		try {
			byte data[] = readCardData(offset);
			if (data != null && data.length > 0) {
				for (int i = data.length - 1; i >= 0; --i) {
					if (data[i] != 0) {
						return new String(data, 0, i + 1, "UTF-8");
					}
				}
				return new String(data, "UTF-8");
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	public static int writeCard(final String cardNo) {
		// The field is copied into a local once, so a close that nulls it mid-call cannot cause a
		// null dereference here.
		ThreadPool p = threadPool;
		if (p != null) {
			ThreadTask<Integer> t = new ThreadTask<Integer>() {
				@Override
				public Integer doRun() {
					Integer v = null;
					try {
						byte b[] = new byte[DATA_SIZE];
						byte bcard[] = cardNo.getBytes("UTF-8");
						System.arraycopy(bcard, 0, b, 0, Math.min(bcard.length, b.length));
						v = writeCard(0x04, b, DATA_SIZE);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					return v;
				}
			};
			p.addTask(t);
			// A null result, meaning the task threw or had not finished when the wait ended, maps
			// to -1.
			Integer v = t.getResult(1000);
			if (v != null) {
				return v;
			}
		}
		return -1;
	}

	private native static int init(String path, boolean isClose);

	private native static int writeCard(int offset, byte data[], int len);

	private native static int readCard(int offset, byte[] data, int len);

	private static byte[] readCardData(final int offset) {
		ThreadPool p = threadPool;
		if (p != null) {
			ThreadTask<byte[]> task = new ThreadTask<byte[]>() {
				public byte[] doRun() {
					byte data[] = new byte[DATA_SIZE];
					try {
						int v = readCard(offset, data, data.length);
						if (v == 0) {
							return data;
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					return null;
				}
			};
			p.addTask(task);
			// null here means the read failed, returned a code other than 0, or had not finished
			// within the wait.
			byte data[] = task.getResult(1000);
			return data;
		}
		return null;

	}

	private static final int DATA_SIZE = 16;
}
