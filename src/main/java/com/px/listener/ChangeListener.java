/*
 * Keeps a live event connection to the server for one PxClient and passes each pushed change to a
 * StateChangeListener. Running it with CMD_RECV makes conn copy the source client, register
 * listener 7 and optionally a print device. conn then loops on recvMsg and decodes each message
 * through processMsg and getReader. Once msg is set, conn starts a CMD_BEAT run that sends a
 * heartbeat on that connection, waiting 15000 between sends. Failures close the copy, sleep and
 * re-enter run with CMD_RECV; close stops everything by setting end.
 */
package com.px.listener;

import com.chen.message.Message;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.StateRunnable;
import com.chen.util.thread.ThreadTool;
import com.px.ErrManager;
import com.px.RSet;
import com.px.client.ClientTable;
import com.px.client.PrintState;
import com.px.client.PxClient;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.credit.Credit;
import com.px.cxt.CxtSet;
import com.px.db.CloudAccount;
import com.px.db.CloudNetInfo;
import com.px.food.FoodActivityDetail;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.order.Deposit;
import com.px.order.JoinTableInfo;
import com.px.order.OutOrderInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.order.out.OutOrderSet;
import com.px.pay.CloudPayResult;
import com.px.pay.CloudSpacePayResult;
import com.px.pay.PayMethod;
import com.px.pay.PrePayEvent;
import com.px.pay.QrPayEvent;
import com.px.pay.TableCodePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.user.DevUser;
import com.px.vip.Vip;

import java.io.Closeable;

public class ChangeListener implements StateRunnable, Closeable {

    private static final String TAG = "ChangeListener";

    /**
     * Message of the current connection, shared with the heartbeat thread; each reconnect assigns
     * it again.
     */
    private volatile Message msg;
    /**
     * Fresh copy of srcClient made by each connect; close and the failure paths close it.
     */
    private PxClient pc;
    /**
     * Set only by close. run, the read loop, processMsg and beat check it, so no new work starts
     * afterwards.
     */
    private volatile boolean end = false;

    private Thread readThread;
    private Thread beatThread;
    /**
     * Marks that the last connection died while receiving; conn checks and clears it after the
     * next successful listen.
     */
    private boolean recvFail = false;

    private static final int CMD_BEAT = 1;
    public static final int CMD_RECV = 2;

    private final StateChangeListener stateChangeListener;
    private final PxClient srcClient;
    private final int id;
    /**
     * Counter shared by all instances; each constructor takes its current value as id, which
     * appears in thread names.
     */
    private static int pid = 1;

    /**
     * Print device registered on every connect when non-empty; set it before starting so that the
     * first connect sees it.
     */
    private String printDevName = null;

    protected ChangeListener(PxClient client,
                             StateChangeListener stateChangeListener) {
        this.srcClient = client;
        this.stateChangeListener = stateChangeListener;
        this.id = pid;
        pid++;
    }

    public void setPrintDevName(String device) {
        printDevName = device;
    }

    @Override
    public void run(int state) {
        if (end) {
            return;
        }
        switch (state) {
            case CMD_BEAT: {
                beat();
                break;
            }
            case CMD_RECV: {
                conn();
                break;
            }
        }
    }

    private void conn() {
        readThread = Thread.currentThread();
        readThread.setName("客户端数据变化监听线程-" + id);
        // Each connect works on a fresh copy of srcClient, and that copy is what the failure paths
        // close.
        pc = srcClient.copy(false);

        int ret = pc.getServiceClient().addListener(7);
        if (ret != 0) {
            Log.w(TAG, "监听事件失败," + ret);
            pc.close();
            // Codes 10020 and 10030 end the attempt for good; any other failure waits 10000 and
            // tries again through run.
            if (ret != 10020 && ret != 10030) {
                IOTool.safeSleep(10000);
                ThreadTool.excute(this, CMD_RECV);
            }
            return;
        }

        // After a broken receive, the listener gets one tableChanged(7, null, -1) call. This is
        // the same call processMsg makes for command 142 action 7 when there is no cid.
        if (recvFail) {
            recvFail = false;
            if (stateChangeListener != null) {
                stateChangeListener.tableChanged(7,
                        null, -1);
            }
        }
        if (StringTool.isNotEmpty(printDevName)) {
            //注册打印机,不一定成功
            int err = pc.getPrintClient().regPrintDev(printDevName);
            if (err != 0) {
                //打印设备已被注册时,先释放原有的,再注册一次
                Log.e(TAG, "reg printDev %s fail err = %s",
                        printDevName, ErrManager.getErrStr(err));
                // Only error 10248 triggers one unregister and a second register; the check below
                // logs whichever result is final.
                if (err == 10248) {
                    err = pc.getPrintClient().unRegPrintDev(printDevName);
                    Log.d(TAG, "unRegPrintDev ret=%d", err);
                    err = pc.getPrintClient().regPrintDev(printDevName);
                }
            }
            if (err != 0) {
                Log.e(TAG, "reg printDev %s fail err = %s",
                        printDevName, ErrManager.getErrStr(err));
            } else {
                Log.e(TAG, "reg printDev %s ok", printDevName);
            }
        }

        // msg must be set before the heartbeat starts, because beat reads it once and quits at
        // once if it is still null.
        msg = pc.getClient().getMessage();
        msg.setReadTimeout(50000);
        StringArrayList list = new StringArrayList();
        ThreadTool.excute(this, CMD_BEAT);
        while (!end) {
            list.clear();
            ret = msg.recvMsg(list);
            // A failed read closes this connection, waits 3000 and reconnects unless close has
            // been called.
            if (ret != 0) {
                Log.w(TAG, "接收消息失败," + ret);
                recvFail = true;
                pc.close();
                IOTool.safeSleep(3000);
                if (!end) {
                    ThreadTool.excute(this, CMD_RECV);
                }
                return;
            }
            // Messages of two or more fields carry a command first. Command 129 carries the server
            // time; for all other commands the second field goes to processMsg as the action.
            if (list.size() > 1) {
                int cmd = NumTool.atoi(list.get(0));
                if (cmd == 129) {
                    //同步服务器时间
                    long time = NumTool.atol(list.get(1));
                    long localTime = System.currentTimeMillis();
                    // Stores server time minus local time; for example, server 10500 and local
                    // 10000 give 500.
                    TimeTool.setTimeDiff(time - localTime);
                    Log.d(TAG, "server time=%s localTime=%s",
                            TimeTool.time3(time), TimeTool.time3(localTime));
                } else {
                    //其他信息
                    int cid = NumTool.atoi(list.get(1));
                    processMsg(cmd, cid, list);
                }

            } else {
                if (list.size() == 1 && NumTool.atoi(
                        list.get(0)) == 54) {
                    Log.d(TAG, "recieve reportPrintResult ok");
                } else {
                    Log.v(TAG, "invalid msg list=%s", list);
                }
            }
        }
        // Reached only when end is set; any Throwable from closing is swallowed.
        try {
            pc.close();
        } catch (Throwable ex) {
        }

    }

    /**
     * Picks the decoder for command 163 by action. Action 12 reads an OutOrderSet, and the seven
     * listed actions from 30101 to 30112 read an OutOrderInfo. Any other action falls back to
     * ServerOrder, so this never returns null.
     */
    private Saveable<?> getOutOrderReader(int action) {
        Saveable<?> reader =
                switch (action) {
                    case 12 -> OutOrderSet.READER;
                    case 30101,
                            30106,
                            30108,
                            30109,
                            30110,
                            30111,
                            30112 ->
                            OutOrderInfo.READER;
                    default -> ServerOrder.READER;
                };
        return reader;
    }

    /**
     * Maps a command to the Saveable reader that decodes its Base64 payload. Command 163 defers to
     * getOutOrderReader and command 144 only knows action 11. A null result makes processMsg log
     * the message as unknown and drop it.
     */
    private Saveable<?> getReader(int cmd, int action) {
        Saveable<?> reader =
                switch (cmd) {
                    case 98 -> PrintData.READER;
                    case 99 ->
                            PayMethod.READER;
                    case 100,
                            300 ->
                            DevUser.READER;
                    case 101 -> Print.READER;
                    case 130 -> PrePayEvent.READER;
                    case 131 -> CloudPosMessage.READER;
                    case 132 -> PreordainInfo.READER;
                    case 133 -> RSet.READER;
                    case 134 ->
                            FoodActivityDetail.READER;
                    case 135 -> CloudPayResult.READER;
                    case 156 -> CloudSpacePayResult.READER;
                    case 157 ->
                            PrintState.READER;
                    case 153 -> CloudNetInfo.READER;
                    case 159 ->
                            WebOrderInfo.READER;
                    case 160 -> Vip.READER;
                    case 162 -> PreOrderInfo.READER;
                    case 302 ->
                            JoinTableInfo.READER;
                    case 301 ->
                            QrPayEvent.READER;
                    case 303 ->
                            CloudAccount.READER;
                    case 163 ->
                            getOutOrderReader(action);
                    case 166 -> Credit.READER;
                    case 167 -> GroupTakeMeal.READER;
                    case 170 -> CxtSet.READER;
                    case 306 -> TableCodePayInfo.READER;

                    case 144 ->
                            switch (action) {
                                case 11 -> SoldOutInfo.READER;
                                default -> null;
                            };

                    default -> null;
                };
        return reader;
    }

    /**
     * Handles one message whose list holds the command, then the action, then payload fields. size
     * counts only the payload, so list index 2 is the first payload field.
     */
    private void processMsg(int cmd, int action, StringArrayList list) {
        if (end) {
            return;
        }
        Saveable<?> reader;
        int size = list.size() - 2;
        int version = pc.getClient().getVersion();
        switch (cmd) {
            case 142:
                switch (action) {
                    // Needs at least one payload field, the table ID, while the cid is optional;
                    // with no payload the listener is not called.
                    case 3:
                        if (stateChangeListener != null) {
                            ClientTable po = new ClientTable();
                            if (size > 0) {
                                po.setId(list.get(2));
                                int cid = -1;
                                if (size > 1) {
                                    cid = NumTool.atoi(list.get(3));
                                }

                                stateChangeListener.tableChanged(
                                        action, po, cid);
                            }
                        }
                        break;
                    // The listener is always called here, with no table and a cid of -1 unless a
                    // payload field supplies one.
                    case 7:
                        if (stateChangeListener != null) {
                            int cid = -1;
                            if (size > 0) {
                                cid = NumTool.atoi(list.get(2));
                            }
                            stateChangeListener.tableChanged(
                                    action, null, cid);
                        }
                        break;
                    default:
                        // Needs more than nine payload fields, at list indexes 2 to 11, for the
                        // table's ten base values; with fewer the message is dropped.
                        if (stateChangeListener != null && size > 9) {
                            ClientTable po = new ClientTable();
                            int i = 2;
                            po.setId(list.get(i++));
                            po.setAreaId(list.get(i++));
                            po.setName(list.get(i++));
                            po.setDisplayName(list.get(i++));
                            po.setNum(NumTool.atoi(list.get(i++)));
                            po.setUseNum(NumTool.atoi(list.get(i++)));
                            po.setState(NumTool.atoi(list.get(i++)));
                            po.setWaiter(list.get(i++));
                            po.setStartTime(NumTool.atol(list.get(i++)));
                            po.setMoney(NumTool.atof(list.get(i++)));
                            // Optional trailing fields are read by count. A 14-entry list has size
                            // 12, so it sets cid from index 12 and the timeout size from index 13.
                            // It then skips the deposit and copies the start time into the first
                            // start time.
                            int cid = -1;
                            if (size > 10) {
                                cid = NumTool.atoi(list.get(12));
                            }
                            if (size > 11) {
                                po.setTimeOutSize(NumTool.atoi(list.get(13)));
                            }
                            if (size > 12) {
                                po.setDeposit(Deposit.READER
                                        .readBase64(list.get(14)));
                            }
                            if (size > 13) {
                                po.setFirstStartTime(
                                        NumTool.atol(list.get(15)));
                            } else {
                                po.setFirstStartTime(po.getStartTime());
                            }
                            stateChangeListener
                                    .tableChanged(action, po, cid);
                        }
                        break;
                }
                break;
            case 136:
                // Only action 16 is passed over without a log line; nothing from command 136
                // reaches the listener.
                if (action != 16) {
                    Log.d(TAG, "收到无法处理CLIENT信息%d", action);
                }
                break;
            default:
                reader = getReader(cmd, action);
                if (reader != null) {
                    // The first payload field is the Base64 record and the optional second is the
                    // cid; messages without payload are dropped without a log line.
                    if (stateChangeListener != null && size > 0) {
                        Saveable<?> o =
                                reader.readBase64(list.get(2), version);
                        if (o != null) {
                            int cid = -1;
                            if (size > 1) {
                                cid = NumTool.atoi(list.get(3));
                            }
                            // Listener exceptions are caught here, so a throwing handler does not
                            // escape into the read loop in conn.
                            try {
                                stateChangeListener
                                        .dataChanged(cmd, action, cid, o);
                            } catch (Throwable tx) {
                                Log.e(TAG, tx);
                            }
                        } else {
                            Log.e(TAG, "decode %s fail", reader.toString());
                        }
                    }
                } else {
                    Log.w(TAG, "unknow msg list=%s", list);
                }
                break;
        }
    }

    private void beat() {
        beatThread = Thread.currentThread();
        beatThread.setName("监听心跳线程-" + id);
        // While msg is still null, as before conn has set it, no heartbeat runs, and nothing here
        // retries.
        Message m = msg;
        if (m != null) {
            int ret;
            // Runs until a send fails, close() is seen or a newer connection replaces msg. A failed
            // send ends the heartbeat without reconnecting; the receive side handles reconnection.
            while (true) {
                // Sends the single-field command 128 through sendMessageToServer, which uses the
                // current msg field rather than the snapshot m.
                ret = sendMessageToServer(new Object[]{128});
                if (ret != 0) {// 发送错误
                    Log.d(TAG, "发送心跳包失败 ret = %d", ret);
                    return;
                }
                IOTool.safeSleep(15000L);
                if (end || msg != m) {
                    return;
                }
            }
        }
    }

    @Override
    public void close() {
        end = true;
        Thread t1 = beatThread;
        Thread t2 = readThread;
        PxClient t3 = pc;
        if (t1 != null) {
            t1.interrupt();
        }
        if (t2 != null) {
            t2.interrupt();
        }
        if (t3 != null) {
            t3.close();
        }
    }

    /**
     * Serializes all sends made through this method on this object. It returns -1 when no
     * connection has set msg, otherwise the Message's own result; beat treats any non-zero result
     * as a failed send.
     */
    public synchronized int sendMessageToServer(Object[] args) {
        Message m = msg;
        if (m != null) {
            return m.sendMsg(args);
        }
        return -1;
    }
}
