/*
 * Handles events pushed by the legacy cloud listener. onReceiveEvent routes each CloudEvent by its
 * type to one handler. Most handlers act on the event's object through a module of the shared
 * PxModuleManager and answer with msg.sendMsg(125, event id, result). Results follow one pattern:
 * a success code 0 becomes the action plus one, a missing object gives 10008, and an action the
 * handler does not take gives 10020. Query action 111 differs: it logs into the cloud with a fresh
 * client, confirms a connection for a given uuid and hands the resulting socket channel to the
 * server module.
 */
package com.px.cloud.event;

import com.chen.cloud.async.CloudEvent;
import com.chen.message.Client;
import com.chen.message.Message;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.ConnCloud;
import com.px.cloud.listener.CloudEventListener;
import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.UpdateModule;
import com.px.pay.CloudPayResult;
import com.px.print.CloudPrintTask;
import com.px.query.Query;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.nio.channels.SocketChannel;

public class CloudEventListenerImpl implements CloudEventListener {
    private static final String TAG = "CloudEventListenerImpl";
    /**
     * Source of every module used here: settings, update, vip, pay, print, runtime and server.
     */
    private final PxModuleManager context;
    /**
     * Connection settings for buildConn. When null, as with the one-argument constructor,
     * buildConn uses the stored cloud account's user, password, server and old port instead.
     */
    private ConnCloud cc;

    public CloudEventListenerImpl(PxModuleManager context, ConnCloud cc) {
        this.cc = cc;
        this.context = context;
    }

    /**
     * Does nothing when no cloud account is stored. The account's uuid is sent at login in both
     * cases; only the user, password, server and port come from cc when it is set.
     */
    private void buildConn(String uuid) {

        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account != null) {
            String mname;
            String mpwd;
            String server;
            int port;
            if (cc == null) {
                mname = account.getUser();
                mpwd = account.getPwd();
                server = account.getServer();
                port = account.getOldPort();
            } else {
                mname = cc.getUserName();
                mpwd = cc.getPwd();
                server = cc.getIp();
                port = cc.getPort();
            }

            PxCloudClient pc = ClientFactory.newPxCloudClient();
            RuntimeModule runtimeModule = context.getRuntimeModule();
            String[] ret = pc.login(server, port, account.getUuid(), mname,
                    mpwd, runtimeModule.getProgramType(), runtimeModule.getVersion());
            // Confirms only when the client state is 0 and login returned a non-empty array; any
            // other login outcome is dropped without a log or a reply.
            if (pc.getState() == 0 && ret != null
                    && ret.length > 0) {
                int cret = pc.getAdminClient().confirmConn(uuid);
                if (cret == 0) {
                    Log.d(TAG, "confirmConn ok");
                    try {
                        // Registers the client's underlying socket channel with the server module.
                        // The cast chain expects a Client whose connector fd is a SocketChannel,
                        // and any failure there is logged rather than thrown.
                        context.getServerModule().addConn((SocketChannel) ((Client) pc.getClient()).getMessage()
                                .getConnector().getFd());
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                } else {
                    Log.d(TAG, "confirmConn fail,err = %d", cret);
                }
            }
        }
    }

    public CloudEventListenerImpl(PxModuleManager context) {
        this.context = context;
    }

    @Override
    public void onReceiveEvent(Message msg, CloudEvent ce) {
        Log.d(TAG, "onReceiveEvent %s", ce);
        Log.d(TAG, "obj = %s", ce.getObj());
        // Any exception from a handler, including a failed cast of the event object, is logged
        // here, and no reply is sent for that event.
        try {
            switch (ce.getType()) {
                case CloudEvent.TYPE_VIP:
                    onReceiveVipEvent(msg, ce);
                    break;
                case CloudEvent.TYPE_VIP_CHARGE:
                    onReceiveVipChargeEvent(msg, ce);
                    break;
                case CloudEvent.TYPE_ORDER:
                    onReceiveOrderEvent(msg, ce);
                    break;
                case CloudEvent.TYPE_UPDATE:
                    // An update event (type 4) is handled by the update handler alone, which sends
                    // the only reply for its event id.
                    onReceiveUpdateEvent(msg, ce);
                    // 更新事件只按更新事件处理
                    break;
                case CloudEvent.TYPE_QUERY:
                    onRecieveQueryEvent(msg, ce);
                    break;
                case CloudEvent.TYPE_CLOUD_PAY:
                    onReceiveCloudPayEvent(msg, ce);
                    break;
                case CloudEvent.TYPE_CLOUD_PRINT:
                    onReceiveCloudPrintEvent(msg, ce);
                    break;
                default:
                    // Types without a handler still get a reply, with code 10020.
                    msg.sendMsg(125, ce.getId(),
                            10020);
                    break;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Order events get no reply, since this handler has no body.
     */
    private void onReceiveOrderEvent(Message msg, CloudEvent ce) {


    }

    private void onReceiveUpdateEvent(Message msg, CloudEvent ce) {
        // Stays 10004 if getUpdateModule or doNetUpdate throws, because ret is only assigned after
        // the call returns; the reply after the try is still sent in that case.
        int ret = 10004;
        try {
            UpdateModule updateModule = context.getUpdateModule();
            // Each action maps to a fixed pair of doNetUpdate arguments, for example action 103
            // calls doNetUpdate(1, 3). The update module's return value is sent back unchanged,
            // including 0.
            switch (ce.getAction()) {
                case 101:
                    ret = updateModule.doNetUpdate(3, 1);
                    break;
                case 103:
                    ret = updateModule.doNetUpdate(1,
                            3);
                    break;
                case 105:
                    ret = updateModule.doNetUpdate(4,
                            1);
                    break;
                case 107:
                    ret = updateModule.doNetUpdate(5,
                            1);
                    break;
                default:
                    ret = 10020;
                    break;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        msg.sendMsg(125, ce.getId(), ret);
    }

    private void onReceiveVipEvent(Message msg, CloudEvent ce) {
        int ret;
        // Actions 1 and 5 both add or modify and always count as success. Action 3 uses delVip's
        // result, so a delete returning 0 replies 4, while any nonzero result is sent as is.
        if (ce.getObj() != null) {
            switch (ce.getAction()) {
                case 1:
                case 5:
                    context.getVipModule()
                            .addOrModifyVip((Vip) ce.getObj());
                    ret = 0;
                    break;
                case 3:
                    ret = context.getVipModule()
                            .delVip((Vip) ce.getObj());
                    break;
                default:
                    ret = 10020;
                    break;
            }
            // For example, action 5 replies 6.
            if (ret == 0) {
                ret = ce.getAction() + 1;
            }
        } else {
            ret = 10008;
        }
        msg.sendMsg(125, ce.getId(), ret);
    }

    private void onReceiveVipChargeEvent(Message msg, CloudEvent ce) {
        int ret;
        // Same pattern as vip events, but delete (action 3) is not handled here and replies 10020.
        if (ce.getObj() != null) {
            switch (ce.getAction()) {
                case 1:
                case 5:
                    context.getVipModule()
                            .addOrModifyVipCharge((VipCharge) ce.getObj());
                    ret = 0;
                    break;
                default:
                    ret = 10020;
                    break;
            }
            if (ret == 0) {
                ret = ce.getAction() + 1;
            }
        } else {
            ret = 10008;
        }
        msg.sendMsg(125, ce.getId(), ret);
    }

    private void onReceiveCloudPayEvent(Message msg, CloudEvent ce) {
        int ret;
        // Pay results are only added or modified, so a successful pay event replies 2 or 6.
        if (ce.getObj() != null) {
            switch (ce.getAction()) {
                case 1:
                case 5:
                    context.getCloudPayModule()
                            .addOrModifyCloudPay((CloudPayResult) ce.getObj());
                    ret = 0;
                    break;
                default:
                    ret = 10020;
                    break;
            }
            if (ret == 0) {
                ret = ce.getAction() + 1;
            }
        } else {
            ret = 10008;
        }
        msg.sendMsg(125, ce.getId(), ret);
    }

    /**
     * Action 109 replies with code 110 and a printer list; action 111 replies nothing. Update
     * events do not reach this handler.
     */
    private void onRecieveQueryEvent(Message msg, CloudEvent ce) {
        int ret;
        if (ce.getObj() != null) {
            switch (ce.getAction()) {
                case 109:
                    // 获取打印机列表
                    Query q = (Query) ce.getObj();
                    String[] args = q.getArgs();

                    // Only a first argument that parses to 0 or 1 lists printers; for example,
                    // arguments {"2"} or an empty array fall through to 10008.
                    if (args.length > 0) {
                        int type = NumTool.atoi(args[0]);
                        if (type == 0 || type == 1) {
                            String[] prints = context.getPrintModule().listPrint(type);
                            // The printer list is the payload of this reply, so the return skips
                            // the generic reply at the end.
                            msg.sendMsg(125, ce.getId(), 110,
                                    IOTool.stringArrayToString(prints));
                            return;
                        }
                    }

                    ret = 10008;
                    break;
                case 111: {
                    Query query = (Query) ce.getObj();
                    String[] qargs = query.getArgs();
                    // With no arguments nothing is done; either way no reply is sent for action
                    // 111.
                    if (qargs.length > 0) {
                        String uuid = qargs[0];
                        buildConn(uuid);
                    }
                }
                return;
                default:
                    ret = 10020;
                    break;
            }
            if (ret == 0) {
                ret = ce.getAction() + 1;
            }
        } else {
            ret = 10008;
        }
        msg.sendMsg(125, ce.getId(), ret);
    }

    private void onReceiveCloudPrintEvent(Message msg, CloudEvent ce) {
        int ret;
        if (ce.getObj() != null) {
            switch (ce.getAction()) {
                // Unlike the add handlers, the print module's result decides success: 0 replies
                // 114, and anything else is passed through.
                case 113:
                    CloudPrintTask task = (CloudPrintTask) ce.getObj();
                    ret = context.getPrintModule().addCloudPrintTask(task);
                    break;
                default:
                    ret = 10020;
                    break;
            }
            if (ret == 0) {
                ret = ce.getAction() + 1;
            }
        } else {
            ret = 10008;
        }
        msg.sendMsg(125, ce.getId(), ret);
    }
}
