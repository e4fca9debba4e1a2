/*
 * Finds a PL2303 USB serial adapter through the Prolific driver and hands it to a checker as a
 * CommDev. The constructor builds one driver from the system UsbManager. findComm enumerates,
 * initializes it with default settings (retrying once after ending it), sets its timeouts and
 * wraps it in a PL2303Dev. The same driver instance backs every device this manager returns, so
 * closing a returned PL2303Dev ends that shared driver.
 */
package com.px.comm.android;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.chen.util.Log;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class AndroidSerialManager implements CommFactory {
    private final static String TAG = "AndroidSerialManager";
    private final PL2303Driver dev;

    public AndroidSerialManager(final Context ctx) {
        UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        dev = new PL2303Driver(manager, ctx, "com.chen" + ".USB", false);
    }

    @Override
    public CommDev openCom(final String portName) {
        return null;
    }

    @Override
    public CommDev findComm(final CommChecker checker) {
        Log.d(TAG, "findComm %s ....", checker.getDevTypeName());
        if (dev.enumerate()) {
            try {
                boolean openRet = dev.InitByDefualtValue();
                // If the first init fails, the driver is ended and init is tried one more time; a
                // second failure is logged and the driver ended again.
                if (!openRet) {
                    dev.end();
                    openRet = dev.InitByDefualtValue();
                }
                if (openRet) {
                    if (dev.PL2303Device_IsSupportChip()) {
                        dev.PL2303Device_SetCommTimeouts(50);
                        final PL2303Dev serialDev = new PL2303Dev(dev);
                        final String portName = serialDev.toString();
                        Log.d(TAG, "find %s %s ", checker.getDevTypeName(), portName);
                        // If the checker rejects the port, the wrapper's close() ends the driver
                        // before null is returned.
                        if (checker.checkOk(serialDev, portName)) {
                            return serialDev;
                        } else {
                            serialDev.close();
                        }
                    } else {
                        Log.d(TAG, "not SupportChip");
                    }
                } else {
                    Log.d(TAG, "open comm dev fail dev=%s", dev);
                    dev.end();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        } else {
            Log.d(TAG, "not found com");
        }
        return null;
    }

}
