/*
 * Wraps native window-handle calls and runs a background thread that owns a command handle and its
 * message loop. newHwndle starts that thread if needed and waits for the command handle. It then
 * posts a request so the loop thread creates the new handle and hands it back through onMessage.
 * Incoming messages go to onMessage first and then to each registered MessageListener.
 * startMessageLoop(Object) keeps the loop alive until endLoop releases it.
 */
package com.chen.hwnd;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Hwnd implements Runnable {
	private static final String TAG = "Hwnd";
	private static final int CMD_NEW_HWND = 0X22C3;

	static {
		try {
			jniInit();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static void postMessage(int hwnd, int message, int wParam, int lParam) {
		try {
			jniPostMessage(hwnd, message, wParam, lParam);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static int newHwnd() {
		try {
			return jniNewHwnd();
		} catch (Throwable e) {
			Log.e(TAG, e);
			return -1;
		}
	}

	/**
	 * Returns -2 if the native call throws; being static synchronized, only one thread at a time
	 * can be inside the native loop.
	 */
	public synchronized static int startMessageLoop() {
		try {
			return jniStartMessageLoop();
		} catch (Throwable e) {
			Log.e(TAG, e);
			return -2;
		}
	}

	public static int killExe(String exePath) {
		try {
			return jniKillExe(exePath);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return -2;
		}
	}

	/**
	 * The LISTENERS lock is held for the whole dispatch, so addListener and removeListener wait
	 * until every listener has run; a throwing listener is logged and the rest still run.
	 */
	public static void onRecieveMessage(int hwnd, int message, int wParam, int lParam) {
		synchronized (LISTENERS) {
			try {
				INSTANCE.onMessage(hwnd, message, wParam, lParam);
			} catch (Exception e) {
				Log.e(TAG, e);
			}

			int size = LISTENERS.size();
			for (int i = 0; i < size; i++) {
				MessageListener listener = LISTENERS.get(i);
				try {
					listener.onRecieveMessage(hwnd, message, wParam, lParam);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}
	}

	public static void addListener(MessageListener listener) {
		if (listener != null) {
			synchronized (LISTENERS) {
				if (!LISTENERS.contains(listener))
					LISTENERS.add(listener);
			}
		}
	}

	public static void removeListener(MessageListener listener) {
		if (listener != null) {
			synchronized (LISTENERS) {
				LISTENERS.remove(listener);
			}
		}
	}

	private static native int jniNewHwnd();

	private static native void jniPostMessage(int hwnd, int message, int wParam, int lParam);

	private static native int jniStartMessageLoop();

	private static native void jniInit();

	private static native int jniKillExe(String exePath);

	private static final List<MessageListener> LISTENERS = new ArrayList<MessageListener>();

	public static Hwnd getInstance() {
		return INSTANCE;
	}

	private static final Hwnd INSTANCE = new Hwnd();
	private volatile Thread thread;

	/**
	 * Polls every 50 ms: first until the command handle is valid, returning -1 if the loop thread
	 * failed to create it, then until onMessage has stored the new handle.
	 */
	public synchronized int newHwndle() {
		if (thread == null) {
			cmdHwnd = 0;
			err = false;
			thread = new Thread(this);
			thread.start();
		}
		newHwnd = 0;
		newHwndEnd = false;
		while (cmdHwnd == 0 || cmdHwnd == -1) {
			if (err) {
				return -1;
			}
			IOTool.safeSleep(50);
		}

		// the message-loop thread creates the new handle and sets newHwndEnd
		postMessage(cmdHwnd, CMD_NEW_HWND, 0, 0);
		while (!newHwndEnd) {
			IOTool.safeSleep(50);
		}

		return newHwnd;
	}

	private volatile int cmdHwnd = 0;

	private volatile boolean err = false;

	@Override
	public void run() {
		err = false;
		cmdHwnd = newHwnd();

		Log.d(TAG, "cmdHwnd=%d", cmdHwnd);

		// 0 and -1 both count as failure here, matching the wait in newHwndle.
		if (cmdHwnd != 0 && cmdHwnd != -1) {
			while (true) {
				final int loopErr = startMessageLoop();
				Log.d(TAG, "loopErr = %d", loopErr);

				// The pause gives a caller a chance to register before deciding; the loop restarts
				// only while some startMessageLoop registration remains.
				IOTool.safeSleep(300);
				boolean needEnd;
				synchronized (listeners) {
					needEnd = listeners.isEmpty();
				}
				if (needEnd) {
					Log.d(TAG, "need end");
					break;// 首先要过0.3S，如果有新的加入的话就可以继续
				} else {
					Log.d(TAG, "have listener continue message loop");
				}
			}
		} else {
			err = true;
			Log.e(TAG, "create cmdHwnd fail");
		}
		Log.d(TAG, " runEnd");
		thread = null;
	}

	private int newHwnd = 0;
	private volatile boolean newHwndEnd = false;

	public void onMessage(int hwnd, int message, int wParam, int lParam) {
		Log.d(TAG, "onRecieveMessage hwnd=%d, message=%d", hwnd, message);
		if (hwnd == cmdHwnd) {
			switch (message) {
			case CMD_NEW_HWND:
				newHwnd = newHwnd();
				newHwndEnd = true;
				break;
			}
		}
	}

	private final List<Object> listeners = new ArrayList<Object>();

	/**
	 * Blocks, polling every 100 ms, until endLoop removes run. If the command handle is still 0 or
	 * run is null, nothing is registered and the call returns after one sleep.
	 */
	public void startMessageLoop(Object run) {
		if (cmdHwnd != 0) {
			if (run != null) {
				synchronized (listeners) {
					listeners.add(run);
				}
			}
		}
		do {
			IOTool.safeSleep(100);
		} while (listeners.contains(run));
	}

	public void endLoop(Object run) {
		if (run != null)
			synchronized (listeners) {
				if (listeners.contains(run))
					listeners.remove(run);
			}
	}
}
