/*
 * Keeps held orders in a database together with a per-day serial counter, and resets them when the
 * stored day marker is stale. The constructor checks the stored currentTime and calls autoClear,
 * which resets the counters and empties the table, while checkDayID later resets only the
 * counters. updateTempSerialIdFlag links checkDayID to updateTempSerialId so that one snack-mode
 * reset is not repeated.
 */
package com.px.order;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.table.Table;

public class TempOrderManager extends OrderManager {
    private final static String TAG = "TempOrderManager";

    /**
     * False only between a snack-mode reset in checkDayID and the next updateTempSerialId(true),
     * which then skips its reset and sets this back to true.
     */
    private boolean updateTempSerialIdFlag = true;

    public TempOrderManager(PxModuleManager context, String dbPath, String tempOrderTable) {
        super(context, dbPath, tempOrderTable, null, true, 1);
        //清除丢失数据。
        long time = TimeTool.currentTimeMillis();
        final long oldTime = this.currentTime;

        Log.d(TAG, "oldTime=%s now=%s dayId=%d",
                TimeTool.time3(oldTime),
                TimeTool.time3(time),
                this.dayId);

        long timeOff = time - oldTime;
        // Clears when the stored time is a day (86400000 ms) or more away in either direction, or
        // when now's getTimeOff offset is not past the stored one; an equal offset clears too.
        if (Math.abs(timeOff) >= 86400000L) {
            autoClear();
        } else {
            time = TimeTool.getTimeOff(time);
            long oldTimeOff = TimeTool.getTimeOff(oldTime);
            if (time <= oldTimeOff) {
                autoClear();
            }
        }
    }

    public String genSerial() {
        lockWrite();
        int id;
        try {
            // Read and increment share the lock so two callers never get the same id; the counter
            // is saved after the lock is released.
            id = dayId;
            dayId++;
        } finally {
            unLockWrite();
        }
        saveDayId();
        return NumTool.getID(id, 4);
    }

    public int addTempOrder(ServerOrder order, PxModuleManager context) {
        int err = 0;
        int serialId = order.getSerialId();
        // Errors return before the database is touched: 10187 for a non-positive serial, and 10080
        // when no table has the order's table id.
        if (serialId <= 0) {
            return 10187;
        }

        Table table = context.getTableModule().findTableByName(order.getTableId());
        if (table == null) {
            return 10080;
        }
        Log.d(TAG, "addTempOrder %s", order.toBase64WithVersion(74));
        // A found order keeps its stored id and takes the new data, so each serial id maps to one
        // row; every add or save also bumps the order count and restarts the start time.
        ServerOrder oldOrder = super.findBySerialId(serialId);
        lockWrite();
        try {
            order.addOrderCount();
            order.setStartTime(TimeTool.currentTimeMillis());
            if (oldOrder == null) {
                long id = db.nextId();
                order.setId(id);
                db.add(order);
            } else {
                order.setId(oldOrder.getId());
                oldOrder.copyData(order);
                db.save(oldOrder);
            }
        } finally {
            unLockWrite();
        }

        return err;

    }

    public int delTempOrder(int serialId) {
        int err = 0;
        if (serialId <= 0) {
            err = 10187;
            return err;
        }

        ServerOrder oldOrder = super.findBySerialId(serialId);
        if (oldOrder == null) {
            err = 10189;
        } else {
            lockWrite();
            try {
                db.remove(oldOrder);
            } finally {
                unLockWrite();
            }

        }

        return err;

    }

    /**
     * Snack mode seeds dayId from userCustomSerialId instead of 1; the time and counter are
     * persisted before the held orders are emptied.
     */
    private void autoClear() {
        this.dayId = 1;
        this.joinTableId = 1;
        if (context.getSetModule().getSet().isSnack()) {
            this.dayId = this.userCustomSerialId;
        }
        this.currentTime = TimeTool.currentTimeMillis();
        Log.d(TAG, "clear DayId dayId=%d currentTime=%s joinTableId=%d", this.dayId, TimeTool.time3(this.currentTime), this.joinTableId);
        saveTime();
        saveDayId();
        db.clear();
    }

    @Override
    public void checkDayID(long time) {
        long timeOff = TimeTool.getTimeOff(time);
        long currentTimeOff = TimeTool.getTimeOff(this.currentTime);

        // Unlike the constructor, an equal offset does not trigger a reset, and held orders are
        // kept.
        if (timeOff < currentTimeOff || (Math.abs(time - this.currentTime) >= 86400000L)) {
            lockWrite();
            try {
                dayId = 1;
                boolean isSnack = context.getSetModule().getSet().isSnack();
                if (isSnack) {
                    useUserCustomSerialId();
                    updateTempSerialIdFlag = false;
                }
                currentTime = TimeTool.currentTimeMillis();
                Log.d(TAG, "checkDayID clear dayId=%d userCustomMaxSerialId=%d currentTime=%s isSnack=%s",
                        dayId, userCustomMaxSerialId, TimeTool.time3(currentTime),
                        isSnack);
                saveTime();
                saveDayId();
            } finally {
                unLockWrite();
            }
        }
    }

    public void updateTempSerialId(boolean isRestart) {
        // Outside snack mode this takes the lock but changes nothing.
        if (isRestart && updateTempSerialIdFlag) {
            lockWrite();
            try {
                if (context.getSetModule().getSet().isSnack()) {
                    useUserCustomSerialId();
                    this.currentTime = TimeTool.currentTimeMillis();
                    Log.d(TAG, "updateTempSerialId clear dayId=%d userCustomMaxSerialId=%d currentTime=%s",
                            dayId, userCustomMaxSerialId, TimeTool.time3(currentTime));
                    saveTime();
                    saveDayId();
                }
            } finally {
                unLockWrite();
            }
        } else {
            updateTempSerialIdFlag = true;
        }
    }

}
