/*
 * Turns a task into a label printer command stream, made of text commands and a one-bit bitmap,
 * and sends it raw over USB. getLabelPrintData renders the task with DrivePrint at scale 2 and
 * reads the label size and beep count from the option bits. getPrintData writes the setup
 * commands, printImage appends the BITMAP header and packed pixel rows, and PRINT 1,1 closes the
 * stream. The printer name is taken from the ip once, without its "lusb:" prefix, and cached.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;

public class LabelUsbPrintTool extends BasePrintTool {
    private static final String TAG = "LabelUsbPrintTool";
    private final PrintThread pt;
    /**
     * Set on the first print and never updated, so later changes to the print's ip are ignored by
     * this instance.
     */
    private String printName;
    public LabelUsbPrintTool(PrintThread pt) {
        this.pt = pt;
    }

    private void initName(Print print) {
        String ip = print.getIp();
        if (printName == null) {
            if (ip.startsWith("lusb:"))
                printName = ip.substring(5);
            else
                printName = ip;
        }
    }

    public static void printImage(StringBuilder cmd, AccessOut out, BufferedImage img, int maxHeight) {
        try {
            // Rows beyond maxHeight are dropped, so the bitmap never exceeds the label height
            // passed in.
            int w = img.getWidth(), h = Math.min(img.getHeight(), maxHeight);
            Log.d(TAG, "w=%d imgHeight=%d maxHeight=%d", w, img.getHeight(), maxHeight);
            int[] rgbs = new int[w*h];
            img.getRGB(0, 0, w, h, rgbs, 0, w);
            // Bytes per row are the width divided by eight and rounded up. Example: w = 100 gives
            // (99/8)+1 = 13.
            int hh = h, ww = (w-1)/8+1;
            Log.d(TAG, "ww=%d hh=%d", ww, hh);
            cmd.append("BITMAP ").append(0).append(",").append(0).append(",").append(ww).append(",").append(hh).append(",0,");
            Log.d(TAG, "cmd=\n%s", cmd);
            out.write(cmd.toString().getBytes());

            // one bit per pixel, 1 = white, 0 = black
            int off = 0;
            for (int i = 0; i<h; i++) {
                int p = off; off += w;
                for (int j = 0; j<ww; j++) {
                    int b = 0;
                    for (int k = 0; k<8; k++) {
                        int mrgb = rgbs[p];
                        boolean black;
                        // A pixel is black only if its alpha is above 128 and its red, green and
                        // blue sum below 360. Opaque black 0xFF000000 has alpha 255 and sum 0, so
                        // it is black; alpha 128 exactly is treated as white.
                        if (((mrgb >> 24)&0xff) > 128 && (mrgb&0xff) + (mrgb >> 8&0xff) + (mrgb >> 16&0xff) < 3*120)
                            black = true;
                        else
                            black = false;
                        b = (b<<1) | (black?0:1);
                        // The last byte of a row stops early, so its bits are shifted to the top
                        // and the rest filled white. With w=100, the 13th byte holds only 4 pixels.
                        if (++p >= off) { b = (b << (7-k)) | ((1 << (7-k)) - 1); break; }
                    }
                    out.write(b);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public static byte[] getPrintData(BufferedImage img, boolean is58, int beepCount, int beepTime) {
        // The 58 layout uses a 40 x 30 mm label and at most 238 bitmap rows; the other layout uses
        // 50 x 40 mm and 318 rows.
        int width = is58 ? 40 : 50, height = is58 ? 30 : 40;
        StringBuilder cmd = new StringBuilder(128);
        cmd.append("SIZE ").append(width).append(" mm, ").append(height).append(" mm\n" +
                "GAP 2 mm, 0 mm\n" +
                "DIRECTION 1\n" +
                "SHIFT 0\n" +
                "SET PEEL OFF\n");

        cmd.append("SPEED 5.0\n");
        cmd.append("REFERENCE 0,0\n");
        cmd.append("SET CUTTER OFF\n");
        cmd.append("SET PARTIAL_CUTTER OFF\n");
        cmd.append("SET TEAR ON\n");
        cmd.append("OFFSET 0 mm\n");

        cmd.append("DENSITY 12\n");
        cmd.append("CLS\n");
        // One BEEP line is added per count; beepTime only has to be positive and is not used
        // otherwise.
        if (beepCount > 0 && beepTime > 0) {
            for (int i = 0; i<beepCount; i++)
                cmd.append("BEEP\n");
        }
        AccessOut ao = new AccessOut(1024);
        printImage(cmd, ao, img, is58 ? 238 : 318);
        ao.write("\nPRINT 1,1\n".getBytes());
        return ao.toByteArray();
    }

    public static byte[] getLabelPrintData(PrintTask task) {
        int option = task.getPd().getOption();
        // Width and border are always looked up for type 31, whatever the task's own type.
        int type = 31;
        int width = DrivePrint.getImageWidth(option, type);
        int border = DrivePrint.getImageBorder(option, type);
        // The page starts at the border and is narrowed by a border on each side.
        PageView pv = new PageView(0, border, width-border*2);
        pv.setScale(2);
        BufferedImage img = new DrivePrint(true).printData(task.getData(), pv, 0);
        // Bits 16 to 23 of the option hold the beep settings: the high nibble is the count and the
        // low nibble is the time. Bit 0x10 selects the 58 layout. Example: option 0x230010 gives
        // bd = 0x23, so beep = 2, beepTime = 3, and is58 = true.
        int bd = option >> 16 & 0xff;
        int beep = bd >> 4 & 0xf, beepTime = bd & 0xf;
        return getPrintData(img, (option&0x10)>0, beep, beepTime);
    }

    public boolean doPrintTask(Print print, PrintTask task) {
        boolean ok;
        initName(print);
        byte[] data = getLabelPrintData(task);
        int err = RawUsbPrint.printData(printName, data);
        // A non-zero result from the raw USB send becomes the thread's state and the task fails
        // after 5 seconds; success pauses only 500 ms.
        if (err != 0) {
            pt.updateState(err);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(5000);
            ok = false;
        } else {
            pt.updateState(0);
            IOTool.safeSleep(500);
            ok = true;
        }
        return ok;
    }
    public void closeConn() {

    }
    public void onTaskEmpty(Print print) {

    }

    @Override
    public boolean openBox(Print print) {
        // Reports success without sending anything to the printer.
        return true;
    }

    @Override
    public String getPrintType() {
        return "USB标签打印";
    }
}
