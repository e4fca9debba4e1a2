/*
 * Runs the print queue for one printer and reports how each task ends to a PrintTaskListener: 0 on
 * success, otherwise the run state or 64. Failed tasks are removed from the head of the inherited
 * `tasks` queue. Every access to that queue locks on it, because addTask can be called from other
 * threads while the print loop runs. Incoming tasks are dropped if a queued task has the same task
 * id. A task whose print id matches the last successful one is reported as a success again and is
 * not printed.
 */
package com.px.client.data.print;

import android.content.Context;

import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

public class ClientPrintThread extends PrintThread {
	private static final String TAG = "ClientPrintThread";

	private final PrintTaskListener printTaskListener;
	private long firstEmptyTime = 0;
	private boolean firstEmpty = false;
	// 最近一次打印成功的任务id,再次收到同一任务时直接回报成功
	private int lastOkPid = -1;

	public ClientPrintThread(Print print, Context androidContext, PrintTaskListener printTaskListener) {
		super(print, androidContext);
		this.printTaskListener = printTaskListener;
	}

	@Override
	protected void onPrintOk(PrintTask task) {
		PrintData pd = task.getPd();
		// The id is recorded before the report, so a resend of the same print id that arrives
		// later is answered in addTask without printing.
		lastOkPid = pd.getPrintId();
		printTaskListener.onPrintEnd(pd.getPrintId(), 0);
	}

	@Override
	protected int onPrintFail(PrintTask task, boolean spare) {
		synchronized (tasks) {
			// 仅当失败的任务仍在队首时才移除
			if (task == tasks.peekFirst()) {
				tasks.pollFirst();// 打印失败默认删除
			}
		}

		PrintData pd = task.getPd();
		int printErr = getRunState();
		// A zero run state is replaced by 64, so a failure is never reported with the 0 that
		// onPrintOk uses for success.
		printTaskListener.onPrintEnd(pd.getPrintId(), printErr != 0 ? printErr : 64);
		return 0;
	}

	@Override
	protected void onTaskEmpty(Print print) {
		long t = TimeTool.localTime();
		// The first empty call only records the time. For example, with the first empty call at
		// t=0, a call at 5000 ms is ignored and a call at 10001 ms reaches the parent.
		if (!firstEmpty) {
			firstEmpty = true;
			firstEmptyTime = t;
		} else {
			// 距首次空闲超过10秒后才交由父类处理
			if (t - firstEmptyTime > 10000) {
				super.onTaskEmpty(print);
			}
		}
	}

	@Override
	public void addTask(PrintTask task, boolean sendevent) {
		if (task != null) {
			PrintData pd = task.getPd();
			// Compares the print id, while the duplicate scan below compares the task id.
			if (lastOkPid != pd.getPrintId()) {
				int pid = task.getPrintTaskId();
				synchronized (tasks) {
					int size = tasks.size();
					for (int i = 0; i < size; i++) {
						if (tasks.get(i).getPrintTaskId() == pid) {
							Log.w(TAG, "%s skipSameTask pid=%d", getPrint().getIp(), pid);
							return;
						}
					}

					tasks.add(task);
					// Interrupts only when the queue goes from empty to one task. A longer queue
					// means the loop already has work.
					if (tasks.size() == 1) {
						// 唤醒打印线程
						if (thread != null) {
							thread.interrupt();
						}
					}
				}
			} else {
				Log.w(TAG, "%s skipSameLastOkPid and report PrintOk pid=%d", getPrint().getIp(), lastOkPid);
				// Reports success with 0 and stores the same print id again, so repeated resends
				// keep being short-circuited.
				onPrintOk(task);
			}
		}
	}

}
