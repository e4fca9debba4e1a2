/*
 * Bridges the app's image and device code to Android. It encodes and decodes BufferedImage through
 * Bitmap, measures the display, lists USB printer targets and reads entries from a graphics
 * Matrix. Screen capture runs through one static Shotter: screenShot creates it on first use, and
 * onScreenOk either passes it the permission result or clears it, so those two calls share that
 * field. The Matrix readers share one scratch array guarded by a lock.
 */
package com.chen.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.chen.awt.Dimension;
import com.chen.awt.image.BufferedImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AndroidWrapTool {
    private final static String TAG = "AndroidWrapTool";

    public final static int REQUEST_MEDIA_PROJECTION = 998;

    /**
     * Any format other than exactly "png", including null or "PNG", is written as JPEG at quality
     * 100.
     */
    public static void write(BufferedImage img, String format, OutputStream out) throws IOException {
        Bitmap bmp = img.getBmp();
        bmp.compress("png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
    }

    /**
     * A null context gives 0 x 0. display.getSize fills the point first. Then getRealSize is found
     * by reflection and, when invoked, overwrites the same point. A failure there is logged and
     * keeps the getSize result.
     */
    public static Dimension getScreenSize(Context androidContext) {
        Point size = new Point();
        if (androidContext != null) {
            try {
                WindowManager wm = (WindowManager) androidContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getSize(size);

                try {
                    Class<?> cls = display.getClass();

                    Method getRealSizeMethod = cls.getDeclaredMethod("getRealSize", size.getClass());
                    Log.d(TAG, "getRealSizeMethod=%s", getRealSizeMethod);
                    if (getRealSizeMethod != null) {
                        getRealSizeMethod.invoke(display, size);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return new Dimension(size.x, size.y);
    }

    /**
     * Returns null rather than throwing when BitmapFactory cannot decode the stream.
     */
    public static BufferedImage read(InputStream in) throws IOException {
        Bitmap bmp = BitmapFactory.decodeStream(in);
        if (bmp != null) {
            return new BufferedImage(bmp);
        }
        return null;
    }

    /**
     * Two entries per USB printer come first, then "bt:aidl" when Build.BRAND equals the literal
     * below. The logging and the brand check only log their failures. androidContext must be
     * non-null.
     */
    public static String[] listDrivePrint(Context androidContext) {
        try {
            Log.d(TAG, "serial=%s board=%s brand=%s", Build.SERIAL, Build.BOARD, Build.BRAND);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        UsbManager usbManager = (UsbManager) androidContext.getSystemService(Context.USB_SERVICE);
        StringArrayList prints = new StringArrayList();
        findUsbPrintDev(usbManager, prints);
        try {
            if ("SUNMI".equals(Build.BRAND)) {
                prints.add("bt:aidl");
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return prints.toArray(0);
    }

    /**
     * True for a printer-class interface that has at least one bulk OUT endpoint and, when need2
     * is set, more than one endpoint. A null interface gives false.
     */
    private static boolean checkPrintFace(UsbInterface face, boolean need2) {
        if (face != null && face.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && (!need2 || face.getEndpointCount() > 1)) {
            for (int j = 0, e = face.getEndpointCount(); j < e; j++) {
                UsbEndpoint endPoint = face.getEndpoint(j);
                if (endPoint != null && endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A device matches when any interface passes checkPrintFace without the two-endpoint rule. A
     * device with zero interfaces gives false.
     */
    private static boolean checkPrintDev(UsbDevice dev) {
        boolean match = false;
        for (int i = 0, e = dev.getInterfaceCount(); i < e; i++) {
            UsbInterface face = dev.getInterface(i);
            if (checkPrintFace(face, false)) {
                match = true;
                break;
            }
        }
        return match;
    }

    /**
     * Adds two entries per matching device, keyed by decimal ids. For example, vendor 1155 and
     * product 22304 add "ausb:1155_22304" and then "alusb:1155_22304". Nothing is added for a null
     * manager or device list, and the order follows HashMap iteration.
     */
    public static void findUsbPrintDev(UsbManager usbManager, StringArrayList prints) {
        if (usbManager != null) {
            HashMap<String, UsbDevice> devs = usbManager.getDeviceList();
            if (devs != null) {
                for (Map.Entry<String, UsbDevice> entry : devs.entrySet()) {
                    UsbDevice dev = entry.getValue();
                    if (dev != null && checkPrintDev(dev)) {
                        int vid = dev.getVendorId();
                        int pid = dev.getProductId();
                        String v = vid + "_" + pid;
                        prints.add("ausb:" + v);
                        prints.add("alusb:" + v);
                    }
                }
            }
        }
    }

    /**
     * A null intent drops the shared shotter so the next screenShot builds a fresh one. Otherwise
     * the intent goes to the existing shotter. Exceptions are only logged.
     */
    public static void onScreenOk(Intent intent) {
        try {
            if (intent == null) {
                shotter = null;
            } else {
                shotter.onOk(intent);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    static Shotter shotter = null;

    /**
     * The shotter is built from androidContext only when none exists, so a later call's context is
     * not used until onScreenOk(null) clears it.
     */
    public static AccessOut screenShot(Context androidContext, int x, int y, int w, int h, int outType) {
        Log.d(TAG, "shotter=%s", shotter);
        if (shotter == null) {
            Log.d(TAG, "new shotter");
            shotter = new Shotter(androidContext);
        }
        return shotter.doScreenShot(x, y, w, h, outType);
    }

    /**
     * Scratch buffer for Matrix.getValues, which writes all nine entries. Each reader locks it so
     * another thread cannot refill it between the write and the read.
     */
    private final static float[] matrixValues = new float[9];

    public static float getTranslateX(Matrix matrix) {
        synchronized (matrixValues) {
            matrix.getValues(matrixValues);
            return matrixValues[Matrix.MTRANS_X];
        }
    }

    public static float getTranslateY(Matrix matrix) {
        synchronized (matrixValues) {
            matrix.getValues(matrixValues);
            return matrixValues[Matrix.MTRANS_Y];
        }
    }

    public static float getScaleX(Matrix matrix) {
        synchronized (matrixValues) {
            matrix.getValues(matrixValues);
            return matrixValues[Matrix.MSCALE_X];
        }
    }

    public static Dimension getSecondScreenSize() {
        return new Dimension(1024, 600);
    }

    public static File getHomeDirectory() {
        return null;
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static void setImageIOUseCache(boolean useCache) {
    }
}
