/*
 * Presents a TCP connection as a CommDev, connecting in the constructor and then switching the
 * channels to non-blocking mode so reads return at once with whatever is available. When the data
 * port is 4000, a second channel to port 3000 on the same host carries commands and their replies,
 * and haveCmd selects it in writeAppCmd and sendData. The socket field is the open state: connect
 * failures, read errors, end of stream and write errors all call close(), which drops both
 * channels. setConfig and setDTR have empty bodies.
 */
package com.px.comm.tcp;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.comm.CommDev;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class TcpCommDev implements CommDev {
    private final static String TAG = "TcpCommDev";
    private SocketChannel socket;
    private SocketChannel cmdSocket;
    /**
     * True only when the command channel connected; a failure there closes everything, so haveCmd
     * is never true while cmdSocket is null and socket is open.
     */
    private boolean haveCmd;
    private final String portName;

    public TcpCommDev(final String ip, final int port) {
        portName = "TCP:" + ip + ":" + port;
        try {
            socket = SocketChannel.open();
            socket.socket().setSoTimeout(5 * 1000);
            Log.d(TAG, "conn TcpComm %s", portName);
            socket.connect(new InetSocketAddress(ip, port));
            // Non-blocking mode makes read return 0 when no bytes are waiting, which the sendData
            // loop answers with a 10 ms sleep.
            socket.configureBlocking(false);
            Log.d(TAG, "conn TcpComm %s ok", portName);
            haveCmd = false;
            // data port 4000 has a separate command channel on port 3000
            if (port == 4000) {
                String cmdTcpPortName = "TCP:" + ip + ":3000";
                Log.d(TAG, "conn TcpComm cmd %s", cmdTcpPortName);
                cmdSocket = SocketChannel.open();
                cmdSocket.socket().setSoTimeout(5 * 1000);
                cmdSocket.connect(new InetSocketAddress(ip, 3000));
                cmdSocket.configureBlocking(false);
                haveCmd = true;
            }
        } catch (Throwable e) {
            Log.d(TAG, "conn TcpComm %s fail", portName);
            close();
        }
    }

    private void checkOpen() {
        if (socket == null) {
            throw new RuntimeException("serial not open");
        }
    }

    @Override
    public boolean write(final byte[] array, final int arrayLen) {
        return write(socket, array, arrayLen);
    }

    private boolean write(SocketChannel socket, final byte[] array, final int arrayLen) {
        boolean ret = false;
        if (array != null && arrayLen <= array.length && socket != null) {
            try {
                // True means the write call did not throw; the byte count it returns is not
                // examined.
                socket.write(ByteBuffer.wrap(array, 0, arrayLen));
                ret = true;
            } catch (Throwable e) {
                Log.e(TAG, e);
                close();
            }
        }
        return ret;
    }

    @Override
    final public void close() {
        // Returns early once socket is null, so cmdSocket is only ever closed together with the
        // data socket.
        if (socket == null) {
            return;
        }
        IOTool.safeClose(socket);
        socket = null;
        IOTool.safeClose(cmdSocket);
        cmdSocket = null;
    }

    public boolean isOpen() {
        return socket != null;
    }

    @Override
    public int read(byte[] array) {
        return read(socket, array);
    }

    @Override
    public void setConfig(final int baudRate, final int bitsMode, final int stopMode, final int checkMode, final int flowMode) {
    }

    private int read(SocketChannel socket, final byte[] array) {
        int ret = -1;
        if (array != null && socket != null) {
            try {
                ret = socket.read(ByteBuffer.wrap(array));
                // -1 signals that the peer closed the stream, which closes both channels.
                if (ret < 0) {
                    close();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
                close();
            }
        }
        return ret;
    }

    @Override
    public AccessOut sendData(final byte[] data) {
        checkOpen();
        final byte[] buf = new byte[64];
        // Drains stale bytes from the data socket, and from the command socket when one exists,
        // before the command is sent.
        read(buf);
        if (haveCmd) {
            read(cmdSocket, buf);
        }
        AccessOut out = new AccessOut(64);
        writeAppCmd(data);
        long start = TimeTool.localTime();
        Log.i(TAG, "send cmd data time = %d", start);
        // Replies are read from the command channel when it exists, otherwise from the data
        // socket; the loop ends after 500 ms or once more than 8 bytes are collected.
        SocketChannel ch = haveCmd ? cmdSocket : socket;
        do {
            final int len = read(ch, buf);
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
        try {
            write(haveCmd ? cmdSocket : socket, cmd, cmd.length);
            IOTool.safeSleep(100);
        } catch (Throwable e) {
            close();
        }
    }

    @Override
    public boolean isOpened() {
        return isOpen();
    }

    @Override
    public String getPortName() {
        return portName;
    }

    @Override
    public void closeHandle() {

    }

    @Override
    public void setDTR(final boolean enable) {
    }

    @Override
    public boolean isDTR() {
        return false;
    }
}
