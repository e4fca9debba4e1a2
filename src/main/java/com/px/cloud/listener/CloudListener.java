/*
 * Keeps a listening connection to the cloud server open and turns incoming frames into CloudEvent
 * callbacks. start() schedules a receive task. conn() copies the client, agrees on a protocol
 * version and registers a listener. It then starts a heartbeat task that shares the msg field, and
 * reads frames until close() sets end. When receiving or registering fails, conn() closes its
 * copy, pauses and schedules a new receive task, except for two registration codes. A heartbeat
 * stops once msg is replaced, so a heartbeat left over from an earlier connection exits.
 */
package com.px.cloud.listener;

import com.chen.cloud.async.CloudEvent;
import com.chen.message.Client;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.chen.util.thread.StateRunnable;
import com.px.cloud.client.CloudClient;
import com.px.cloud.client.PxCloudClient;
import com.px.module.RuntimeModule;

public class CloudListener implements StateRunnable {
    private static final String TAG = "CloudListener";

    /**
     * Shared counter that gives each instance a sequential id, used in its thread names.
     */
    private static int pid = 1;
    private final PxCloudClient lc;
    private PxCloudClient pc;
    /**
     * Volatile because close() runs on another thread, and both the receive loop and the heartbeat
     * loop poll this flag.
     */
    private volatile boolean end = false;
    /**
     * Written by the receive thread and read by the heartbeat thread, which compares it with its
     * own captured copy to detect a reconnect.
     */
    private volatile Message msg;
    private final CloudEventListener stateChangeListener;
    private final int id;
    private final RuntimeModule runtime;
    private static final int CMD_BEAT = 1;
    public static final int CMD_RECV = 2;

    public CloudListener(PxCloudClient cloudClient, CloudEventListener listener, RuntimeModule runtime) {
        lc = cloudClient;
        stateChangeListener = listener;
        id = pid;
        this.runtime = runtime;
        pid++;
    }

    public void start() {
        runtime.excute(new CloudListenerTask(this, CMD_RECV, "状态变化监听线程-" + id));
    }

    @Override
    public void run(int state) {
        if (!end) {
            switch (state) {
                case CMD_BEAT:
                    beat();
                    break;
                case CMD_RECV:
                    conn();
                    break;
            }
        }
    }


    private void conn() {
        // Every attempt, including each reconnect, waits one second first.
        IOTool.safeSleep(1000);
        // Each attempt works on its own copy, kept in pc so the loop and the error paths close
        // that copy.
        pc = lc.copy(false);
        CloudClient sc = pc.getCloudClient();
        int sv = sc.getServerVersion();
        Log.d(TAG, "serverVersion = %d", sv);
        // The lower of the two versions is used, e.g. server 3 and client 5 gives 3; events are
        // decoded with this version.
        int version = Math.min(sv, sc.getClientVersion());
        sc.setClientVersion(version);

        // Zero means registration succeeded; any other code goes to the else branch below.
        int ret = sc.addListener(7);
        if (ret == 0) {
            msg = ((Client) pc.getClient()).getMessage();
            // 50 seconds, ten times the 5-second heartbeat interval.
            msg.setReadTimeout(50 * 1000);
            StringArrayList list = new StringArrayList();
            // The heartbeat starts only after msg is set, because beat() returns at once while msg
            // is null.
            runtime.excute(new CloudListenerTask(this, CMD_BEAT, "云心跳线程"));

            AccessOut ao = new AccessOut(8);
            while (!end) {
                list.clear();
                ret = msg.recvMsg(list);
                // On a receive error the copy is closed, and after 2 seconds a new receive task is
                // scheduled unless close() was called; returning ends this thread.
                if (ret != 0) {
                    Log.w(TAG, "接收消息失败," + ret);
                    pc.close();
                    IOTool.safeSleep(2000);
                    if (!end) {
                        runtime.excute(new CloudListenerTask(this, CMD_RECV, "状态变化监听线程-" + id));
                    }
                    return;
                }
                if (list.size() > 1) {
                    int type = NumTool.atoi(list.get(0));
                    // 124: asynchronous cloud event
                    if (type == 124) {
                        // An event header needs five fields: type, plain length, gzip length,
                        // encrypted length and CRC.
                        if (list.size() > 4) {
                            int dataLen;
                            int gzipLen;
                            int encLen;
                            int crc;
                            dataLen = NumTool.atoi(list.get(1));
                            gzipLen = NumTool.atoi(list.get(2));
                            encLen = NumTool.atoi(list.get(3));
                            crc = NumTool.atoi(list.get(4));
                            Log.d(TAG, "收到云事件,dataLen=%d gzipLen=%d encLen=%d crc=%d", dataLen, gzipLen, encLen,
                                    crc);
                            // Pipeline: read encLen bytes, decrypt, check the length equals
                            // gzipLen, decompress to dataLen, then compare the CRC. If any step
                            // fails, the event is dropped without a log entry and the loop reads
                            // the next frame.
                            if (encLen > 0) {
                                byte[] enc = new byte[encLen];
                                ret = msg.readData(enc, 0, encLen);
                                if (ret == 0) {
                                    byte[] gzip = msg.getCrypt().decrypt(enc);
                                    if (gzip != null && gzip.length == gzipLen) {
                                        byte[] data = Gzip.decrypt2(gzip, 0, gzipLen, dataLen);
                                        if (data != null && data.length == dataLen) {
                                            int crc2 = IOTool.getCrc(data);
                                            if (crc2 == crc) {
                                                ao.setData(data);
                                                CloudEvent ce = CloudEvent.READER.readObject(ao, sc.getClientVersion());
                                                if (ce != null) {
                                                    stateChangeListener.onReceiveEvent(msg, ce);
                                                } else {
                                                    Log.e(TAG, "process CloudEvent fail");
                                                }
                                                continue;
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    } else if (type == 127) {
                        // 127: server time, used to compute the clock offset
                        long time = NumTool.atol(list.get(1));
                        // The offset is server time minus local time, e.g. server 1000 and local
                        // 990 store +10 ms.
                        long sTime = System.currentTimeMillis();
                        TimeTool.setTimeDiff(time - sTime);
                    }

                } else {
                    Log.v(TAG, "invalid msg list=%s", list);
                }
            }
            // Reached only after end is set; errors from close are ignored because the listener is
            // shutting down.
            try {
                pc.close();
            } catch (Throwable e) {
            }
        } else {
            Log.w(TAG, "监听事件失败," + ret);
            pc.close();
            // Codes 10007 and 10020 stop retrying for good; any other code retries after 10
            // seconds.
            if (ret == 10007 || ret == 10020) {
                // no retry for these codes
            } else {
                IOTool.safeSleep(10000);
                runtime.excute(new CloudListenerTask(this, CMD_RECV, "状态变化监听线程-" + id));
            }
        }
    }

    private void beat() {
        Thread.currentThread().setName("云监听心跳线程-" + id);
        // Captured once, so this loop can tell when conn() has installed a newer connection.
        final Message m = msg;
        if (m != null) {

            do {
                IOTool.safeSleep(5000);
                // 126: heartbeat
                if (m != msg) {
                    return;
                }
                // A failed send ends this heartbeat; the next successful conn() starts a new one.
                int ret = m.sendMsg(126);
                if (ret != 0) {
                    Log.d(TAG, "发送心跳包失败 ret = %d", ret);
                    return;
                }
            } while (!end);
        } else {
            Log.d(TAG, "心跳失败,msg=null");
        }
    }

    /**
     * Only sets the flag. The receive loop notices after recvMsg returns, the heartbeat after its
     * 5-second sleep, and run() ignores later tasks.
     */
    public void close() {
        end = true;
    }
}
