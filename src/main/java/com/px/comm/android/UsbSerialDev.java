/*
 * Wraps an opened UsbSerialDevice as a CommDev using the library's synchronous calls with fixed
 * timeouts. The dev field doubles as the open flag: close() calls syncClose and nulls it, and
 * every method guarded by checkOpen then throws a RuntimeException. writeAppCmd brackets a command
 * write with DTR high and a 100 ms pause before lowering it.
 */
package com.px.comm.android;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.comm.CommDev;
import com.px.usbserial.UsbSerialDevice;
import com.px.usbserial.UsbSerialInterface;

public class UsbSerialDev implements CommDev, UsbSerialInterface.UsbReadCallback {
    private static final String TAG = "UsbSerialDev";
    private UsbSerialDevice dev;

    public UsbSerialDev(final UsbSerialDevice dev) {
        this.dev = dev;
    }

    private void checkOpen() {
        if (dev == null) {
            throw new RuntimeException("serial not open");
        }
    }

    @Override
    public void writeAppCmd(final byte[] cmd) {
        setDtr();
        try {
            write(cmd, cmd.length);
            IOTool.safeSleep(100);
        } catch (Throwable e) {
            close();
            return;
        }
        clrDtr();
    }

    @Override
    public void close() {
        if (dev != null) {
            dev.syncClose();
            dev = null;
        }
    }

    @Override
    public void closeHandle() {

    }

    @Override
    public boolean isOpened() {
        return dev != null;
    }

    @Override
    public synchronized int read(byte[] array) {
        checkOpen();
        // Waits up to 20 ms for data; synchronized, so reads from different threads run one at a
        // time.
        return dev.syncRead(array, 20);
    }

    @Override
    public boolean write(byte[] array, int arrayLen) {
        checkOpen();
        // Waits up to 200 ms; a negative result closes the device, while a short positive count
        // only makes the call return false.
        int len = dev.syncWrite(array, arrayLen, 200);
        if (len < 0) {
            close();
        }
        return len == arrayLen;
    }

    @Override
    public AccessOut sendData(final byte[] data) {
        return null;
    }

    @Override
    public void setConfig(final int baudRate, final int bitsMode, final int stopMode, final int checkMode, final int flowMode) {
        checkOpen();
        // The values go straight to the library setters with no translation.
        dev.setBaudRate(baudRate);
        dev.setDataBits(bitsMode);
        dev.setStopBits(stopMode);
        dev.setParity(checkMode);
        dev.setFlowControl(flowMode);
    }

    @Override
    public String getPortName() {
        checkOpen();
        return dev.toString();
    }

    public void setDtr() {
        checkOpen();
        dev.setDTR(true);
    }

    public void clrDtr() {
        checkOpen();
        dev.setDTR(false);
    }

    /**
     * Read callback; only logs the received data.
     *
     * @param buf buf
     */
    @Override
    public synchronized void onReceivedData(byte[] buf) {
        Log.d(TAG, "onReceivedData %d %s", buf.length, new String(buf));
    }

    @Override
    public void setDTR(final boolean enable) {
        checkOpen();
        dev.setDTR(enable);
    }

    @Override
    public boolean isDTR() {
        return false;
    }
}
