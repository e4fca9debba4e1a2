package com.px.print.tool;

import android.bluetooth.BluetoothDevice;

import com.chen.util.ArrayTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

/**
 * Bluetooth printer "bt:&lt;name or address&gt;" paired with this terminal.
 */
public class BlueToothPrintTool extends BasePrintTool {
	private static final String TAG = "BlueToothPrintTool";
	private final PrintThread pt;

	public BlueToothPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private boolean send(Print print, byte[] data) {
		BluetoothDevice device = BluetoothUtil.getDevice(print.getIp().substring(3));
		return device != null && BluetoothUtil.printData(device, data) == 0;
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
	}

	@Override
	public void onTaskEmpty(Print print) {
	}

	@Override
	public String getPrintType() {
		return "蓝牙打印机";
	}
}
