package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.PrintTool;

/**
 * Base of the print tools: by default a tool has no state check, so a printer is taken as ready.
 */
public abstract class BasePrintTool implements PrintTool {
	private static final String TAG = "BasePrintTool";

	@Override
	public boolean isSupportCheck() {
		return false;
	}

	@Override
	public boolean checkPrintOk(Print print) {
		return true;
	}

	/**
	 * Reports the outcome of one send to the thread: state 0 when it went out, else err; after a
	 * failure it waits 5 seconds so a missing printer is not retried in a tight loop.
	 */
	static boolean endPrint(PrintThread pt, Print print, PrintTask task, boolean ok, int err) {
		if (ok) {
			pt.updateState(0);
			print.setRunState(Print.RUN_STATE_OK);
		} else {
			pt.updateState(err);
			print.setRunState(Print.RUN_STATE_ERR);
			Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
			IOTool.safeSleep(5000);
		}
		return ok;
	}
}
