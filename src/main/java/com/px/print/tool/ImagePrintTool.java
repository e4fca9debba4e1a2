/*
 * Renders each task to a PNG with DrivePrint and stores it as a file instead of sending it to a
 * printer. The target directory is ./print/ followed by the ip with its first four characters
 * removed; checkOpen creates it on first use and again if it has disappeared. Without the
 * directory the task fails with state 1. A rendering failure gives state 2, and both failures
 * pause 5 seconds, while an error writing the file is only logged and the task still succeeds with
 * state 0.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.module.DrivePrint;

import java.io.File;

public class ImagePrintTool extends BasePrintTool {
    private static final String TAG = "ImagePrintTool";
    private final PrintThread pt;
    public ImagePrintTool(PrintThread pt, boolean isDrv) {
        this.pt = pt;
        this.isDrv = isDrv;
    }

    private final AccessOut ao = new AccessOut(10240);
    private File saveDir = null;
    /**
     * Passed to DrivePrint as its driver flag and adds the "drv_" prefix to file names.
     */
    private final boolean isDrv;
    public boolean doPrintTask(Print print, PrintTask task) {
        boolean ok = false;
        if (checkOpen(print)) {
            try {
                PrintData pd = task.getPd();
                BufferedImage img = DrivePrint.print(task.getData(), task.getPd().getOption(), isDrv, pd.getType());
                try {
                    ao.reset();
                    AndroidWrapTool.write(img, "png", ao);
                    // Name is built from id, type, pid and count. Example: isDrv with id 7, type
                    // 2, pid 3, count 1 gives drv_7_2_3_1.png; a task with the same values
                    // overwrites that file.
                    FileTool.writeFile(new File(saveDir,
                            (isDrv?"drv_":"") + pd.getId() + "_" + pd.getType() + "_" + pd.getPid() + "_" + pd.getCount() + ".png"),
                            ao.getBuf(), 0, ao.size());
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                ok = true;
                pt.updateState(0);
                print.setRunState(0);
            } catch (Throwable e) {
                Log.e(TAG, e);
                pt.updateState(2);
                print.setRunState(1);
                Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
                IOTool.safeSleep(5000);
            }
        } else {
            pt.updateState(1);
            print.setRunState(1);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(5000);
        }
        return ok;
    }
    public void closeConn() {

    }
    public void onTaskEmpty(Print print) {

    }
    private boolean checkOpen(Print print) {
        // Checked again on every task, so a deleted directory is recreated before the next write.
        if (saveDir==null || !saveDir.isDirectory()) {
            try {
                File f = new File("./print/" + print.getIp().substring(4));
                // A plain file with the directory's name is removed so that mkdirs can create the
                // directory in its place.
                if (f.isFile()) f.delete();
                f.mkdirs();
                saveDir = f;
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return saveDir!=null && saveDir.isDirectory();
    }

    @Override
    public boolean openBox(Print print) {
        return false;
    }

    @Override
    public String getPrintType() {
        return "图片打印";
    }
}
