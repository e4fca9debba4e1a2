/*
 * Keeps every pre-order in the base class's in-memory list datas, guarded by its read/write lock,
 * and persists the list through markSave. New records get bill ids from the counter currentID,
 * which preWrite saves and preRead restores. Each add, modify, confirm and delete marks the store
 * for saving and passes the changed record to the event module. Lookups are linear scans because
 * initMap builds no index, and the cloud id and bill id searches run from the end of the list
 * backwards.
 */
package com.px.order;

import com.chen.db.AllSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;

import java.util.ArrayList;

public class PreOrderManager extends AllSaveManager<PreOrderInfo> {
    private static final String TAG = "PreOrderManager";
    private static final int VERSION = 1;
    /**
     * Next bill id. The first record added to an empty store gets "10000000", and the counter then
     * moves to 10000001.
     */
    private int currentID = 10000000;
    private final EventModule eventModule;

    /**
     * Records are loaded as soon as the manager is built, after eventModule has been assigned.
     */
    public PreOrderManager(final PxModuleManager context, String name, float size) {
        super(PreOrderInfo.READER, name, true, null);
        eventModule = context.getEventModule();
        super.loadDB();
    }

    /**
     * The duplicate check is by cloud id. findByCloudId never matches an empty or null cloud id,
     * so such orders are always accepted. Any incoming bill id is replaced with the counter value.
     */
    public int addOrder(final PreOrderInfo preOrder) {
        final PreOrderInfo old = findByCloudId(preOrder.getCloudId());
        if (old != null) {//已存在
            return 10161;
        }
        lockWrite();
        try {
            preOrder.setBillId(String.valueOf(currentID++));
            datas.add(preOrder);
        } finally {
            unLockWrite();
        }
        // Saving and the change event both happen after the write lock is released.
        markSave();
        eventModule.preOrderChanged(preOrder);
        return 0;
    }

    /**
     * Both bounds are inclusive: a record whose time equals start or end is counted.
     */
    public int count(final long start, final long end) {
        int count = 0;
        lockRead();
        try {
            long t;
            final ArrayList<PreOrderInfo> list = datas;
            for (int i = 0; i < list.size(); i++) {
                t = list.get(i).getTime();
                if (t < start || t > end) continue;
                count++;
            }
            return count;
        } finally {
            unLockRead();
        }
    }

    /**
     * This returns the in-range records in list order, skipping the first startIndex matches. For
     * example, with six matches, startIndex 2 and size 3 give matches 3 to 5.
     */
    public PreOrderInfo[] list(final long start, final long end,
                               final int startIndex, final int size) {
        final ArrayList<PreOrderInfo> ret = new ArrayList<>(16);
        lockRead();
        try {
            long t;
            int off = 0;
            final ArrayList<PreOrderInfo> list = datas;
            for (int i = 0; i < list.size(); i++) {
                t = list.get(i).getTime();
                if (t < start || t > end) continue;
                // off counts only in-range records, so startIndex skips matches rather than raw
                // list positions.
                if (off++ < startIndex) continue;
                ret.add(list.get(i));
                // With a size of 0 or less this test never succeeds after an add, so every
                // remaining match is returned.
                if (ret.size() == size) {
                    return ret.toArray(new PreOrderInfo[size]);
                }
            }
            return ret.toArray(new PreOrderInfo[ret.size()]);
        } finally {
            unLockRead();
        }
    }

    @Override
    public PreOrderInfo[] list(final long start, final long end) {
        final ArrayList<PreOrderInfo> ret = new ArrayList<>(16);
        lockRead();
        try {
            long t;
            final ArrayList<PreOrderInfo> list = datas;
            for (int i = 0; i < list.size(); i++) {
                t = list.get(i).getTime();
                if (t < start || t > end) continue;
                ret.add(list.get(i));
            }
            return ret.toArray(new PreOrderInfo[ret.size()]);
        } finally {
            unLockRead();
        }
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    /**
     * Removes the first record with this bill id. Its state is set to STATE_DEL before the event
     * is fired, so listeners receive the removed record marked as deleted. Returns 10160 when no
     * record matches.
     */
    public int del(final String billId) {
        lockWrite();
        try {
            final ArrayList<PreOrderInfo> list = datas;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBillId().equals(billId)) {
                    final PreOrderInfo pi = list.get(i);
                    pi.setState(PreOrderInfo.STATE_DEL);
                    list.remove(i);
                    markSave();
                    eventModule.preOrderChanged(pi);
                    return 0;
                }
            }
            return 10160;
        } finally {
            unLockWrite();
        }
    }

    /**
     * Scans from the newest end, so when several records share a cloud id the last one added is
     * returned. The stored object itself is returned, not a copy.
     */
    public PreOrderInfo findByCloudId(final String cloudId) {
        if (cloudId == null || cloudId.isEmpty()) return null;
        lockRead();
        try {
            ArrayList<PreOrderInfo> list = datas;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (cloudId.equals(list.get(i).getCloudId())) {
                    return list.get(i);
                }
            }
        } finally {
            unLockRead();
        }

        return null;
    }

    public PreOrderInfo findByBillId(final String billId) {
        if (billId == null || billId.isEmpty()) return null;
        lockRead();
        try {
            final ArrayList<PreOrderInfo> list = datas;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (billId.equals(list.get(i).getBillId())) {
                    return list.get(i);
                }
            }
        } finally {
            unLockRead();
        }
        return null;
    }

    @Override
    protected void preWrite(DataOutput out) {
        // An error while writing the counter is ignored.
        try {
            out.writeInt(currentID);
        } catch (Exception e) {
        }
    }

    @Override
    public void clear() {
        // Resetting the counter makes bill ids start again from 10000000 after a clear.
        currentID = 10000000;
        super.clear();
    }

    @Override
    protected void preRead(DataInput in) {
        // If the read fails, the counter keeps its current value, which is 10000000 on a newly
        // built manager.
        try {
            currentID = in.readInt();
        } catch (Exception e) {
        }
        Log.d(TAG, "%s currentID = %d", this, currentID);
    }

    /**
     * A stored record with the same cloud id is removed, and the new one is appended with the old
     * bill id; this path returns 10161 even though the replacement took place. A new cloud id gets
     * the next counter value and returns 0.
     */
    public int addOrModifyPreOrder(PreOrderInfo preOrder) {
        final PreOrderInfo old = findByCloudId(preOrder.getCloudId());
        lockWrite();
        int ret;
        try {
            if (old != null) {
                datas.remove(old);
                preOrder.setBillId(old.getBillId());
                datas.add(preOrder);
                ret = 10161;
            } else {
                preOrder.setBillId(String.valueOf(currentID++));
                datas.add(preOrder);
                ret = 0;
            }
        } finally {
            unLockWrite();
        }
        markSave();
        eventModule.preOrderChanged(preOrder);

        return ret;
    }

    /**
     * A record that is already confirmed yields 10162, with no save and no event. Otherwise state
     * becomes exactly STATE_CONFIRMED, replacing any other value.
     */
    public int confirm(String billId) {
        lockWrite();
        try {
            final ArrayList<PreOrderInfo> list = datas;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBillId().equals(billId)) {
                    final PreOrderInfo pi = list.get(i);
                    if (pi.isConfirm()) {
                        return 10162;
                    }
                    pi.setState(PreOrderInfo.STATE_CONFIRMED);
                    markSave();
                    eventModule.preOrderChanged(pi);
                    return 0;
                }
            }
            return 10160;
        } finally {
            unLockWrite();
        }
    }

    /**
     * Only name, phone, people, table name and time are copied; the stored record keeps its cloud
     * id, order time and state. An empty bill id skips the scan and returns 10160.
     */
    public int modifyOrder(final PreOrderInfo opi) {
        final String billId = opi.getBillId();
        if (!billId.isEmpty()) {
            lockWrite();
            try {
                final ArrayList<PreOrderInfo> list = datas;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBillId().equals(billId)) {
                        final PreOrderInfo pi = list.get(i);
                        pi.setName(opi.getName());
                        pi.setPhone(opi.getPhone());
                        pi.setPeople(opi.getPeople());
                        pi.setTableName(opi.getTableName());
                        pi.setTime(opi.getTime());
                        markSave();
                        eventModule.preOrderChanged(pi);
                        return 0;
                    }
                }
            } finally {
                unLockWrite();
            }
        }
        return 10160;
    }

    /**
     * No index is built, so every lookup is a linear scan over datas.
     */
    @Override
    protected void initMap() {
    }

    /**
     * Takes no lock itself, unlike findByBillId, but uses the same newest-first scan.
     */
    @Override
    protected PreOrderInfo findByIdNoLock(String billId) {
        if (billId == null || billId.isEmpty()) return null;

        final ArrayList<PreOrderInfo> list = datas;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (billId.equals(list.get(i).getBillId())) {
                return list.get(i);
            }
        }

        return null;
    }

    @Override
    protected boolean isCheckTime(PreOrderInfo t, long start, long end) {
        // Inclusive at both ends, the same as count and list.
        final long time = t.getTime();
        return time >= start && time <= end;
    }

    public String listPreOrder() {
        // An empty store gives a fixed message instead of the listing.
        if (datas.isEmpty())
            return "无预订信息";
        final StringBuilder sb = new StringBuilder();
        lockRead();
        try {
            PreOrderInfo order;
            for (int i = 0; i < datas.size(); i++) {
                order = datas.get(i);
                // Each record produces one line: the table name, two spaces, the name, then CRLF.
                sb.append(order.getTableName()).append("  ")
                        .append(order.getName()).append("\r\n");
            }
        } finally {
            unLockRead();
        }
        return sb.toString();
    }
}
