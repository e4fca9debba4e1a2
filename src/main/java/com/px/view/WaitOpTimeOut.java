/*
 * Delays and cancels the waiting overlay on behalf of WaitView. WaitView runs it with state
 * CMD_WAIT on a worker thread. That thread sleeps waitTime and, unless the wait has ended, posts
 * state CMD_SHOW to the UI thread so WaitView.showWaiting draws the overlay. Calling run() ends
 * the wait and closes the dialog; the end flag stops a late show.
 */
package com.px.view;

import com.chen.iui.IView;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.StateRunnable;
import com.px.client.module.PxClientModuleManager;

public class WaitOpTimeOut implements Runnable, StateRunnable {
	private static final String TAG = "WaitOpTimeOut";

	public static final int CMD_WAIT = 1;
	private static final int CMD_SHOW = 2;

	private final WaitView waitView;

	private final PxClientModuleManager context;

	private final String msg;
	private final long waitTime;
	private final long opTimeOut;
	private final IView dialog;
	/**
	 * Volatile because the UI side writes it while the sleeping worker thread reads it.
	 */
	private volatile boolean end = false;

	public WaitOpTimeOut(WaitView waitView, String msg, long waitTime, IView dialog, long opTimeOut) {
		super();
		this.waitView = waitView;
		this.context = waitView.getContext();
		this.msg = msg;
		this.waitTime = waitTime;
		this.dialog = dialog;
		this.opTimeOut = opTimeOut;
	}

	@Override
	public synchronized void run() {
		Log.d(TAG, "closeWaiting %s ... %s", end, msg);
		end = true;
		context.getMainViewModule().closeDialog(dialog);
	}

	@Override
	public void run(int state) {
		switch (state) {
		case CMD_WAIT:
			waitStart();
			break;
		case CMD_SHOW:
			waitView.showWaiting(this);
			break;
		}
	}

	private void waitStart() {
		Thread.currentThread().setName("等待操作超时显示等待界面");
		IOTool.safeSleep(waitTime);
		// Locking on the same monitor as run() means a close cannot slip in between the end check
		// and the queued show.
		synchronized (this) {
			if (!end)
				context.getUiBuilder().invokeLater(this, CMD_SHOW);
		}
	}

	public String getMsg() {
		return msg;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public long getOpTimeOut() {
		return opTimeOut;
	}
}
