/*
 * Routes three request actions to a customer-facing display: writing text lines, reading the
 * backlight timeout and setting it. Any other action falls through to the base handler. Each
 * request first passes checkPermission, and on failure returns the session's stored code instead.
 * The device handle is opened on first use by checkOpen and kept in the cd field for later calls.
 * Device errors are logged and swallowed, so the reply is still sent even when the display did
 * nothing.
 */
package com.px.handler;

import com.chen.message.MessageSender;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.quarovel.device.CustomerDisplay;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

public class CustomerDisplayHandler extends BaseHandler {
    private static final String TAG = "CustomerDisplayHandler";
    /**
     * Device handle shared by all requests on this handler. It is null until checkOpen succeeds,
     * and once created it is never cleared.
     */
    private CustomerDisplay cd;

    public CustomerDisplayHandler(PxModuleManager context) {
        super("165", context);
    }

    @Override
    protected int subProcess(Session ci, MessageSender message, StringArrayList list, int action) {
        int ret = 0;
        switch (action) {
            case 0xb:
                ret = showMessage(ci, message, list);
                break;
            case 0xd:
                ret = getBlackLightTimeOut(ci, message, list);
                break;
            case 0xf:
                ret = setBlackLightTimeOut(ci, message, list);
                break;
            default:
                ret = super.subProcess(ci, message, list, action);
                break;
        }
        return ret;
    }

    private int showMessage(Session ci, MessageSender message,  StringArrayList list) {
        int ret = 0;
        if (!checkPermission(ci, message, 900, list, 1)) {
            ret = ci.getRet();
        } else {
            // list.get(1) holds base64 text that decodes to one string per display row, which the
            // public showMessage overload then writes.
            String[] msgs = IOTool.base64ToStringArray(list.get(1));
            showMessage(msgs);
            // The reply goes out even if the display is missing or the write failed, because
            // showMessage catches its own errors.
            ret = message.sendMsg(12);
        }
        return ret;
    }

    private int getBlackLightTimeOut(Session ci, MessageSender message,  StringArrayList list) {
        int ret = 0;
        if (!checkPermission(ci, message, 900, list, 0)) {
            ret = ci.getRet();
        } else {
            // Stays 0 when the display can't be opened or the read throws, so the caller gets 0
            // rather than an error.
            int light = 0;
            try {
                if (checkOpen()) {
                    light = cd.getBlacklightTimeout();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            ret = message.sendMsg(14, light);
        }
        return ret;
    }

    private int setBlackLightTimeOut(Session ci, MessageSender message,  StringArrayList list) {
        int ret = 0;
        if (!checkPermission(ci, message, 900, list, 1)) {
            ret = ci.getRet();
        } else {
            try {
                if (checkOpen()) {
                    // NumTool.atoi parses the second request item. A failure while setting is
                    // logged, and the acknowledgement below is still sent.
                    cd.setBacklightTimeout(NumTool.atoi(list.get(1)));
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            ret = message.sendMsg(16);
        }
        return ret;
    }

    /**
     * If newInstance throws, cd stays null and the next call tries again. Returns whether a handle
     * is now available.
     */
    private boolean checkOpen() {
        if (cd == null) {
            try {
                cd = CustomerDisplay.newInstance();
            } catch (Throwable ex) {
                Log.e(TAG, ex);
            }
        }
        return cd != null;
    }

    /**
     * Resets the display and writes msgs[i] at row i, column 0, then turns the backlight on. For
     * example, two strings fill rows 0 and 1. A null array or an unopened display does nothing,
     * and device exceptions are logged.
     */
    public void showMessage(String[] msgs) {
        try {
            if (msgs != null && checkOpen()) {
                cd.reset();
                for (int i = 0; i < msgs.length; i++) {
                    cd.setCursorPos(i, 0);
                    cd.write(msgs[i]);
                }
                cd.setBacklight(true);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
