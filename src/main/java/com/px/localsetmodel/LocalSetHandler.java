/*
 * Server message handler registered under "169" for the food picture actions: 11 starts a
 * background download, 13 reports its progress and 15 returns stored picture bytes. Each action
 * first checks permission 900, and on refusal it returns the session's return code instead. The
 * handler holds the DownFoodPicState it last started, and status queries report on that run.
 */
package com.px.localsetmodel;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.LocalSetModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

public class LocalSetHandler extends BaseHandler {
    private static final String TAG = "LocalSetHandler";
    private final LocalSetModule localSetModule;
    private DownFoodPicState state;

    public LocalSetHandler(PxModuleManager context) {
        super("169", context);
        this.context = context;
        this.localSetModule = context.getLocalSetModule();
    }

    @Override
    protected int subProcess(Session ci, MessageSender message, StringArrayList list, int act) {
        switch (act) {
            case 11:
                return downFoodPic(ci, message, list);
            case 13:
                return getUpdateState(ci, message, list);
            case 15:
                return getFoodPicByte(ci, message, list);
            default:
                return super.subProcess(ci, message, list, act);
        }
    }

    /**
     * Replies with message 16 carrying the byte length, then writes the raw bytes only if sending
     * that header returned 0. A missing picture is answered with 10245.
     */
    private int getFoodPicByte(Session ci, MessageSender message, StringArrayList list) {
        if (checkPermission(ci, message, 900, list, 1)) {
            String foodId = list.get(1);
            byte[] date = localSetModule.getFoodPicData(foodId);
            if (date != null) {
                int ret = message.sendMsg(16, date.length);
                if (ret == 0) {
                    ret = message.writeData(date, 0, date.length);
                }
                return ret;
            } else {
                Log.d(TAG, "getFoodPicByte fail not found img %s", foodId);
                return message.sendMsg(10245);
            }
        } else {
            return ci.getRet();
        }
    }

    private int getUpdateState(Session ci, MessageSender message, StringArrayList list) {
        if (checkPermission(ci, message, 900, list, 0)) {
            // Field order is total, crc, start time, state, progress value, err, error text and
            // step label. Before any download has started, every field is sent as an empty string
            // or 0.
            return state != null ? message.sendMsg(14, state.getTotal(), state.getCrc(), state.getStartTime(), state.getState(), state.getValue(), state.getErr(), state.getErrInfo(), state.getProcess()) : message.sendMsg(14, "", "", "", 0, "", "", "", "");
        } else {
            return ci.getRet();
        }
    }

    private int downFoodPic(Session ci, MessageSender message, StringArrayList list) {
        if (checkPermission(ci, message, 900, list, 0)) {
            int ret = downFoodPic();
            // Success is acknowledged with 12; any other result is sent as the message code
            // itself.
            return message.sendMsg(ret == 0 ? 12 : ret);
        } else {
            return ci.getRet();
        }
    }

    private int downFoodPic() {
        try {
            // only start a new download when none is running
            if (state == null || state.getState() == DownFoodPicState.STATE_FINISH || state.getState() == DownFoodPicState.STATE_NOT_START) {
                state = new DownFoodPicState(context);
                state.reset();
                // The task is handed to the runtime module and the reply does not wait for it, so
                // clients poll action 13 for progress.
                context.getRuntimeModule().excute(state);
                return 0;
            } else {
                Log.i(TAG, "state=%d", state.getState());
                // A request made while a download is running also returns 0, so the client gets
                // the same reply as for a new start.
                return 0;
            }
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            return 10004;
        }
    }

}
