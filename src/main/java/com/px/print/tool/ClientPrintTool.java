package com.px.print.tool;

import com.chen.util.IOTool;
import com.px.print.ClientPrintDev;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.ServerPrintThread;

/**
 * A printer attached to a cashier client, addressed "pos:&lt;device name&gt;:&lt;address on that
 * client&gt;": the task is handed to the client's session and its result awaited.
 */
public class ClientPrintTool extends BasePrintTool {
	private static final String TAG = "ClientPrintTool";
	/** state bits PrintThread shows: bad address, client not connected */
	private static final int ERR_ADDRESS = 0x200, ERR_NO_DEV = 0x100;
	private final ServerPrintThread pt;

	public ClientPrintTool(ServerPrintThread pt) {
		this.pt = pt;
	}

	/** [device name, printer address] or null when the address has no such form */
	private static String[] split(String ip) {
		int off = ip.startsWith("pos:") ? ip.indexOf(':', 4) : -1;
		return off > 0 ? new String[] { ip.substring(4, off), ip.substring(off + 1) } : null;
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		String[] dn = split(print.getIp());
		if (dn == null) return endPrint(pt, print, task, false, ERR_ADDRESS);
		ClientPrintDev dev = pt.getPrintDevManager().getDev(dn[0]);
		if (dev == null) return endPrint(pt, print, task, false, ERR_NO_DEV);
		PrintLog.logStartPrint(getPrintType(), print, task);
		boolean ok = dev.doPrintTask(pt, task, dn[1], print);
		print.setRunState(ok ? Print.RUN_STATE_OK : Print.RUN_STATE_ERR);
		if (!ok) IOTool.safeSleep(5000);
		return ok;
	}

	@Override
	public boolean openBox(Print print) {
		String[] dn = split(print.getIp());
		ClientPrintDev dev = dn == null ? null : pt.getPrintDevManager().getDev(dn[0]);
		return dev != null && dev.openBox(dn[1], print);
	}

	@Override
	public void closeConn() {
	}

	@Override
	public void onTaskEmpty(Print print) {
	}

	@Override
	public String getPrintType() {
		return "收银端打印机";
	}
}
