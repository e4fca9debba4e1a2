/*
 * Drives a network receipt printer over one TCP socket that carries both print bytes and status
 * queries. doPrintTask opens the socket lazily through checkOpen, sends the job through printPage,
 * writes the cut sequence and then confirms with a status query. Every status query goes through
 * checkState, which writes four queries, reads the reply into the shared retcmd buffer and maps
 * its bits onto the PrintThread state. The socket and its two streams are instance state shared by
 * all methods; dataErr and closeConn drop the socket so that the next checkOpen reconnects.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 荣大打印机指令
 */
public class RdNetPrintTool extends BasePrintTool {

    private static final String TAG = "RdNetPrintTool";

    /**
     * 查询命令
     */
    private static final byte[] cmdcheckstat = {0x10, 0x04, 0x00};

    // 切刀
    public static final byte[] cutPage = {29, 86, 0};


    /**
     * Non-null means a connection is open; checkOpen, checkState and onTaskEmpty all test this
     * field, and closeConn resets it to null, which is what forces a reconnect.
     */
    private Socket dataSocket = null;
    private OutputStream dataOut = null;
    /**
     * Both streams come from dataSocket, so status replies are read from the same connection the
     * print data is written to.
     */
    private InputStream cmdIn = null;

    /** 查询结果的数据包缓存，不用每次都创建 */
    private final byte[] retcmd = new byte[8];

    /**
     * Receives the status codes computed here: 1 from netErr, or the bit mask built in
     * checkState(byte[]), which is 0 when no error bit is set.
     */
    private final PrintThread pt;

    public RdNetPrintTool(PrintThread pt) {
        this.pt = pt;
    }

    @Override
    public boolean doPrintTask(Print print, PrintTask task) {
        // Stays false unless the data is sent, the cut sequence is written and the final status
        // check passes.
        boolean ok = false;
        if (checkOpen(print)) {
            PrintLog.logStartPrint(getPrintType(), print, task);

            // Drawer opening is delegated to DrivePrintTool, which is passed this tool, before any
            // job bytes are written.
            DrivePrintTool.openBox(print, this, task);
            byte[] data = task.getData();
            // printPage already sleeps and queries status, so the cut is sent only when that check
            // passed.
            if (printPage(print, data, task.splitCount(), task.getImgHeight())) {
                try {
                    dataOut.write(cutPage);
                    dataOut.flush();
                    // Waits a fixed page time before the final status query.
                    IOTool.safeSleep(PrintThread.PAGE_SLEEP_TIME);
                    // 检查状态
                    if (checkState(retcmd, print)) {
                        ok = true;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, print.getIp() + " 切纸错误", e);
                }
            }
        } else {
            // No connection: the error is flagged and the thread pauses 3000 ms before returning
            // false.
            netErr(print);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(3000L);
        }
        return ok;
    }

    /**
     * Returns true at once when a socket already exists, without querying it; otherwise it
     * connects, opens both streams and needs a passing status query before reporting success.
     */
    private boolean checkOpen(Print print) {
        boolean ok = false;
        try {
            if (dataSocket == null) {
                // Drops the first four characters of the stored address before connecting; an
                // address shorter than four characters makes substring throw, which the catch
                // below turns into false.
                String ip = print.getIp().substring(4);
                Log.i(TAG, "连接打印机数据端口 %s:%d", ip, print.getDataPort());
                dataSocket = connect(ip, print.getDataPort());
                if (dataSocket == null) {
                    // connect returned null, so dataSocket stays null and the next call tries
                    // again.
                    return ok;
                }
                dataOut = dataSocket.getOutputStream();
                cmdIn = dataSocket.getInputStream();
                // 检查状态
                if (!checkState(retcmd, print)) {
                    return ok;
                }
            }
            ok = true;
        } catch (Throwable e) {
            // Exceptions from connecting or opening the streams land here and give false.
            Log.e(TAG, "连接打印机失败 IP=%s port=%d,%d", print.getIp(), print.getDataPort(), print.getCmdPort());
        }
        return ok;
    }

    /**
     * 检查打印机状态
     *
     * @return false 表示线路错误或打印机状态异常
     */
    private boolean checkState(byte[] retcmd, Print print) {
        boolean ok = false;
        try {
            if (dataSocket != null) {
                // Writes the query four times, with its last byte set to 1, 2, 3 and 4, then
                // flushes once; the static array is changed in place and is left ending in 4.
                for (int i = 1; i < 5; i++) {
                    cmdcheckstat[2] = (byte) i;
                    dataOut.write(cmdcheckstat);
                }
                dataOut.flush();
                // Bounds the single read below; a timeout throws and is handled by the catch,
                // which closes the connection.
                dataSocket.setSoTimeout(PrintThread.STATE_READ_TIME_OUT);
                // One read fills at most the 8-byte buffer; only a read of exactly 4 bytes is
                // decoded.
                int ret = cmdIn.read(retcmd);
                Log.d(TAG, "%s 荣大NetPrint checkState readLen=%d data=%s", print.getIp(), ret, NumTool.byteArrayToString(retcmd));
                // -1 means the peer closed the stream, so the connection is dropped and the result
                // is false.
                if (ret == -1) {
                    dataErr(print);
                } else {
                    if (ret == 4) {
                        if (!checkState(retcmd)) {
                            print.setRunState(Print.RUN_STATE_ERR);
                            return ok;
                        } else {
                            print.setRunState(Print.RUN_STATE_OK);
                        }
                    } else {
                        // Any other length is only logged; it still counts as success and leaves
                        // the run state unchanged.
                        Log.e(TAG, "%s 荣大NetPrint checkState readLen!=4 readLen=%d", print.getIp(), ret);
                    }

                    ok = true;
                }

            } else {
                // Without a socket no query is possible, so the run state is set to error and
                // false is returned.
                print.setRunState(Print.RUN_STATE_ERR);
            }
        } catch (Throwable e) {
            Log.e(TAG, print.getIp() + " 查询状态失败", e);
            dataErr(print);
        }
        return ok;
    }

    /** 根据打印时间、长度计算出打印一张小票的理论时间 */
    private boolean printPage(Print print, byte[] data, int splitCount, int imgHeight) {
        boolean ok = false;
        try {
            dataOut.write(data, 0, data.length);
            dataOut.flush();
        } catch (Throwable e) {
            Log.e(TAG, print.getIp() + " 发送打印数据失败", e);
            dataErr(print);
            return ok;
        }
        //根据换行数量,睡眠,计算出打印时间
        IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME * splitCount + PrintThread.IMG_SLEEP_TIME * imgHeight);
        // The result is the status check; a write failure above has already closed the connection
        // through dataErr.
        ok = checkState(retcmd, print);
        return ok;
    }

    /**
     * Sends data in chunks that each end at a byte 10, sleeping LINE_SLEEP_TIME and querying
     * status after each chunk, and stops with false at the first failed check. Bytes 27 and 29
     * start multi-byte sequences whose parameter bytes are skipped by the inner switches, so a 10
     * among those parameters does not end a chunk.
     */
    private boolean printPageSplit(Print print, byte[] data) {
        boolean ok = false;
        try {
            int size = data.length;
            int off = 0;
            for (int i = 0; i < size; i++) {
                switch (data[i] & 0xff) {
                    case 10: {
                        // 发送打印命令
                        dataOut.write(data, off, i - off + 1);
                        dataOut.flush();
                        off = i + 1;
                        // 间隔睡眠
                        IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME);
                        if (!checkState(retcmd, print)) {
                            return ok;
                        }
                    }
                    break;
                    case 27: {
                        // The byte after 27 picks how many parameter bytes to skip: 1, 2, 4 or 3
                        // depending on its value; any other value skips none.
                        if (++i < size) {
                            switch (data[i] & 0xff) {
                                case 0x61:
                                case 0x4a:
                                case 0x21: {
                                    i += 1;
                                }
                                break;
                                case 0x42:
                                case 0x24: {
                                    i += 2;
                                }
                                break;
                                case 0x70: {
                                    i += 4;
                                }
                                break;
                                case 0x43: {
                                    i += 3;
                                }
                                break;
                            }
                        }
                    }
                    break;
                    case 29: {
                        if (++i < size) {
                            switch (data[i] & 0xff) {
                                case 86: {
                                    if (++i < size) {
                                        // After 29 and 86, a following 66 makes one more byte be
                                        // skipped.
                                        if (data[i] == 66) {
                                            i += 1;
                                        }
                                    }
                                }
                                break;
                                case 33:
                                case 47: {
                                    i += 1;
                                }
                                break;
                                case 44: {
                                    i += 2;
                                }
                                break;
                                case 42: {
                                    // Reads width and height bytes, then skips width × height × 8
                                    // data bytes; for example width 2 and height 3 skip 48 bytes.
                                    // A skip past the end of data just ends the loop.
                                    if (i < size - 2) {
                                        int imgw = data[++i] & 0xff;
                                        int imgh = data[++i] & 0xff;
                                        int isize = imgw * imgh * 8;
                                        i += isize;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            // Sends whatever follows the last 10: the remaining size − off bytes, then sleeps and
            // checks status as for the other chunks.
            if (size > off) {
                // 发送打印命令
                dataOut.write(data, off, size - off);
                dataOut.flush();
                // 间隔睡眠
                IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME);
                if (!checkState(retcmd, print)) {
                    return ok;
                }
            }
            ok = true;
        } catch (Throwable e) {
            Log.e(TAG, print.getIp() + " 发送打印数据失败", e);
            dataErr(print);
        }
        return ok;
    }

    /**
     * Closes the connection before flagging the error, so the next checkOpen reconnects from
     * scratch.
     */
    private void dataErr(Print print) {
        closeConn();
        netErr(print);
    }

    private void netErr(Print print) {
        print.setRunState(Print.RUN_STATE_ERR);
        // Reports code 1 to the print thread whatever the cause.
        pt.updateState(1);
    }

    public Socket connect(String addr, int port) {
        return NetTool.connect(addr, port, 6000);
    }

    /**
     * 检查返回数据是否有错误
     *
     * @return 是否无错误
     */
    private boolean checkState(byte[] retcmd) {
        boolean ok = false;
        // Builds a mask from three bits of the four-byte reply: 0x40 from bit 0x08 of byte 0, 0x08
        // when byte 3 has both 0x60 bits set, and 0x10 from bit 0x08 of byte 2. For example, bytes
        // 0x08,0,0,0x60 give 0x48 and false, while all-zero bytes give 0 and true.
        int state = (retcmd[0] & 0x08) == 0 ? 0 : 0x40;
        if ((retcmd[3] & 0x60) == 0x60) {
            state |= 0x08;
        }
        if ((retcmd[2] & 0x08) > 0) {
            state |= 0x10;
        }
        // The mask is reported even when it is zero.
        pt.updateState(state);
        ok = state == 0;
        return ok;
    }

    @Override
    public void closeConn() {
        // Streams are closed before the socket; only dataSocket is reset, which is enough because
        // checkOpen replaces both streams when it reconnects.
        IOTool.safeClose(cmdIn);
        IOTool.safeClose(dataOut);
        IOTool.safeClose(dataSocket);
        dataSocket = null;
    }

    @Override
    public void onTaskEmpty(Print print) {
        // Closes only an open connection; the next task reconnects through checkOpen.
        if (dataSocket != null) {
            Log.d(TAG, "no Task close Print %s", print.getIp());
            closeConn();
        }
    }

    @Override
    public boolean openBox(Print print) {
        // Uses the same lazy connection as printing; the drawer bytes are written with no status
        // query afterwards.
        if (checkOpen(print)) {
            try {
                dataOut.write(DrivePrintTool.openBox);
                dataOut.flush();
                return true;
            } catch (Throwable e) {
                Log.e(TAG, "打开钱箱失败，发送打印数据失败", e);
            }
        }
        return false;
    }

    @Override
    public String getPrintType() {
        return "容大网络打印机";
    }
}
