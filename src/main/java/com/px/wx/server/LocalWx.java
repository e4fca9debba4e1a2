/*
 * Wraps another WxMessageSender: responses and commands pass to it unchanged, while incoming
 * messages go to a local WxService that receives this instance as its sender. State for each
 * source is kept in one Te per source byte.
 */
package com.px.wx.server;

import com.chen.util.Log;
import com.px.module.PxModuleManager;
import com.px.wx.MessageData;
import com.px.wx.Te;
import com.px.wx.WxMessageSender;

public class LocalWx implements WxMessageSender {
    private static final String TAG = "LocalWx";

    private final WxMessageSender ms;
    /**
     * Indexed by the source byte masked to 0–255, so every source has a slot; entries are created
     * lazily and never removed.
     */
    private final Te[] tes = new Te[256];
    private final WxService ws;

    public LocalWx(WxMessageSender ms, PxModuleManager context) {
        this.ms = ms;
        ws = new WxService(this, context);
    }

    @Override
    public void responseMessage(MessageData sm, boolean direct, MessageData rm) {
        ms.responseMessage(sm, direct, rm);
    }

    @Override
    public void sendCommand(Object... command) {
        ms.sendCommand(command);
    }

    @Override
    public void sendMesage(MessageData md) {
        if (md != null) {
            int id = md.getSrc() & 0xff;
            int re = md.getFrom() & 0xff;
            Te te = tes[id];
            // The from byte is fixed when the Te is first created, and later messages from the
            // same source reuse it whatever their from value.
            if (te == null) {
                te = new Te(id, re);
                tes[id] = te;
            }
            try {
                ws.processUserMessage(te, md);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    public void clearResult() {
        for (int i = 0; i < tes.length; i++) {
            Te st = tes[i];
            if (st != null)
                st.clearMap();
        }
    }

    public void clearUser(PxModuleManager context) {
        for (int i = 0; i < tes.length; i++) {
            // Te must be a subtype of ServerTe for this assignment to compile; each user is
            // replaced by whatever checkTeUser returns.
            ServerTe te = tes[i];
            if (te != null)
                te.user = context.getServerModule().checkTeUser(te.user);
        }
    }
}
