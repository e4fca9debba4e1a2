/*
 * Stores finished orders on disk in groups, each carrying an OrderIndex tag that summarizes its
 * orders' bill ids and finish-time range. Queries take the read lock and walk the group list,
 * checking each tag first. Only groups whose tag matches have their orders loaded through
 * group.list(this). The constructor sets the reader and the size limits, calls loadDB, then
 * reloads any group whose stored count is zero. For data saved before version 29 it also merges
 * open-table records into the orders. Every delete goes through the owning group and then calls
 * markSave so the change is persisted.
 */
package com.px.order;

import com.chen.db.SaveGroup;
import com.chen.db.SplitSaveManager;
import com.chen.io.DataInput;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.table.OpenTable;

import java.util.ArrayList;

public class FileHistoryOrderManager extends SplitSaveManager<ServerOrder, OrderIndex> implements IOrderDb {
    private final static String TAG = "FileHistoryOrderManager";
    /**
     * Module context used when upgrading orders read from versions below 26 and when copying
     * open-table data during migration.
     */
    private final PxModuleManager context;

    public FileHistoryOrderManager(PxModuleManager context, String path, String openTablePath,float freeSize) {
        super(path, true, null);
        this.context = context;
        // The reader is assigned before loadDB is called at the end of this setup sequence.
        reader = ServerOrder.READER;
        super.setFreeSize(freeSize);
        super.setMaxIndexSize(100*1024);
        super.setMaxGroupObjCount(50);
        // Loading must come before checkObj and the version check, because both inspect the groups
        // and the old version produced by loading.
        super.loadDB();
        // Groups whose recorded object count is zero are forced to load from disk here, so later
        // counts and queries see their real contents.
        checkObj();
        // Migration runs only for stores saved before version 29, only when an open-table path is
        // given, and only if orders exist.
        if (super.getOldVersion() < 29 && openTablePath != null) {
            if (super.size() > 0 ) {
                loadOpenTableInfo(openTablePath,freeSize,context);
            }
        }
    }


    /**
     * Runs without taking the lock and is only called from the constructor, before the manager is
     * shared.
     */
    private void checkObj() {
        for (int i = 0 ; i < groups.size(); ++i) {
           SaveGroup<ServerOrder, OrderIndex> group = groups.get(i);
           if (group.getObjCount() == 0) {
               group.loadDBForce(this);
           }
        }
    }

    @Override
    public ServerOrder read(DataInput in, int version) {
        // Decoding is delegated to the parent. Orders from versions below 26 are then completed
        // with data from the module context.
        ServerOrder ret = super.read(in,version);
        if (version < 26) {
            OrderTool.fillServerOrderInfo(context, ret);
        }
        return ret;
    }

    @Override
    public int getMaxBillId() {
        long ret = 0;
        lockRead();
        try {
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            for (int i = 0; i < datas.size(); ++i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                final long billId = group.getTag().getEndBillId();
                if (billId > ret) {
                    ret = billId;
                }
            }
        } finally {
            unLockRead();
        }
        return (int) ret;
    }

    @Override
    public ServerOrder[] list(long startTime, long endTime) {
        ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
        lockRead();
        try {
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            for (int i = 0; i < datas.size(); ++i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                OrderIndex oi = group.getTag();
                if (oi.contain(startTime, endTime)) {
                    ArrayList<ServerOrder> list = group.list(this);
                    if (list != null) {
                        if (oi.allContain(startTime, endTime)) {
                            ret.addAll(list);
                        } else {
                            for (int j = 0; j < list.size(); ++j) {
                                ServerOrder order = list.get(j);
                                final long t = order.getFinishTime();
                                if (t <= endTime && t >= startTime) {
                                    ret.add(order);
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            unLockRead();
        }
        return ret.toArray(new ServerOrder[ret.size()]);
    }

    @Override
    public int getVersion() {
        return 74;
    }


    @Override
    public ServerOrder findByBillId(String billId) {

        if (billId == null || billId.length() <= 0) {
            return null;
        }
        lockRead();
        try {
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            final long bid = NumTool.atol(billId);
            for (int i = datas.size() - 1; i >= 0; --i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                OrderIndex orderIndex = group.getTag();
                if (orderIndex.containBillId(bid)) {
                    ArrayList<ServerOrder> list = group.list(this);
                    if (list != null) {
                        for (int j = 0; j < list.size(); ++j) {
                            if (list.get(j).getBillId().equals(billId)) {
                                return list.get(j);
                            }
                        }
                    }
                }
            }
        } finally {
            unLockRead();
        }
        return null;
    }

    /**
     * Same search as findByBillId, but it returns the owning group and places the order in ret[0],
     * so ret must have at least one slot. Passing lock as false skips locking, which delByBillId
     * relies on. ret[0] is untouched when nothing is found.
     */
    public SaveGroup<ServerOrder, OrderIndex> findByBillId(String billId, ServerOrder ret[], boolean lock) {

        if (billId == null || billId.length() <= 0) {
            return null;
        }
        if (lock) {
            lockRead();
        }
        try {
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            final long bid = NumTool.atol(billId);
            for (int i = datas.size() - 1; i >= 0; --i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                OrderIndex orderIndex = group.getTag();
                if (orderIndex.containBillId(bid)) {
                    ArrayList<ServerOrder> list = group.list(this);
                    if (list != null) {
                        for (int j = 0; j < list.size(); ++j) {
                            if (list.get(j).getBillId().equals(billId)) {
                                ret[0] = list.get(j);
                                return group;
                            }
                        }
                    }
                }
            }
        } finally {
            if (lock) {
                unLockRead();
            }
        }
        return null;
    }

    @Override
    public OrderIndex readTag(DataInput in) {
        OrderIndex oi = new OrderIndex();
        if (!oi.read(in)) {
            oi = null;
        }
        return oi;
    }

    @Override
    protected OrderIndex newTag(ServerOrder order) {
        return new OrderIndex(order);
    }

    @Override
    protected void addTag(OrderIndex tag, ServerOrder order) {
        tag.addOrder(order);
    }

    @Override
    public ServerOrder[] listOrder(String billId) {
        if (billId == null || billId.length() <= 0) {
            return null;
        }
        ArrayList<ServerOrder> mlist = new ArrayList<ServerOrder>();
        lockRead();
        try {
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            final long bid = NumTool.atol(billId);
            for (int i = datas.size() - 1; i >= 0; --i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                OrderIndex orderIndex = group.getTag();
                if (orderIndex.containBillId(bid)) {
                    ArrayList<ServerOrder> list = group.list(this);
                    if (list != null) {
                        for (int j = 0; j < list.size(); ++j) {
                            if (list.get(j).getBillId().equals(billId)) {
                                mlist.add(list.get(j));
                            }
                        }
                    }
                }
            }
        } finally {
            unLockRead();
        }
        return mlist.toArray(new ServerOrder[mlist.size()]);
    }

    @Override
    protected ServerOrder findByIdNoLock(String billId) {
        if (billId == null || billId.length() <= 0) {
            return null;
        }
        ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
        final long bid = NumTool.atol(billId);
        for (int i = datas.size() - 1; i >= 0; --i) {
            SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
            OrderIndex orderIndex = group.getTag();
            if (orderIndex.containBillId(bid)) {
                ArrayList<ServerOrder> list = group.list(this);
                if (list != null) {
                    for (int j = 0; j < list.size(); ++j) {
                        if (list.get(j).getBillId().equals(billId)) {
                            return list.get(j);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected boolean isCheckTime(ServerOrder t, long startTime, long endTime) {
        long time = t.getFinishTime();
        return time >= startTime && time <= endTime;
    }

    /**
     * Deletes duplicates of so from groups 0 to end-1. A duplicate has the same bill id and the
     * same open time, but is a different object; the reference check keeps so itself. Each group's
     * list is walked from its end, and only groups whose tag contains the numeric bill id are
     * loaded.
     */
    public void delNoLock(ServerOrder so,ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas,int end) {
        String billId = so.getBillId();
        final long bid = NumTool.atol(billId);
        long  openTime = so.getOpenTime();
        for (int i =0 ; i < end ; ++i) {
            SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
            OrderIndex orderIndex = group.getTag();
            if (orderIndex.containBillId(bid)) {
                ArrayList<ServerOrder> list = group.list(this);
                if (list != null) {
                    for (int j = list.size() - 1; j >= 0 ; --j) {
                        ServerOrder mso = list.get(j);
                        if (mso != so) {
                            if (mso.getOpenTime() == openTime) {
                                if (mso.getBillId().equals(billId)) {
                                    group.del(mso,this);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void delSameOrder() {
        ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
        int i = datas.size() - 1;
        if (i >= 0) {
            SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
            ArrayList<ServerOrder> list = group.list(this);
            if (list != null) {
                for (int j = list.size() - 1; j >= 0; --j) {
                    ServerOrder mso = list.get(j);
                    delNoLock(mso,datas,i+1);
                }
            }
        }
    }

    /**
     * Rebuilds the store: takes every order, clears everything, then re-adds each order after
     * incrementing its order count and copying matching open-table data. Each matched open-table
     * record is deleted so it cannot be applied twice. markSave runs even when there are no
     * open-table records.
     */
    private void loadOpenTableInfo(String openTableDbPath,float maxSize,PxModuleManager pxModuleManager) {
        HistoryOpenTableManager openTableManager = new HistoryOpenTableManager(openTableDbPath,maxSize);
        if (openTableManager.size() > 0) {
            ServerOrder[] orders = super.listAll();
            int size = orders.length;
            super.clear();
            TableModule tableModule = pxModuleManager.getTableModule();
            for (int i = 0; i < size; ++i) {
                ServerOrder order = orders[i];
                order.addOrderCount();
                OpenTable ot = openTableManager.findByOpenId(order.getOpenId());
                if (ot != null) {
                    OrderTool.copyOpenTable(order, ot, tableModule);
                    openTableManager.del(ot);
                }
                super.add(order);
            }
        }
        markSave();
    }


    @Override
    public boolean delByBillId(String billId) {
        ServerOrder[] ret = new ServerOrder[1];
        SaveGroup<ServerOrder, OrderIndex> group = findByBillId(billId,ret,false);
        if (group != null) {
            group.del(ret[0],this);
            markSave();
            return true;
        }
        return false;
    }


    @Override
    public boolean delByBillId(int id, String billId) {
        int objCount = 0;
        ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
        for (int i = 0; i < datas.size(); ++i) {
            SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
            int end = objCount + group.getObjCount();
            if (end <= id) {
                objCount = end;
                continue;
            }

            ArrayList<ServerOrder> list = group.list(this);
            if (list != null) {
                ServerOrder order = list.get(id - objCount);
                if (order.getBillId().equals(billId)) {
                    list.remove(id - objCount);
                    // The list is edited directly, so the group's stored count is synced to the
                    // new size before the group is saved or dropped.
                    group.setObjCount(list.size());
                    if (list.size() > 0) {
                        group.markSave(this);
                    } else {
                        datas.remove(i);
                    }
                    markSave();
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public ServerOrder getAndDelByBillId(String billId) {
        ServerOrder[] ret = new ServerOrder[1];
        SaveGroup<ServerOrder, OrderIndex> group = findByBillId(billId,ret,true);
        if (group != null) {
            group.del(ret[0],this);
            markSave();
        }
        return ret[0];
    }



    @Override
    public int count(long startTime, long endTime, int option) {
        int count = 0;
        lockRead();
        try {
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            for (int i = 0; i < datas.size(); ++i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                OrderIndex orderIndex = group.getTag();
                if (orderIndex.contain(startTime, endTime)) {
                    // When the option is -1, groups that fall entirely inside the range are
                    // counted whole. Otherwise each order is tested against the range and the
                    // option.
                    if (option == -1 && orderIndex.allContain(startTime, endTime)) {
                        count += group.getObjCount();
                    } else {
                        ArrayList<ServerOrder> list = group.list(this);
                        if (list != null) {
                            for (int j = 0; j < list.size(); ++j) {
                                ServerOrder order = list.get(j);
                                final long t = order.getFinishTime();
                                if (t <= endTime && t >= startTime) {
                                    switch (option) {
                                        case 0://普通
                                            if ((order.getOption() & 3) == 0) {
                                                count++;
                                            }
                                            break;
                                        case 1://免单
                                            if (order.isFree()) {
                                                count++;
                                            }
                                            break;
                                        case 2:
                                            if (order.isCredit()) {
                                                count++;
                                            }
                                            break;
                                        case 3:
                                            if (order.isCredit() || order.isFree()) {
                                                count++;
                                            }
                                            break;
                                        case -1://全部
                                            ++count;
                                            break;
                                        default:
                                            if (order.checkPay(option - 4)) {
                                                count++;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            unLockRead();
        }
        return count;
    }

    @Override
    public ServerOrder[] list(long startTime, long endTime, int start, int size, int option, String checkId, String tableNo, boolean snack) {
        ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
        lockRead();
        try {
            boolean checkUser = StringTool.isNotEmpty(checkId);
            ArrayList<SaveGroup<ServerOrder, OrderIndex>> datas = this.groups;
            int off = 0;
            for (int i = 0; i < datas.size(); ++i) {
                SaveGroup<ServerOrder, OrderIndex> group = datas.get(i);
                OrderIndex oi = group.getTag();
                if (oi.contain(startTime, endTime)) {
                    ArrayList<ServerOrder> list = group.list(this);
                    if (list != null) {
                        for (int j = 0; j < list.size(); ++j) {
                            ServerOrder order = list.get(j);
                            final long t = order.getFinishTime();
                            // The checker filter is applied before the option switch, so orders
                            // from other checkers never count toward the skip offset.
                            if (t <= endTime && t >= startTime && (!checkUser || checkId.equals(order.getCheckerId()))) {
                                boolean ok = false;
                                switch (option) {
                                    case 0://普通
                                        if ((order.getOption() & 3) == 0) {
                                            ok = true;
                                        }
                                        break;
                                    case 1://免单
                                        if (order.isFree()) {
                                            ok = true;
                                        }
                                        break;
                                    case 2:
                                        if (order.isCredit()) {
                                            ok = true;
                                        }
                                        break;
                                    case 3:
                                        if (order.isCredit() || order.isFree()) {
                                            ok = true;
                                        }
                                        break;
                                    case -1://全部
                                        ok = true;
                                        break;
                                    default:
                                        if (order.checkPay(option - 4)) {
                                            ok = true;
                                        }
                                        break;
                                }
                                if (ok) {
                                    if (off >= start) {
                                        ret.add(order);
                                        // Returns as soon as the page is full, so later groups are
                                        // not loaded.
                                        if (ret.size() == size) {
                                            return ret.toArray(new ServerOrder[size]);
                                        }
                                    }
                                    // off counts every matching order, including the skipped ones,
                                    // so it is compared against start and not against the result
                                    // size.
                                    off++;
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            unLockRead();
        }
        return ret.toArray(new ServerOrder[ret.size()]);
    }
}
