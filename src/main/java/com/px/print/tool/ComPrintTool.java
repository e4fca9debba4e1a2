package com.px.print.tool;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.px.comm.CommDev;
import com.px.comm.SerialFactory;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

/**
 * Serial printer "com:&lt;port&gt;" (or "com:auto"), opened through the serial factory with the
 * printer's data port as baud rate; the port stays open until the queue runs empty.
 */
public class ComPrintTool extends BasePrintTool {
	private static final String TAG = "ComPrintTool";
	private final PrintThread pt;
	private CommDev dev;

	public ComPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private boolean checkOpen(Print print) {
		if (dev == null || !dev.isOpened()) {
			closeConn();
			dev = SerialFactory.getSerialManager().openPrint(print.getIp().substring(4), print.getDataPort());
		}
		return dev != null;
	}

	private boolean send(Print print, byte[] data) {
		if (!checkOpen(print)) return false;
		if (dev.write(data, data.length)) return true;
		closeConn();
		return false;
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		PrintLog.logStartPrint(getPrintType(), print, task);
		DrivePrintTool.openBox(print, this, task);
		boolean ok = send(print, ArrayTool.mergeArray(task.getData(), NetPrintTool.cutPage));
		if (ok) IOTool.safeSleep(PrintThread.PAGE_SLEEP_TIME);
		return endPrint(pt, print, task, ok, 1);
	}

	@Override
	public boolean openBox(Print print) {
		return send(print, DrivePrintTool.openBox);
	}

	@Override
	public void closeConn() {
		if (dev != null) {
			dev.close();
			dev = null;
		}
	}

	@Override
	public void onTaskEmpty(Print print) {
		closeConn();
	}

	@Override
	public String getPrintType() {
		return "串口打印机";
	}
}
