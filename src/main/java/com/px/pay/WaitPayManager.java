/*
 * Keeps the pending cloud-payment records in a file-backed store so that later payment callbacks
 * can find the bill that started them. addWaitPay replaces an entry with the same open time, bill
 * id and pay type, or appends one with a fresh id. findWaitPay and bind search from the newest
 * entry back. clearTimeOutWaitPay drops entries older than a day. Add, remove, clear and find hold
 * the write lock; bind reads the list without it.
 */
package com.px.pay;

import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

import java.util.ArrayList;
import java.util.List;

public class WaitPayManager extends DataManager<CloudPayInfo> {
    private static final String TAG = "WaitPayManager";

    public WaitPayManager(PxModuleManager context, String dbfile, String tableName) {
        super.init(context, dbfile, tableName, CloudPayInfo.READER);
    }

    @Override
    protected DataDB<CloudPayInfo> newFileDB(PxModuleManager context, String dbfile, CloudPayInfo reader) {
        FileAllSaveManager<CloudPayInfo> ret =
                new FileAllSaveManager<CloudPayInfo>(reader, dbfile, true, null, this) {
                    @Override
                    protected void versionChanged(int oldVersion, ArrayList<CloudPayInfo> datas) {
                        // Stores written before version 49 get ids numbered from 1 in list order,
                        // and null entries are skipped: [a, null, b] gives a=1 and b=2.
                        if (oldVersion < 49) {
                            if (datas != null) {
                                long id = 1;
                                for (int i = 0; i < datas.size(); i++) {
                                    CloudPayInfo info = datas.get(i);
                                    if (info != null) {
                                        info.setId(id);
                                        id++;
                                    }
                                }
                            }
                        }
                    }
                };
        return ret;
    }

    @Override
    public int getVersion() {
        // Matches the threshold checked in versionChanged above.
        return 49;
    }

    @Override
    protected void initMap() {

    }

    public void addWaitPay(CloudPayInfo payInfo) {
        if (payInfo != null) {
            boolean add = true;
            // Every Throwable is caught below, so unLockWrite is always reached after the lock is
            // taken.
            lockWrite();
            try {
                List<CloudPayInfo> list = db.getDatas();
                int size = list.size();
                long openTime = payInfo.getOpenTime();
                String billId = payInfo.getBillId();
                CloudPayInfo cloudPayInfo;
                for (int i = 0; i < size; i++) {
                    cloudPayInfo = list.get(i);
                    // Open time, bill id and pay type together identify one pending payment; the
                    // replacement keeps the old entry's id and is saved in place.
                    if (openTime == cloudPayInfo.getOpenTime() && cloudPayInfo.getBillId().equals(billId) && cloudPayInfo.getPayType() == payInfo.getPayType()) {
                        list.set(i, payInfo);
                        payInfo.setId(cloudPayInfo.getId());
                        add = false;
                        this.db.save(payInfo);
                        break;
                    }
                }
                if (add) {
                    // New entries take the store's next id before they are added.
                    payInfo.setId(this.db.nextId());
                    db.add(payInfo);
                }
            } catch (Throwable throwable) {
                Log.e(TAG, throwable);
            }
            unLockWrite();
        }
    }

    public void removeWaitPay(CloudPayInfo payInfo) {
        if (payInfo != null) {
            lockWrite();
            try {
                db.remove(payInfo);
            } catch (Throwable throwable) {
                Log.e(TAG, throwable);
            }
            unLockWrite();
        }
    }

    public void clearTimeOutWaitPay() {
        lockWrite();
        try {
            // The cutoff is the current time minus 86,400,000 ms, compared against getTime() and
            // not the open time.
            long time = TimeTool.currentTimeMillis() - 24L * 3600L * 1000L; // 24小时前
            List<CloudPayInfo> list = db.getDatas();
            // Walks from the end so that, if db.remove shrinks this same list, the indices still
            // to visit stay valid.
            for (int i = list.size() - 1; i >= 0; i--) {
                CloudPayInfo pi = list.get(i);
                if (pi.getTime() < time) {
                    db.remove(pi);
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable);
        }
        unLockWrite();
    }

    public void bind(ServerOrder order) {
        try {
            if (order != null) {
                List<CloudPayInfo> list = db.getDatas();
                int size = list.size();
                long openTime = order.getOpenTime();
                String billId = order.getBillId();
                CloudPayInfo cloudPayInfo;
                // Searching backwards lets the most recently added match win.
                for (int i = size - 1; i >= 0; i--) {
                    cloudPayInfo = list.get(i);
                    if (openTime == cloudPayInfo.getOpenTime() && cloudPayInfo.getBillId().equals(billId)) {
                        // Type 9 entries fill the red URL and set pay option 1; every other type
                        // fills the cloud pay URL.
                        if (cloudPayInfo.getPayType() != 9) {
                            order.setCloudPayUrl(cloudPayInfo.getUrl());
                        } else {
                            order.setRedUrl(cloudPayInfo.getUrl());
                            // 红包支付
                            order.setPayOption(1);
                        }
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable);
        }
    }

    public CloudPayInfo findWaitPay(long begintime, String billid, int payType) {
        CloudPayInfo ret = null;
        // Takes the write lock even though the search only reads.
        this.lockWrite();
        try {
            List<CloudPayInfo> list = this.db.getDatas();
            int size = list.size();
            long openTime = begintime;
            CloudPayInfo cloudPayInfo;
            for (int i = size - 1; i >= 0; i--) {
                cloudPayInfo = list.get(i);
                // 类型为9的预支付信息只匹配相同支付类型的查询
                if (payType == cloudPayInfo.getPayType() || cloudPayInfo.getPayType() != 9) {
                    // Uses contains, so the incoming bill id may be longer than the stored one and
                    // still match.
                    if (openTime == cloudPayInfo.getOpenTime() && billid.contains(cloudPayInfo.getBillId())) {
                        ret = cloudPayInfo;
                        break;
                    }
                    // 按官网订单的时间和订单号进行匹配
                    if (openTime > 0 && openTime == cloudPayInfo.getWebTime() && StringTool.isNotEmpty(cloudPayInfo.getWebOrderId()) && billid.contains(cloudPayInfo.getWebOrderId())) {
                        ret = cloudPayInfo;
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable);
        }
        this.unLockWrite();
        return ret;
    }

    @Override
    public long getId(CloudPayInfo t) {
        // Returns 0 for a null entry.
        return t == null ? 0 : t.getId();
    }
}
