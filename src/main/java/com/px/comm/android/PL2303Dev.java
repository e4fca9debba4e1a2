/*
 * Adapts a Prolific PL2303Driver to the CommDev interface with raw reads and writes, DTR control
 * and a command/response exchange. The driver field is the open state: close() ends the driver and
 * nulls it, and an exception in read or write does the same. After that the checkOpen-guarded
 * methods throw and read or write report failure. sendData drains pending input, sends the command
 * with DTR raised by writeAppCmd, then polls read for the reply.
 */
package com.px.comm.android;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.comm.CommDev;

import java.util.Arrays;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class PL2303Dev implements CommDev {
    private static final String TAG = "PL2303Dev";
    private PL2303Driver dev;

    public PL2303Dev(final PL2303Driver dev) {
        this.dev = dev;
    }

    private void checkOpen() {
        if (dev == null) {
            throw new RuntimeException("serial not open");
        }
    }

    public void setDtr() {
        checkOpen();
        dev.setDTR(true);
    }

    public void clrDtr() {
        checkOpen();
        dev.setDTR(false);
    }

    @Override
    public boolean write(byte[] array, int arrayLen) {
        // A null array, a length longer than the array or a closed device returns false without
        // writing.
        if (array != null && arrayLen <= array.length && dev != null) {
            int writeLen;
            int offset = 0;
            try {
                while (arrayLen > 0) {
                    // The driver may accept fewer bytes than asked, so the loop resends the rest
                    // from offset; e.g. writing 10 bytes where the first call takes 6 leaves
                    // arrayLen 4 and offset 6, and the copy covers array[6..10).
                    writeLen = dev.write(offset == 0 ? array : Arrays.copyOfRange(array, offset, offset + arrayLen), arrayLen);
                    if (writeLen > 0) {
                        arrayLen -= writeLen;
                        offset += writeLen;
                    } else {
                        Log.d(TAG, "writeFail writeLen=%d", writeLen);
                        return false;
                    }
                }
                return true;
            } catch (Throwable e) {
                Log.e(TAG, e);
                close();
            }
        }
        return false;
    }

    @Override
    public void close() {
        if (dev != null) {
            dev.end();
            dev = null;
        }
    }

    public boolean isOpen() {
        return dev != null && dev.isConnected();
    }

    @Override
    public int read(byte[] array) {
        if (array != null && dev != null) {
            try {
                return dev.read(array);
            } catch (Throwable e) {
                Log.e(TAG, e);
                close();
            }
        }
        return -1;
    }

    @Override
    public void setConfig(final int baudRate, final int bitsMode, final int stopMode, final int checkMode, final int flowMode) {
        checkOpen();
        try {
            dev.setup(PL2303Driver.BaudRate.B115200, PL2303Driver.DataBits.D8, PL2303Driver.StopBits.S1, PL2303Driver.Parity.NONE, PL2303Driver.FlowControl.OFF);
        } catch (Exception ex) {
            Log.e(TAG, ex);
        }
    }

    @Override
    public AccessOut sendData(final byte[] data) {
        checkOpen();
        final byte[] buf = new byte[64];
        // One read discards up to 64 bytes left over from earlier traffic before the command goes
        // out.
        read(buf);
        AccessOut out = new AccessOut(64);
        writeAppCmd(data);
        long start = TimeTool.localTime();
        do {
            final int len = read(buf);
            if (len > 0) {
                out.write(buf, 0, len);
            } else {
                IOTool.safeSleep(10);
            }
        } while (((TimeTool.localTime() - start <= 500) && (out.size() <= 8)));
        return out;
    }

    @Override
    public void writeAppCmd(final byte[] cmd) {
        // DTR is held high while the command is sent
        setDtr();
        try {
            write(cmd, cmd.length);
            IOTool.safeSleep(100);
        } catch (Throwable e) {
            close();
            return;
        }
        // write() closes the device on an exception, so DTR is cleared only while the driver is
        // still held.
        if (dev != null) {
            clrDtr();
        }
    }

    @Override
    public boolean isOpened() {
        return isOpen();
    }

    @Override
    public void closeHandle() {

    }

    @Override
    public String getPortName() {
        return "PL2303-" + PL2303Driver.sDevice;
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
