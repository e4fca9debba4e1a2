/*
 * Driver for a scale that answers a single 'P' query byte with an 11-byte frame starting with
 * 0x02. open finds a serial port through VcSerialManager or, on Android, falls back to
 * AndroidUsbSerialManager, passing this object as the CommChecker. checkOk probes a candidate port
 * with the same query. readNum, open and close are synchronized and share dev, the read buffer and
 * the bout accumulator. Repeated bad replies close the port, so the next read searches for one
 * again.
 */
package com.px.client.data;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.set.IElectronicScales;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.android.AndroidUsbSerialManager;
import com.px.comm.vc.VcSerialManager;

public class ElectronicScalesACS30ab implements IElectronicScales, CommChecker {
    private static final String TAG = ElectronicScalesACS30ab.class.getSimpleName();
    private static final int TIME_OUT = 200;
    private CommDev dev;
    private final Context androidContext;
    private final byte[] get = new byte[]{'P'};
    private final byte[] buf = new byte[64];
    private final AccessOut bout = new AccessOut(32, false);
    /**
     * Counts consecutive failures for the device stored in errDev; a failure on a different device
     * restarts the count at 1.
     */
    private int readErrCount = 0;
    private CommDev errDev = null;

    public ElectronicScalesACS30ab(Context androidContext) {
        this.androidContext = androidContext;
    }

    @Override
    public synchronized boolean readNum(StringBuilder numStr) {
        try {
            if (open()) {
                boolean ok = false;
                if (dev.write(get, 1)) {
                    AccessOut ao = readResponse(dev, TIME_OUT, buf, 11);
                    // Only a full 11-byte reply whose first byte is 0x02 is parsed; anything else
                    // counts as a failure.
                    if (ao.size() == 11 && ao.getBuf()[0] == 0x02) {
                        // Takes the span from the first digit to the last digit after it, keeping
                        // anything in between such as a decimal point; for example, digits at
                        // indices 2 and 7 give the six characters 2..7. Fewer than two digits
                        // leaves ok false without counting a failure.
                        int beg = 0; int end = 0;
                        final byte[] rbuf = ao.getBuf();
                        for (int i = 0; i < 11; i++) {
                            if (rbuf[i] >= '0' && rbuf[i] <= '9') {
                                beg = i; break;
                            }
                        }
                        for (int i = 10; i > beg; i--) {
                            if (rbuf[i] >= '0' && rbuf[i] <= '9') {
                                end = i; break;
                            }
                        }
                        if (end > beg) {
                            final String s = new String(rbuf, beg, end - beg + 1);
                            Log.d(TAG, "len=%d data=%s %s", ao.size(), NumTool.byteArrayToString(ao.getBuf(), ao.size()), s);
                            numStr.append(s);
                            ok = true;
                        }
                    } else {
                        // The 15th failure on the same device closes it. close sets dev to null,
                        // so the reopened device differs from errDev and the count restarts at 1.
                        if (errDev == dev) {
                            readErrCount++;
                            if (readErrCount > 14) {
                                Log.d(TAG, "15次失败关闭串口");
                                close();
                            } else {
                                Log.d(TAG, "%d次失败", readErrCount);
                            }
                        } else {
                            errDev = dev;
                            readErrCount = 1;
                        }
                    }
                }
                return ok;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public synchronized boolean open() {
        // Searches only when there is no open device; an open one is reused as it is.
        if (dev == null || !dev.isOpened()) {
            if (androidContext != null) {
                dev = new VcSerialManager(true).findComm(this);
                if (dev == null) {
                    dev = new AndroidUsbSerialManager(androidContext).findComm(this);
                }
            } else {
                dev = new VcSerialManager().findComm(this);
            }
            return dev != null && dev.isOpened();
        }
        return true;
    }

    @Override
    public boolean checkOk(String deviceName) {
        return true;
    }

    @Override
    public boolean checkOk(CommDev dev, String deviceName) {
        boolean ok = false;
        // Probe: configure the port, send the query, and accept the port on the first valid
        // 11-byte frame across two reads spaced 200 ms apart.
        dev.setConfig(9600, 8, 1, 0, 0);
        if (dev.write(get, 1)) {
            Log.d(TAG, "start check ok dev = %s", dev);
            final int num = 2;
            for (int i = 0; i < num; i++) {
                AccessOut ao = readResponse(dev, TIME_OUT, buf, 11);
                if (ao.size() == 11 && ao.getBuf()[0] == 0x02) {
                    Log.d(TAG, "len=%d data=%s %s", ao.size(), NumTool.byteArrayToString(ao.getBuf(), ao.size()), new String(buf, 0, ao.size()));
                    ok = true;
                    break;
                } else {
                    if (i == num - 1) {
                        break;
                    } else {
                        IOTool.safeSleep(200);
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Adds reads into the shared bout until recvLen bytes arrive, the device closes, or no data
     * has come for more than timeOut ms since the last chunk. With 200 ms, a reply arriving in
     * pieces keeps extending the wait. The result may hold fewer bytes than requested, so callers
     * check its size.
     */
    private AccessOut readResponse(CommDev dev, int timeOut, byte[] buf, int recvLen) {
        bout.reset();
        long btime = TimeTool.localTime();
        while (dev.isOpened()) {
            final int len = dev.read(buf);
            if (len > 0) {
                bout.write(buf, 0, len);
                if (bout.size() >= recvLen) {
                    return bout;
                }
                btime = TimeTool.localTime();
            } else {
                // Polls every 20 ms while no data is waiting.
                IOTool.safeSleep(20);
            }
            if (len <= 0 && TimeTool.localTime() - btime > timeOut) {
                break;
            }
        }
        return bout;
    }

    @Override
    public String getName() {
        return "大华ACS-30Ab";
    }

    @Override
    public synchronized void close() {
        if (dev != null) {
            dev.close();
            dev = null;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getDevTypeName() {
        return "大华ACS-30Ab";
    }
}
