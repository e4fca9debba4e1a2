/*
 * Scans the devices reported by the Android UsbManager for ones the usbserial library supports,
 * opens each in turn and returns the first one a CommChecker accepts, wrapped as a UsbSerialDev. A
 * device without permission triggers a permission request and is skipped on this pass, so a later
 * call can pick it up once access is granted. Devices that fail to open, fail the check or throw
 * are released and the scan moves on; null is returned when none qualifies.
 */
package com.px.comm.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.chen.util.Log;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;
import com.px.usbserial.UsbSerialDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AndroidUsbSerialManager implements CommFactory {
    private static final String TAG = "AndroidUsbSerialManager";
    private final UsbManager usbManager;
    /**
     * Kept only for building the permission-request PendingIntent.
     */
    private final Context context;

    public AndroidUsbSerialManager(final Context ctx) {
        context = ctx;
        usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public CommDev openCom(final String portName) {
        return null;
    }

    @Override
    public CommDev findComm(final CommChecker checker) {
        Log.d(TAG, "%s findComm %s ....", Thread.currentThread().getName(), checker.getDevTypeName());

        if (usbManager != null) {
            // Map from device name to UsbDevice; iteration follows HashMap order, so which of
            // several matching devices is tried first is not fixed.
            HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
            if (usbDevices != null) {
                Set<Map.Entry<String, UsbDevice>> entrySet = usbDevices.entrySet();

                for (Map.Entry<String, UsbDevice> deviceEntry : entrySet) {
                    UsbDevice device = deviceEntry.getValue();
                    if (device != null) {
                        if (UsbSerialDevice.isSupported(device)) {
                            if (!usbManager.hasPermission(device)) {
                                // The system broadcasts an Intent with action PrintUsbPermission
                                // once the user answers; nothing here waits for that answer, so
                                // the device is skipped with continue.
                                PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("PrintUsbPermission"), 0);
                                usbManager.requestPermission(device, localPendingIntent);
                                continue;
                            }
                            UsbDeviceConnection connection = usbManager.openDevice(device);
                            if (connection != null) {
                                // Set once syncOpen succeeds, after which the connection is
                                // released through usbSerialDev.close() rather than closed
                                // directly; while it stays false the connection is closed below.
                                boolean cloneConn = false;
                                try {
                                    final UsbSerialDevice serialDevice = UsbSerialDevice.createUsbSerialDevice(device, connection);
                                    if (serialDevice != null) {
                                        if (serialDevice.syncOpen()) {
                                            cloneConn = true;
                                            final UsbSerialDev usbSerialDev = new UsbSerialDev(serialDevice);
                                            if (checker.checkOk(usbSerialDev, usbSerialDev.getPortName())) {
                                                return usbSerialDev;
                                            } else {
                                                Log.d(TAG, "check ok fail");
                                                usbSerialDev.close();
                                            }
                                        } else {
                                            Log.d(TAG, "open com fail %s", serialDevice);
                                        }
                                    }
                                    if (!cloneConn) {
                                        connection.close();
                                    }
                                } catch (Throwable e) {
                                    // Any failure, including one thrown by the checker, closes the
                                    // connection and the loop moves on to the next device.
                                    Log.e(TAG, e);
                                    connection.close();
                                }
                            }
                        }
                    }
                }

            }
        } else {
            Log.e(TAG, "usbManager==null");
        }
        return null;
    }


}
