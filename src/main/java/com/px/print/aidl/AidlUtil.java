/*
 * Binds to an on-device printer service through Android AIDL and wraps its calls in one shared
 * instance. connectPrinterService starts and binds the service, then polls until the
 * ServiceConnection callback has set woyouService. Each wrapper checks that field first and
 * returns false, null or -1 when it is unset; remote failures are logged and swallowed.
 */
package com.px.print.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AidlUtil {
    private final static String TAG = "AidlUtil";

    /**
     * Volatile because the connection callback writes it while the polling loop and callers read
     * it.
     */
    private volatile IWoyouService woyouService;
    private final static AidlUtil INSTANCE = new AidlUtil();

    private AidlUtil() {

    }

    public static AidlUtil getInstance() {
        return INSTANCE;
    }

    public void connectPrinterService(Context mContext) {
        Intent intent = new Intent();
        // bindService needs an explicit package on recent Android versions; the action names the
        // interface the service exports.
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // The application context keeps the binding from being tied to an activity's lifetime.
        Context aContext = mContext.getApplicationContext();
        aContext.startService(intent);
        aContext.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        int i = 0;
        // Waits at most about 200 ms (10 × 20 ms) and returns either way, so callers must check
        // isConnect.
        for (i = 0; i < 10; i++) {
            try {
                Log.d(TAG, "i=%d conn=%s", i, isConnect());
                if (isConnect()) {
                    break;
                }
                Thread.sleep(20L);
            } catch (Throwable e) {
                Log.e(TAG, e);
                break;
            }
        }
    }

    /**
     * One shared connection object, so unbindService gets the same instance that bindService used.
     */
    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes every wrapper report the service as unbound.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            //打印机服务的连接对象
            woyouService = IWoyouService.Stub.asInterface(service);

            // Initializes the printer without a callback and logs its details; a failure here is
            // only logged, and the service stays set.
            try {
                //初始化连接
                woyouService.printerInit(null);

                Log.d(TAG, "打印机型号=%s", woyouService.getPrinterModal());
                //打印机固件版本
                Log.d(TAG, "打印机固件版本=%s", woyouService.getPrinterVersion());

                Log.d(TAG, "打印机打印长度=%d 打印服务版本=%s", woyouService.getPrintedLength(), woyouService.getServiceVersion());

                Log.d(TAG, "切纸次数=%d 开钱箱次数=%d", woyouService.getCutPaperTimes(), woyouService.getOpenDrawerTimes());

            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    };

    /**
     * Unbinds only once the connection callback has set the service.
     */
    public void disconnectPrinterService(Context context) {
        if (woyouService != null) {
            context.getApplicationContext().unbindService(connService);
            woyouService = null;
        }
    }

    public boolean isConnect() {
        return woyouService != null;
    }

    /**
     * Returns serial number, model, firmware version and printed length in that order; a remote
     * failure leaves the list partly filled.
     */
    public List<String> getPrinterInfo() {
        if (woyouService == null) {
            return null;
        }
        List<String> info = new ArrayList<String>();
        try {
            info.add(woyouService.getPrinterSerialNo());
            info.add(woyouService.getPrinterModal());
            info.add(woyouService.getPrinterVersion());
            info.add(String.valueOf(woyouService.getPrintedLength()));
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return info;
    }

    public boolean initPrinter(ICallback callback) {
        if (woyouService == null) {
            return false;
        }

        try {
            woyouService.printerInit(callback);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }

    /**
     * A true result means only that the call was sent; the outcome comes back through callback.
     */
    public boolean sendRawData(byte[] data, ICallback callback) {
        if (woyouService == null) {
            return false;
        }

        try {
            woyouService.sendRAWData(data, callback);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }

    public boolean cutPaper(ICallback callback) {
        if (woyouService == null) {
            return false;
        }
        try {
            woyouService.cutPaper(callback);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }

    public int getCutPaperTimes() {
        if (woyouService != null) {
            try {
                return woyouService.getCutPaperTimes();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        // -1 means unbound or failed, as distinct from a real count.
        return -1;
    }

    public boolean openDrawer(ICallback callback) {
        if (woyouService == null) {
            return false;
        }
        try {
            woyouService.openDrawer(callback);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }

    public int getOpenDrawerTimes() {
        if (woyouService != null) {
            try {
                return woyouService.getOpenDrawerTimes();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        // Same -1 convention as getCutPaperTimes.
        return -1;
    }
}
