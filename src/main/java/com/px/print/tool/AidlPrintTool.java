package com.px.print.tool;

import com.chen.util.IOTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.aidl.AidlUtil;

/**
 * The printer built into the terminal ("bt:aidl"), reached through its print service.
 */
public class AidlPrintTool extends BasePrintTool {
	private static final String TAG = "AidlPrintTool";
	private final PrintThread pt;

	public AidlPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private AidlUtil connect() {
		AidlUtil au = AidlUtil.getInstance();
		if (!au.isConnect() && pt.getAndroidContext() != null) au.connectPrinterService(pt.getAndroidContext());
		return au;
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		PrintLog.logStartPrint(getPrintType(), print, task);
		AidlUtil au = connect();
		DrivePrintTool.openBox(print, this, task);
		boolean ok = au.isConnect() && au.sendRawData(task.getData(), null) && au.cutPaper(null);
		if (ok) IOTool.safeSleep(PrintThread.PAGE_SLEEP_TIME);
		return endPrint(pt, print, task, ok, 1);
	}

	@Override
	public boolean openBox(Print print) {
		AidlUtil au = connect();
		return au.isConnect() && au.openDrawer(null);
	}

	@Override
	public void closeConn() {
	}

	@Override
	public void onTaskEmpty(Print print) {
	}

	@Override
	public String getPrintType() {
		return "内置打印机";
	}
}
