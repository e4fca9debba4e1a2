package com.px.print.tool;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A printer the Android system exposes as a device file, "and:&lt;path&gt;" (e.g. and:/dev/usb/lp0):
 * the raw bytes are written to that file, which stays open until the queue runs empty.
 */
public class AndroidPrintTool extends BasePrintTool {
	private static final String TAG = "AndroidPrintTool";
	private final PrintThread pt;
	private OutputStream out;

	public AndroidPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private boolean send(Print print, byte[] data) {
		try {
			if (out == null) out = new FileOutputStream(print.getIp().substring(4), true);
			out.write(data);
			out.flush();
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			closeConn();
			return false;
		}
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		PrintLog.logStartPrint(getPrintType(), print, task);
		DrivePrintTool.openBox(print, this, task);
		return endPrint(pt, print, task, send(print, ArrayTool.mergeArray(task.getData(), NetPrintTool.cutPage)), 1);
	}

	@Override
	public boolean openBox(Print print) {
		return send(print, DrivePrintTool.openBox);
	}

	@Override
	public void closeConn() {
		IOTool.safeClose(out);
		out = null;
	}

	@Override
	public void onTaskEmpty(Print print) {
		closeConn();
	}

	@Override
	public String getPrintType() {
		return "安卓设备打印";
	}
}
