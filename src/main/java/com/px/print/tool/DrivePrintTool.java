/*
 * Sends each task to a printer driver named by the print's ip with its first four characters
 * removed. Type 31 tasks go to VcDriverPrint as data, and every other type is first rendered to an
 * image by DrivePrint, encoded as PNG into the reused buffer ao, and sent with
 * VcDriverPrint.printImage. Before sending, the static openBox decides whether this task should
 * open the box and sends the openBox bytes raw over USB at most once per task. The driver's error
 * code is passed to the PrintThread, followed by a 5-second pause on failure or a 2-second pause
 * on success.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.PrintTool;
import com.px.print.RawUsbPrint;
import com.px.print.VcDriverPrint;
import com.px.print.module.DrivePrint;

public class DrivePrintTool extends BasePrintTool {
    private static final String TAG = "DrivePrintTool";
    /**
     * Raw bytes written unchanged to the printer by openBox(Print); JavaDrivePrintTool holds an
     * identical array of its own.
     */
    public static final byte[] openBox = new byte[] {27, 112, 0, 50, 50};
    public static final boolean OPEN_BOX_PRE=true;
    private final PrintThread printThread;
    public DrivePrintTool(PrintThread pt) {
        printThread = pt;
    }

    /**
     * One buffer is reused for every image and reset before each encode, so an earlier job's bytes
     * never reach the next one.
     */
    private final AccessOut ao = new AccessOut(10240);
    public boolean vcPrintTask(Print print, PrintTask task) {
        boolean ok;
        // The ip holds a four-character prefix in front of the driver name; an ip shorter than
        // four characters throws here.
        String drvName = print.getIp().substring(4);
        PrintData pd = task.getPd();
        // The box is opened before the data is sent; the static check skips it when the task is
        // already marked as opened, so a retried task does not open it again.
        openBox(print, this, task);
        int err = VcDriverPrint.printData(drvName, "黑体", task.getData(), pd.getOption(), true, pd.getType());
        // A non-zero code from the driver becomes the thread's state and the task fails after a
        // 5-second back-off.
        if (err != 0) {
            printThread.updateState(err);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(5000);
            ok = false;
        } else {
            printThread.updateState(0);
            IOTool.safeSleep(2000);
            ok = true;
        }
        return ok;
    }
    public boolean vcPrintImageTask(Print print, PrintTask task, BufferedImage img) {
        boolean ok;
        String drvName = print.getIp().substring(4);
        ao.reset();
        try {
            AndroidWrapTool.write(img, "png", ao);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        openBox(print, this, task);
        int err = VcDriverPrint.printImage(drvName, ao.getBuf(), ao.size());
        if (err != 0) {
            printThread.updateState(err);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(5000);
            ok = false;
        } else {
            printThread.updateState(0);
            IOTool.safeSleep(2000);
            ok = true;
        }
        return ok;
    }
    public boolean doPrintTask(Print print, PrintTask task) {
        boolean ok;
        PrintData pd = task.getPd();
        // Type 31 is handed to the driver as data; all other types are rendered to an image here
        // first.
        if (pd.getType() == 31)
            ok = vcPrintTask(print, task);
        else {
            BufferedImage img = DrivePrint.print(task.getData(), pd.getOption(), true, pd.getType());
            // A null image returns true, so the task counts as handled although nothing was
            // printed.
            if (img == null) {
                Log.e(TAG, "build Image fail");
                ok = true;
            } else {
                ok = vcPrintImageTask(print, task, img);
            }
        }
        return ok;
    }
    public void closeConn() {

    }
    public void onTaskEmpty(Print print) {
    }
    @Override
    public boolean openBox(Print print) {
        try {
            RawUsbPrint.printData(print.getIp().substring(4), openBox);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "打开钱箱失败，发送打印数据失败", e);
            return false;
        }
    }

    /**
     * Opens the box only for a non-null task of type 2 whose option has bit 0x200 set and which is
     * not yet marked opened. Example: option 0x201 gives 0x201 & 0x200 = 0x200, so it opens;
     * option 0x1FF gives 0, so it returns false.
     */
    public static boolean openBox(Print print, PrintTool printTool, PrintTask task) {
        if (task == null || printTool == null || print == null || task.isBoxOpen()) return false;
        PrintData pd = task.getPd();
        if (pd == null || pd.getType() != 2 || (pd.getOption() & 0x200) <= 0) return false;
        if (!printTool.openBox(print)) return false;
        // The flag is set only after a successful send, so a failed attempt is tried again on the
        // next call for the same task.
        task.setBoxOpen(true);
        return true;
    }

    public String getPrintType() {
        return "驱动打印";
    }
}
