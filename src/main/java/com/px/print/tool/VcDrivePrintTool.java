/*
 * Prints jobs through the VcDriverPrint native driver call, passing the task data with the print
 * data's option and type and a fixed font name. The returned code goes straight to the print
 * thread, with 0 meaning success. After success the tool waits 3000 ms, and after a failure it
 * waits 5000 ms. Drawer opening bypasses the driver, and there is no connection to close.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;
import com.px.print.VcDriverPrint;

public class VcDrivePrintTool extends BasePrintTool {
    private static final String TAG = "VcDrivePrintTool";

    private static final boolean jniOk = true;

    private String printName;

    private final PrintThread pt;

    public VcDrivePrintTool(PrintThread pt) {
        this.pt = pt;
    }

    @Override
    public boolean doPrintTask(Print print, PrintTask task) {
        boolean ok = false;

        String ip = print.getIp();
        // Resolved once per instance with any "drv:" prefix stripped; later tasks reuse it even if
        // the Print address changes.
        if (printName == null) {
            if (ip.startsWith("drv:")) {
                printName = ip.substring(4);
            } else {
                printName = ip;
            }
        }

        PrintData pd = task.getPd();

        DrivePrintTool.openBox(print, this, task);
        // The option and type come from the task's PrintData, so getPd must return a non-null
        // value here.
        int err = VcDriverPrint.printData(printName, "黑体", task.getData(), pd.getOption(), true, pd.getType());

        if (err != 0) {
            pt.updateState(err);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(5000L);
        } else {
            ok = true;
            pt.updateState(0);
            IOTool.safeSleep(3000L);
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
            // Goes through the raw USB call rather than the driver, with a "drv:" prefix
            // removed from the address if present.
            RawUsbPrint.printData(print.getIp().startsWith("drv:") ? print.getIp().substring(4) : print.getIp(), DrivePrintTool.openBox);
            ok = true;
        } catch (Throwable e) {
            Log.e(TAG, "打开钱箱失败，发送打印数据失败", e);
        }
        return ok;
    }

    @Override
    public String getPrintType() {
        return "VC驱动打印";
    }

}
