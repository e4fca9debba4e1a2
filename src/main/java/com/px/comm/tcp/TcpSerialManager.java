/*
 * Builds a TcpCommDev for a configured host and port and returns it only if it connected and the
 * CommChecker accepts it.
 */
package com.px.comm.tcp;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

public class TcpSerialManager implements CommFactory {
    private final static String TAG = "TcpSerialManager";

    private final String ip;
    private final int port;

    public TcpSerialManager(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public CommDev openCom(final String portName) {
        return null;
    }

    @Override
    public CommDev findComm(final CommChecker checker) {
        // An empty ip yields null without any connection attempt.
        if (StringTool.isNotEmpty(ip)) {
            try {
                CommDev dev = new TcpCommDev(ip, port);
                try {
                    // The TcpCommDev constructor catches its own connect errors, so a failed
                    // connection shows up as isOpened() returning false; a rejection or a checker
                    // exception closes the device.
                    if (dev.isOpened() && checker.checkOk(dev, dev.getPortName())) {
                        return dev;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                dev.close();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return null;
    }

}
