/*
 * Prints jobs through the RawUsbPrint native call, addressing the printer by a name taken from the
 * Print address. Each job goes out in one call as the task bytes followed by NetPrintTool's cut
 * sequence. The returned code is passed straight to the print thread, with 0 counting as success.
 * There is no connection to keep, so closeConn and onTaskEmpty do nothing.
 */
package com.px.print.tool;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;

public class UsbPrintTool extends BasePrintTool {
    private static final String TAG = "UsbPrintTool";

    private static final boolean jniOk = true;

    private String printName;

    private final PrintThread pt;

    public UsbPrintTool(PrintThread pt) {
        this.pt = pt;
    }

    /**
     * Caches the name on first use and drops a "usb:" prefix; later calls keep that name even for
     * a Print with another address.
     */
    private void initName(Print print) {
        String ip = print.getIp();
        if (printName == null) {
            if (ip.startsWith("usb:")) {
                printName = ip.substring(4);
            } else {
                printName = ip;
            }
        }
    }

    @Override
    public boolean doPrintTask(Print print, PrintTask task) {
        boolean ok = false;
        initName(print);
        DrivePrintTool.openBox(print, this, task);
        int err = RawUsbPrint.printData(printName, ArrayTool.mergeArray(task.getData(), NetPrintTool.cutPage));
        if (err != 0) {
            pt.updateState(err);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            // Pauses 5000 ms after a failed job before returning false.
            IOTool.safeSleep(5000L);
        } else {
            ok = true;
            pt.updateState(0);
        }
        return ok;
    }

    @Override
    public void closeConn() {

    }

    @Override
    public void onTaskEmpty(Print print) {

    }

    @Override
    public boolean openBox(Print print) {
        boolean ok = false;
        try {
            initName(print);
            // Returns true whenever printData returns without throwing, whatever code it returns.
            RawUsbPrint.printData(printName, DrivePrintTool.openBox);
            ok = true;
        } catch (Throwable e) {
            Log.e(TAG, "打开钱箱失败，发送打印数据失败", e);
        }
        return ok;
    }

    @Override
    public String getPrintType() {
        return "USB命令打印";
    }


}
