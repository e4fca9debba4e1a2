package com.px.print.tool;

import com.chen.util.ArrayTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.usb.AndroidUsbPrint;

/**
 * USB printer seen by Android, "ausb:&lt;vendorId&gt;_&lt;productId&gt;": raw bytes go out over its
 * bulk endpoint; the device stays open until the queue runs empty.
 */
public class AndroidUsbPrintTool extends BasePrintTool {
	private static final String TAG = "AndroidUsbPrintTool";
	private final PrintThread pt;
	private AndroidUsbPrint usbPrint;

	public AndroidUsbPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	boolean send(Print print, byte[] data) {
		if (usbPrint == null) {
			String ip = print.getIp();
			usbPrint = AndroidUsbPrint.openPrint(ip.substring(ip.indexOf(':') + 1), pt.getAndroidContext());
			if (usbPrint == null) return false;
		}
		if (usbPrint.write(data, data.length)) return true;
		closeConn();
		return false;
	}

	byte[] getData(PrintTask task) {
		return ArrayTool.mergeArray(task.getData(), NetPrintTool.cutPage);
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		PrintLog.logStartPrint(getPrintType(), print, task);
		DrivePrintTool.openBox(print, this, task);
		return endPrint(pt, print, task, send(print, getData(task)), 1);
	}

	@Override
	public boolean openBox(Print print) {
		return send(print, DrivePrintTool.openBox);
	}

	@Override
	public void closeConn() {
		if (usbPrint != null) {
			usbPrint.close();
			usbPrint = null;
		}
	}

	@Override
	public void onTaskEmpty(Print print) {
		closeConn();
	}

	@Override
	public String getPrintType() {
		return "安卓USB打印";
	}
}
