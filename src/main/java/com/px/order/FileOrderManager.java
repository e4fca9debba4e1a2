/*
 * Keeps orders in one list that is loaded and saved as a whole, together with counters for bill
 * ids, detail ids, per-day ids and open ids. preWrite and preRead store the bill and detail
 * counters, while endWrite and endRead store the save time, day id and open id. Each read method
 * must consume fields in the same order its matching write method produced them. For a store that
 * is not history, loading is followed by binding orders to tables and moving the bill counter past
 * every known id. Data from older versions is upgraded in endRead and versionChanged and then
 * marked for saving.
 */
package com.px.order;

import com.chen.db.AllSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.module.TableModule;
import com.px.table.OpenTable;
import com.px.table.Table;

import java.util.ArrayList;

public class FileOrderManager extends AllSaveManager<ServerOrder> {
    private final static String TAG = "FileOrderManager";
    private int currentOpenId = 1000000000;
    private int detailID = 1;
    public int dayID = 1;
    /**
     * Captured once when the object is built and returned unchanged by getCurrentTime.
     */
    protected long currentTime = TimeTool.currentTimeMillis();
    private final int startID;
    private int currentBillId;
    private final boolean history;
    private final PxModuleManager context;
    private final String openTableDbPath;

    public FileOrderManager(PxModuleManager context, String path,String openTableDbPath, boolean history, int startId) {
        super(ServerOrder.READER, path, true, null);
        // startID is kept so that clear can reset the bill counter to it.
        this.startID = this.currentBillId = startId;
        this.history = history;
        this.context = context;
        this.openTableDbPath = openTableDbPath;
        loadDB();
        // initMap reads the loaded orders, so it must run after loadDB.
        initMap();
    }

    @Override
    protected void endRead(int version, DataInput in) {
        try {
            if (version > 13) {
                long t = in.readLong();
                dayID = in.readInt();
                if (dayID < 0 || dayID > 999999) {
                    dayID = 1;
                }
                long time = TimeTool.currentTimeMillis();
                if (time - t >= 86400000L) {// 跨天了
                    dayID = 1;
                }else {
                    SetModule setModule = context.getSetModule();
                    RSet rset = setModule.getSet();
                    long startTime = rset.getStartTime();
                    long off = TimeTool.getTimeOff(time-startTime);
                    long offOld = TimeTool.getTimeOff(t-startTime);
                    if (off < offOld) {
                        dayID = 1;
                    }
                }
            }
            if (version > 28) {
                currentOpenId = in.readInt();
            }
            if (version < 26) {
                ArrayList<ServerOrder> orders = datas;
                final int end = orders.size();
                for (int i = 0; i < end; ++i) {
                    OrderTool.fillServerOrderInfo(context,orders.get(i));
                }
                this.markSave();
            }
            // For data saved before version 35, reopened orders move their finish time into the
            // first bill time and get a finish time of 0.
            if (version < 35) {
                ArrayList<ServerOrder> orders = datas;
                final int end = orders.size();
                for (int i = 0; i < end; ++i) {
                    ServerOrder so = orders.get(i);
                    if (so.isReopt()) {
                        so.setFirstBillTime(so.getFinishTime());
                        so.setFinishTime(0);
                    }
                }
                this.markSave();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    protected void endWrite(DataOutput out) {
        try {
            // The current time is written so the next endRead can work out whether dayID should
            // reset.
            out.writeLong(TimeTool.currentTimeMillis());
            out.writeInt(dayID);
            out.writeInt(currentOpenId);
        } catch (Throwable e) {

        }
    }

    @Override
    protected void preWrite(DataOutput out) {
        try {
            // Write order must match preRead: bill counter first, then detail counter.
            out.writeInt(currentBillId);
            out.writeInt(detailID);
        } catch (Throwable e) {

        }
    }


    @Override
    public void clear() {
        currentBillId = startID;
        detailID = 1;
        dayID = 1;
        super.clear();
    }

    @Override
    protected void preRead(DataInput in) {
        try {
            currentBillId = in.readInt();
            detailID = in.readInt();
        } catch (Throwable e) {
        }
        Log.d(TAG, "%s currentID = %d detailID=%d", this,currentBillId, detailID);
    }


    @Override
    public int add(ServerOrder order) {
        datas.add(order);
        markSave();
        return 0;
    }

    @Override
    public int getVersion() {
        return 74;
    }

    @Override
    protected ServerOrder findByIdNoLock(String billId) {
        if (billId == null || billId.isEmpty()) {
            return null;
        }
        ArrayList<ServerOrder> list = this.datas;
        for (int i = list.size() - 1; i >= 0; --i) {
            if (billId.equals(list.get(i).getBillId())) {
                return list.get(i);
            }
        }
        return null;
    }

    public int getMaxBillId() {
        // Parses each bill id with NumTool.atoi and returns 0 for an empty list.
        int ret = 0;
        lockRead();
        try {
            ArrayList<ServerOrder> mdatas = this.datas;
            for (int i = 0; i < mdatas.size(); ++i) {
                int billId = NumTool.atoi(mdatas.get(i).getBillId());
                if (billId > ret) {
                    ret = billId;
                }
            }
        } finally {
            unLockRead();
        }
        return ret;
    }


    public final void bindTable(TableModule tableModule) {
        // An order is bound by table id, with table name as a fallback; orders that match neither
        // are only logged.
        ArrayList<ServerOrder> list = this.datas;
        for (int i = list.size() - 1; i >= 0; --i) {
            ServerOrder order = list.get(i);
            String tid = order.getTableId();
            Table table = tableModule.findTableById(tid);
            if (table == null) {
                table = tableModule.findTableByName(order.getTableName());
            }
            if (table != null) {
                table.setOrder(order);
            } else {
                Log.w(TAG, "order table %s == null", tid);
            }
        }
    }

    @Override
    protected void versionChanged(int oldVersion,ArrayList<ServerOrder> datas) {
        if (oldVersion < 29 && !history) {
            OpenTableManager openTableManager = new OpenTableManager(openTableDbPath);
            currentOpenId = openTableManager.getCurrentID();
            final int size = datas.size();
            for (int i = 0; i < size; ++i) {
                ServerOrder order = datas.get(i);
                order.addOrderCount();
                OpenTable ot = openTableManager.findByOpenId(order.getOpenId());
                if (ot != null) {
                    OrderTool.copyOpenTable(order, ot,context.getTableModule());
                    openTableManager.del(ot);
                }
            }
            ArrayList<OpenTable> ots = openTableManager.list();
            for (int i = ots.size() - 1; i >= 0; --i) {
                OpenTable ot = ots.get(i);
                if (ot != null) {
                    ServerOrder so = new ServerOrder();
                    OrderTool.copyOpenTable(so,ot,context.getTableModule());
                    so.setPeople(ot.getPeopleNum());
                    so.setTableId(ot.getTableId());
                    datas.add(so);
                }
            }
            markSave();
        }
    }

    @Override
    protected final void initMap() {
        if (!this.history) {
            bindTable(context.getTableModule());
            context.getTableModule().checkTableState();
            // 检查单号
            final int maxCurrent = getMaxBillId();
            final int maxHistory = context.getHistoryDataModule().getMaxHistoryBillId();
            // Adding 1 places the next bill id above the largest id in both this store and the
            // history store.
            setCurrentID(Math.max(maxCurrent, maxHistory) + 1);
        }
    }

    @Override
    public void setCurrentID(long currentID) {
        // The counter never moves backward, and the long result is cast to int.
        this.currentBillId = (int) Math.max(currentID, this.currentBillId);
    }

    @Override
    protected boolean isCheckTime(ServerOrder t, long startTime, long endTime) {
        long time = t.getFinishTime();
        return time >= startTime && time <= endTime;
    }

    public int getCurrentBillId() {
        return currentBillId;
    }

    public int getCurrentOpenId() {
        return currentOpenId;
    }

    public int getDetailID() {
        return detailID;
    }

    public int getDayID() {
        return dayID;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }
}
