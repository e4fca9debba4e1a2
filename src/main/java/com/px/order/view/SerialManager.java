/*
 * Supplies the current serial number for snack orders and asks GetSerialTask for a new one when
 * none is held, the held one is used, or, on the main device, a day has passed. The state in last
 * and loaded is read and written inside the synchronized getSerialInfo and onSerialGetOk. A
 * "lastTime" date kept in the settings database lets a date change be seen across restarts.
 */
package com.px.order.view;

import com.chen.db.DB;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SerialInfo;
import com.px.client.module.PxClientModuleManager;
import com.px.order.task.GetSerialTask;

public class SerialManager {
    private static final String TAG = "SerialManager";
    private boolean loaded = false;
    private final GetSerialTask getSerialTask;
    private final PxClientModuleManager context;
    private final OrderFoodViewModuleImpl orderFoodViewModuleImpl;
    /**
     * Reference point for checkDay; set at construction and moved forward whenever checkDay fires.
     */
    private long startTime;
    private final DB db;
    /**
     * Serial currently handed out; null means a new one must be fetched before any is returned.
     */
    private SerialInfo last;

    public SerialManager(PxClientModuleManager context, OrderFoodViewModuleImpl orderFoodViewModuleImpl) {
        this.context = context;
        this.orderFoodViewModuleImpl = orderFoodViewModuleImpl;
        this.getSerialTask = new GetSerialTask(this);
        startTime = System.currentTimeMillis();
        db = context.getClientSetModule().getSetDb();
        last = null;
    }


    private void getNewSerial() {
        // The stored serial is cleared by passing null before the task is asked for a new one.
        context.getClientSetModule().addSerialInfo(null);
        getSerialTask.getNewSerial(context);
    }

    public synchronized void onSerialGetOk(String serial, long serialTime) {
        SerialInfo info = new SerialInfo();
        info.setSerial(serial);
        info.setTime(serialTime);
        info.setHotelId(context.getClientSetModule().getRSet().getHotelId());
        context.getClientSetModule().addSerialInfo(info);
        last = info;
        // The fetched serial is stored and cached, then forwarded through the module to the
        // current ordering view.
        orderFoodViewModuleImpl.onSerialGetOk(info);
    }

    public synchronized SerialInfo getSerialInfo() {
        // Only the first call reads the persisted serial; later calls use the cached one.
        if (!loaded) {//first load
            loadOldSerial();
        }
        SerialInfo last;
        boolean needNewSerial = this.last == null;
        // The day rollover check runs only on the main device and only when a serial is held.
        if (!needNewSerial && context.getClientSetModule().getDevUser().isMain() && checkDay()) {
            needNewSerial = true;
        }
        if (!needNewSerial && this.last.isUsed()) {
            needNewSerial = true;
        }
        if (needNewSerial) {
            Log.d(TAG, "lastSerial='%s' getNewSerial", this.last);
            getNewSerial();
            // While a new serial is being fetched this returns null; the result arrives later
            // through onSerialGetOk.
            last = null;
        } else {
            last = this.last;
        }
        return last;
    }

    private void loadOldSerial() {
        this.loaded = true;
        SerialInfo info = context.getClientSetModule().getLastSerial();
        long currentTime = TimeTool.currentTimeMillis();
        String newTime = TimeTool.date(currentTime);
        // The stored date defaults to today and is then overwritten with today, so a first run
        // sees no date change.
        String lastTime = db.get("lastTime", newTime);
        db.put("lastTime", newTime);
        db.save();
        boolean needNewSerial = false;
        // On the main device, a date change since the last run queues updateTempSerialId; it does
        // not by itself discard the stored serial.
        if (context.getClientSetModule().getDevUser().isMain()) {
            if (!lastTime.equals(newTime)) {
                updateTempSerialId();
                Log.d(TAG, "updateTempSerialId needNewSerial");
            }
        }
        long oldTime = info == null ? 0 : info.getTime();
        Log.d(TAG, "getLastSerialInfo oldSerialTime=%s  currentTime=%s oldSerial=%s", TimeTool.time2(oldTime), TimeTool.time2(currentTime), info);
        long diff = Math.abs(currentTime - oldTime);
        long currentDay = currentTime - TimeTool.getTimeOff(currentTime);
        long oldDay = oldTime - TimeTool.getTimeOff(oldTime);
        Log.d(TAG, "getLastSerialInfo diff=%s oldDay=%s currentDay=%s", TimeTool.getTime(diff), TimeTool.time2(oldDay), TimeTool.time2(currentDay));
        // The stored serial is discarded when it is at least 24 hours (86400000 ms) old or its day
        // value differs. With no stored serial, oldTime is 0, so diff is far above the limit and
        // info stays null.
        if (diff >= 86400000L || currentDay != oldDay) {
            needNewSerial = true;
            Log.d(TAG, "getLastSerialInfo needNewSerial");
        }
        if (needNewSerial) {
            info = null;
        }
        Log.d(TAG, "info =%s", info);
        last = info;
    }

    public boolean checkDay() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        // Fires when the clock is earlier than startTime or 24 hours have passed since it. It then
        // moves startTime forward and saves today's date.
        if (currentTime < startTime || Math.abs(startTime - currentTime) >= 86400000L) {
            Log.d(TAG, "checkDay currentTime=%d startTime=%d", currentTime, startTime);
            startTime = currentTime;
            String newTime = TimeTool.date(currentTime);
            db.put("lastTime", newTime);
            db.save();
            result = true;
        }
        return result;
    }

    public void updateTempSerialId() {
        context.getClientTaskModule().addClientTask(new ClientTask() {
            @Override
            public void doTask(PxClient pc) {
                // Queued as a client task, so the order-client call runs with a connected client
                // rather than on the caller's thread.
                pc.getOrderClient().updateTempSerialId(true);
            }
        });

    }
}
