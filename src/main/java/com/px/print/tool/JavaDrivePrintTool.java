/*
 * Prints through a PrintService whose name matches the print's ip with its first four characters
 * removed. The service is looked up once and cached in ps; any failure while printing clears it,
 * so the next task looks it up again. Type 31 tasks go to VcDriverPrint as data. Other types are
 * rendered by DrivePrint, encoded as PNG into ao, saved under ./print/, and submitted as a PNG
 * document with a printable area set in docAttr. The instance listens to its own print jobs and
 * interrupts the PrintThread when a job reports no more events. Box opening goes through
 * DrivePrintTool.openBox with this instance as the PrintTool, so it also needs a found service.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.print.DocFlavor;
import com.chen.print.DocPrintJob;
import com.chen.print.PrintService;
import com.chen.print.PrintServiceLookup;
import com.chen.print.SimpleDoc;
import com.chen.print.attribute.HashDocAttributeSet;
import com.chen.print.attribute.standard.MediaPrintableArea;
import com.chen.print.event.PrintJobEvent;
import com.chen.print.event.PrintJobListener;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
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

import java.io.ByteArrayInputStream;
import java.io.File;

public class JavaDrivePrintTool extends PrintJobListener implements PrintTool {
    private static final String TAG = "JavaDrivePrintTool";
    public static final byte[] openBox = new byte[] {27, 112, 0, 50, 50};
    /**
     * Static, so every instance shares one set; it is cleared before each job so only the current
     * area is sent.
     */
    private static final HashDocAttributeSet docAttr=new HashDocAttributeSet();

    /**
     * Null until checkOpen finds a service, and reset to null by any failure in doPrintTask.
     */
    private PrintService ps;
    private final PrintThread printThread;
    public JavaDrivePrintTool(PrintThread pt) {
        printThread = pt;
    }

    private final AccessOut ao = new AccessOut(10240);
    public boolean vcPrintTask(Print print, PrintTask task) {
        boolean ok;
        String drvName = print.getIp().substring(4);
        PrintData pd = task.getPd();
        // The shared static check opens the box at most once per task, through this class's
        // openBox.
        DrivePrintTool.openBox(print, this, task);
        int err = VcDriverPrint.printData(drvName, "黑体", task.getData(), pd.getOption(), true, pd.getType());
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
        boolean ok = false;
        PrintData pd = task.getPd();
        if (pd.getType() == 31)
            ok = vcPrintTask(print, task);
        else if (checkOpen(print)) {
            try {
                // Called before the job exists; a failure to open the box does not stop the print.
                DrivePrintTool.openBox(print, this, task);
                DocPrintJob job = ps.createPrintJob();
                // This instance receives every callback for the job; only printJobNoMoreEvents
                // acts, and the others only log.
                job.addPrintJobListener(this);
                BufferedImage img = DrivePrint.print(task.getData(), pd.getOption(), true, pd.getType());
                if (img == null) {
                    Log.e(TAG, "build Image fail");
                    // A null image returns true without submitting the job, so the task counts as
                    // done.
                    ok = true;
                } else {
                    try {
                        ao.reset();
                        AndroidWrapTool.write(img, "png", ao);
                        // This name has no count, so repeated prints of the same id, type and pid
                        // overwrite one file. Example: id 7, type 2, pid 3 gives
                        // ./print/7_2_3.png.
                        FileTool.writeFile(new File("./print/" + pd.getId() + "_" + pd.getType() + "_" + pd.getPid() + ".png"), ao);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                    // The width is fixed and the height is a quarter of the image's pixel height,
                    // using integer division. Example: a 642-pixel-tall image gives h = 160, so
                    // the area is 160 by 160 with a units argument of 1000.
                    int w = 160, h = img.getHeight()/4;
                    Log.d(TAG, "imgWidth=%d imgHeight=%d w=%d h=%d", img.getWidth(), img.getHeight(), w, h);
                    MediaPrintableArea area = new MediaPrintableArea(0, 0, w, h, 1000);
                    docAttr.clear(); docAttr.add(area);
                    // The stream reads ao's bytes directly, so ao must not be reset before
                    // job.print has consumed them.
                    ByteArrayInputStream in = new ByteArrayInputStream(ao.getBuf(), 0, ao.size());
                    SimpleDoc doc = new SimpleDoc(in, DocFlavor.INPUT_STREAM.PNG, docAttr);
                    job.print(doc, null);
                    ok = true;
                    print.setRunState(0);
                    IOTool.safeSleep(2000);
                }
            } catch (Throwable e) {
                // Dropping the cached service forces a fresh lookup on the next task; state 64
                // marks this failure, and state 1 marks a failed lookup below.
                ps = null;
                Log.e(TAG, e);
                printThread.updateState(64);
                print.setRunState(1);
                Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
                IOTool.safeSleep(5000);
            }
        } else {
            printThread.updateState(1);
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
        if (ps == null) {
            Log.i(TAG, "连接驱动打印机 %s", print.getIp());
            ps = openPrint(print.getIp().substring(4));
        }
        return ps != null;
    }
    /**
     * Tries an exact name match first, then a case-insensitive one, so "POS58" also finds a
     * service named "pos58". Returns null when nothing matches or the lookup returns null.
     */
    private PrintService openPrint(String piName) {
        PrintService[] pis = PrintServiceLookup.lookupPrintServices(null, null);
        if (pis!=null) {
            for (int i = 0; i<pis.length; i++) {
                PrintService pi = pis[i];
                if (pi.getName().equals(piName)) return pi;
            }
            piName = piName.toLowerCase();
            for (int i = 0; i<pis.length; i++) {
                PrintService pi = pis[i];
                if (pi.getName().toLowerCase().equals(piName)) return pi;
            }
        }
        return null;
    }

    public void printDataTransferCompleted(PrintJobEvent pje) {
        Log.d(TAG, "printDataTransferCompleted");
    }

    public void printJobCompleted(PrintJobEvent pje) {
        Log.d(TAG, "printJobCompleted");
    }

    public void printJobFailed(PrintJobEvent pje) {
        Log.d(TAG, "printJobFailed");
    }

    public void printJobCanceled(PrintJobEvent pje) {
        Log.d(TAG, "printJobCanceled");
    }

    public void printJobNoMoreEvents(PrintJobEvent pje) {
        Log.d(TAG, "printJobNoMoreEvents interrupt");
        // Interrupts the print thread once the job will send no further events.
        printThread.interrupt();
    }

    public void printJobRequiresAttention(PrintJobEvent pje) {
        Log.d(TAG, "printJobRequiresAttention");
    }

    @Override
    public boolean openBox(Print print) {
        // The box bytes go through raw USB, but the service must still be found first; a failed
        // lookup or write returns false.
        if (checkOpen(print)) {
            try {
                RawUsbPrint.printData(print.getIp().substring(4), openBox);
                return true;
            } catch (Throwable e) {
                Log.e(TAG, "打开钱箱失败，发送打印数据失败", e);
            }
        }
        return false;
    }

    @Override
    public String getPrintType() {
        return "Java驱动打印";
    }

    @Override
    public boolean checkPrintOk(Print print) {
        // Always reports the printer as fine, matching the false from isSupportCheck.
        return true;
    }

    @Override
    public boolean isSupportCheck() {
        return false;
    }
}
