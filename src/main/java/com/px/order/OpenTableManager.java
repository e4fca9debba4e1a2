/*
 * Keeps a file-backed list of OpenTable records through AllSaveManager, loading it in the
 * constructor. preWrite and preRead carry two int counters, currentID then billID, so the order of
 * the two calls must match. clear resets both counters to their starting value before delegating.
 * Removal and lookup work on the shared datas list under the inherited write and read locks, and
 * del marks the store for saving after the lock is released.
 */
package com.px.order;

import com.chen.db.AllSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.StringTool;
import com.px.table.OpenTable;

import java.util.ArrayList;

public class OpenTableManager extends AllSaveManager<OpenTable> {
    private static final String TAG = "OpenTableManager";
    private int currentID = 1000000000;
    private int billID = 1000000000;

    public OpenTableManager(String file) {
        super(OpenTable.READER, file, true, null);
        loadDB();
    }

    public int getCurrentID() {
        return currentID;
    }

    @Override
    protected void preWrite(DataOutput out) {
        try {
            out.writeInt(currentID);
            out.writeInt(billID);
        } catch (Throwable ignore) {

        }
    }

    @Override
    protected void initMap() {
        // 没做查找
    }

    @Override
    public void clear() {
        currentID = 1000000000;
        billID = 1000000000;
        super.clear();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    protected void preRead(DataInput in) {
        try {
            currentID = in.readInt();
            billID = in.readInt();
        } catch (Throwable ignore) {

        }
    }

    /**
     * Returns the backing list itself, without taking a lock.
     */
    public ArrayList<OpenTable> list() {
        return datas;
    }

    /**
     * Matches by identity (==), not equals, so only the exact instance held in the list is
     * removed.
     */
    public void del(OpenTable ot) {
        lockWrite();
        try {
            ArrayList<OpenTable> list = datas;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == ot) {
                    list.remove(i);
                }
            }
        } finally {
            unLockWrite();
        }
        markSave();
    }

    /**
     * Scans from the highest index down and returns the first entry whose id equals orderId. An
     * empty orderId or no match gives null.
     */
    public OpenTable findByOpenId(String orderId) {
        if (StringTool.isNotEmpty(orderId)) {
            OpenTable ret = null;
            lockRead();
            try {
                ArrayList<OpenTable> list = datas;
                for (int i = list.size() - 1; i >= 0; i--) {
                    OpenTable ot = list.get(i);
                    if (orderId.equals(ot.getId())) {
                        ret = ot;
                        break;
                    }
                }
            } finally {
                unLockRead();
            }
            return ret;
        } else {
            return null;
        }
    }
}
