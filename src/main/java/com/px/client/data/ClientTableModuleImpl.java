/*
 * Keeps a client-side cache of dining areas, tables and join-table groups, and keeps it current
 * from server events. The cache is filled either from a supplied data group or by fetching through
 * a PxClient on the task thread. updateInfo rebuilds the name-keyed tableMap, pairing each
 * ClientTable with the area Table of the same name, and every name lookup and join-table query
 * goes through that map. Event listeners registered in onAllModuleAdded update single entries or
 * queue a full reload. Unpaid-bill totals are fetched on the task thread and handed to the table
 * view on the UI thread, with at most one fetch queued at a time.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.JoinTableInfo;
import com.px.table.Area;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ClientTableModuleImpl implements ClientTableModule, ClientTask {

    private static final String TAG = "ClientTableModuleImpl";

    /**
     * Replaced as a whole by readGroupData or updateTableData; updateInfo reads it to attach areas
     * to Table entries, so it has to be assigned before updateInfo runs.
     */
    private Area[] areas;
    /**
     * Array handed out by listClientTable; updateInfo replaces it only for a non-null array with
     * state 0, and onTableRemoved replaces it with the result of del.
     */
    private ClientTable[] tables;
    /**
     * Set in init; every listener, queued task and unpaid-bill update reads it, so init has to run
     * first.
     */
    private PxClientModuleManager context;

    /**
     * True from the moment an unpaid-bill task is queued until that task finishes, so
     * updateNotBill queues no second task in between.
     */
    private boolean getInfoIng = false;

    //本地缓存
    private final HashMap<String, MTable> tableMap = new HashMap<>(1024);
    /**
     * Join-table records keyed by join id; being a TreeMap, every iteration below
     * (listJoinTableInfo, the all-tables queries) runs in ascending id order.
     */
    private final TreeMap<Long, JoinTableInfo> joinTableMap = new TreeMap<>();

    /**
     * 重新拉取桌台数据
     * task线程调用
     *
     * @param pc PX Client
     */
    @Override
    public void doTask(PxClient pc) {
        // A null data group makes readGroupData fail, so everything is fetched through pc. The
        // listener this class registers for type 142 has no case for action 9, so the event sent
        // afterwards does not queue another reload.
        updateTableData(pc, null);
        //发送Table更新事件
        context.getClientEventModule().
                sendEvent(142, 9, null);
    }

    public ClientTable findClientTableById(String id) {
        // Reads the tables field once into a local, so a concurrent swap by updateInfo cannot
        // change the array mid-scan; a null id or no tables gives null.
        ClientTable[] mTables;
        if (id == null || (mTables = this.tables) == null) {
            return null;
        }
        for (int i = 0; i < mTables.length; i++) {
            ClientTable mClientTable = mTables[i];
            if (mClientTable != null && id.equals(mClientTable.getId())) {
                return mClientTable;
            }
        }
        return null;
    }

    @Override
    public JoinTableInfo getJoinTableInfoById(long id) {
        // Null when no join with this id is cached.
        return joinTableMap.get(id);
    }

    @Override
    public int getJoinTableState(long id) {
        // The join's state is the minimum of its member tables' states: members with states 2, 1
        // and 3 give 1; a join with no resolvable members gives 0.
        ClientTable[] mTables = getClientTablesByJoinId(id);
        int state = 0;
        if (mTables != null && mTables.length > 0) {
            state = mTables[0].getState();
        }
        for (int i = 1; i < ArrayTool.arrayLength(mTables); i++) {
            state = Math.min(state, mTables[i].getState());
        }
        return state;
    }

    @Override
    public String getJoinTableNames(long id) {
        // Joins member display names with "、" and drops the trailing separator, so tables A1 and
        // A2 give "A1、A2"; no members gives "".
        ClientTable[] mTables = getClientTablesByJoinId(id);
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < ArrayTool.arrayLength(mTables); i++) {
            ret.append(mTables[i].getDisplayName()).append("、");
        }
        return ret.length() > 0 ? ret.substring(0, ret.length() - 1) : "";
    }

    @Override
    public long getJoinTableEarlistOpenTime(long id) {
        // Earliest first start time among the members, e.g. 900 and 600 give 600; 0 when no member
        // resolves.
        ClientTable[] mTables = getClientTablesByJoinId(id);
        long ret = 0;
        int size = ArrayTool.arrayLength(mTables);
        if (size > 0) {
            ret = mTables[0].getFirstStartTime();
            for (int i = 1; i < size; i++) {
                ret = Math.min(ret, mTables[i].getFirstStartTime());
            }
        }
        return ret;
    }

    @Override
    public int[] getJoinTablePeople(long id) {
        // Sums use count and capacity across members: (3, 4) and (2, 6) give [5, 10]; no members
        // gives [0, 0].
        ClientTable[] mTables = getClientTablesByJoinId(id);
        int peopleUseNum = 0;
        int peopleNum = 0;
        if (mTables != null) {
            for (int i = 0; i < mTables.length; i++) {
                peopleUseNum += mTables[i].getUseNum();
                peopleNum += mTables[i].getNum();
            }
        }
        return new int[]{peopleUseNum, peopleNum};
    }

    /**
     * Rebuilds tableMap from scratch: first one entry per ClientTable, then each area's Tables are
     * attached to the entry of the same name, or added as Table-only entries. So a name may map to
     * a ClientTable, a Table or both, and a later duplicate name overwrites an earlier one in the
     * first pass. Without a new non-null array with state 0, the current tables are kept but the
     * map is still rebuilt.
     */
    private synchronized void updateInfo(ClientTable[] mtables, int state) {
        //更新静态信息
        if (mtables != null && state == 0) {
            Log.d(TAG, "更换餐台内存数据");
            this.tables = mtables;
        }
        //更新缓存
        ClientTable[] tables = this.tables;
        // Clearing first drops names no longer present in tables or areas.
        tableMap.clear();
        if (tables != null) {
            for (int i = 0; i < tables.length; i++) {
                ClientTable mTable = tables[i];
                tableMap.put(mTable.getName(), new MTable(mTable));
            }
        }
        Area[] mareas = this.areas;
        if (mareas != null) {
            for (int i = 0; i < mareas.length; i++) {
                Area mArea = mareas[i];
                if (mArea != null) {
                    List<Table> tableList = mArea.getTables();
                    for (int j = 0; j < tableList.size(); j++) {
                        Table mTable = tableList.get(j);
                        if (mTable != null) {
                            //设置table的区域
                            mTable.setArea(mArea);
                            MTable mtable = tableMap.get(mTable.getName());
                            if (mtable != null) {
                                mtable.table = mTable;
                            } else {
                                tableMap.put(mTable.getName(), new MTable(mTable));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the group only when it carries areas; its client tables then pass through updateInfo
     * with state 0 so they replace the current ones. A null group or null areas returns false, so
     * the caller falls back to fetching.
     */
    private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
        boolean result = false;
        if (dataGroup != null) {
            Area[] mareas = dataGroup.getAreas();
            if (mareas != null) {
                this.areas = mareas;
                ClientTable[] mtables = dataGroup.getClientTables();
                updateInfo(mtables, 0);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void updateTableData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
        // Join data is refreshed first, whether or not the group is used; with a null pc it is
        // left unchanged.
        updateJoinTableInfo(pc);//更新联台信息
        if (!readGroupData(dataGroup) && pc != null) {
            // areas is overwritten with the fetch result before updateInfo, so the area pass runs
            // on the new list.
            Area[] mareas = pc.getAreaClient().
                    list(0, Integer.MAX_VALUE, 1);
            this.areas = mareas;
            ClientTable[] mtables = pc.getServiceClient().getTableState(0x7);
            // The client's state after the fetch decides the swap: tables are replaced only when
            // pc reports 0.
            updateInfo(mtables, pc.getState());
        }
    }

    @Override
    public int init(ModuleManager mm) {
        // mm has to be a PxClientModuleManager, or the cast throws ClassCastException.
        this.context = (PxClientModuleManager) mm;
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "Table";
    }

    @Override
    public String getName() {
        return "桌台";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    /**
     * Ignores tables whose area id is "外卖自动生成". A known name has the new data copied into the
     * existing object, so references held elsewhere see the change. An unknown name queues a full
     * reload and meanwhile adds a ClientTable-only map entry, which is not yet in the tables
     * array. The old state is read before copying so the check below can see a transition.
     */
    private synchronized void onTableChanged(Saveable data, int action) {
        if (data != null) {
            ClientTable table = (ClientTable) data;
            if (!"外卖自动生成".equals(table.getAreaId())) {
                String name = table.getName();
                ClientTable old = findClientTable(name);
                int tableState = 0;
                if (old != null) {
                    Log.d(TAG, "copy Table Info name = '%s' %d",
                            name, old.hashCode());
                    tableState = old.getState();
                    old.copyInfo(table);
                } else {
                    Log.d(TAG,
                            "notFound oldTable reload AllTable name = %s", name);
                    this.context.getClientTaskModule().addClientTask(this);
                    tableMap.put(table.getName(), new MTable(table));
                }
                //点击反结后跳转到点菜窗口
                if (context.getClientSetModule().getRSet().isSnack() &&
                        table.getName().contains("反结") &&
                        table.getAreaId().equals("反结") &&
                        table.getState() == 2 &&
                        tableState != table.getState()) {
                    // Runs only in snack mode, when a "反结" table in area "反结" has just moved into
                    // state 2. It switches to tab 1 only if that table's id matches this client's
                    // own table named uuid + "-反结".
                    ClientTable tableReport =
                            context.getClientTableModule().findClientTable(
                                    context.getClientSetModule().getUuid() + "-反结");
                    if (tableReport != null && tableReport.getId().equals(table.getId())) {
                        context.getMainViewModule().onShowTab(1);
                    }
                }
                //action为11时不更新未结金额
                if (action != 11) {
                    // Action 11 leaves the unpaid totals untouched; actions 1 and 5 refresh them.
                    updateNotBill();
                }
            }
        }
    }

    /**
     * Matches by id rather than name, then removes the table from both the array and the map. The
     * unpaid totals are refreshed even when data is null or no table matched.
     */
    private synchronized void onTableRemoved(Saveable data) {
        if (data != null) {
            ClientTable table = (ClientTable) data;
            ClientTable old = findClientTableById(table.getId());
            if (old != null) {
                tables = old.del(tables, old);
                tableMap.remove(old.getName());
            }
        }
        //桌台被删除后，未结单金额要更新
        updateNotBill();
    }

    /**
     * Registers two listeners on the event module. For join events (type 302), actions 1 and 5
     * insert or replace the record, action 3 removes it, and any other action or null data is
     * ignored.
     */
    @Override
    public void onAllModuleAdded() {
        //监听联台事件
        this.context.getClientEventModule().addListener(
                302, new ClientEventListener() {
                    @Override
                    public void dataChanged(int type, int action, int cid,
                                            Saveable<? extends Saveable<?>> data) {
                        Log.d(TAG,
                                "type=%d action=%d data=%s", type, action, data);
                        if (data != null) {
                            JoinTableInfo joinTableInfo = (JoinTableInfo) data;
                            switch (action) {
                                case 1:
                                case 5:
                                    updateJoinTableInfo(joinTableInfo);
                                    break;
                                case 3:
                                    removeJoinTable(joinTableInfo);
                                    break;

                            }
                        }

                    }
                });
        //监听Table事件
        this.context.getClientEventModule()
                .addListener(142,
                        new ClientEventListener() {
                            @Override
                            public void dataChanged(int type, int action, int cid,
                                                    Saveable data) {

                                // Actions 1, 5 and 11 update one table, action 3 removes one,
                                // action 7 queues a full reload through doTask, and every other
                                // action is ignored.
                                switch (action) {
                                    case 1:
                                    case 5:
                                    case 11:
                                        onTableChanged(data, action);
                                        break;
                                    case 3:
                                        onTableRemoved(data);
                                        break;
                                    case 7:
                                        //重新拉取桌台信息
                                        ClientTableModuleImpl.this.context
                                                .getClientTaskModule().addClientTask(
                                                ClientTableModuleImpl.this);
                                        //同时更新未结单
                                        updateNotBill();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
    }

    @Override
    public Area[] getAreas() {
        // Hands out the held array, not a copy.
        return areas;
    }

    @Override
    public ClientTable[] listClientTable() {
        return tables;
    }

    @Override
    public Table findTable(String name) {
        // Null when the name is unknown or only the ClientTable side exists for it.
        MTable table = tableMap.get(name);
        return table == null ? null : table.table;
    }

    @Override
    public ClientTable findClientTable(String name) {
        // Null when the name is unknown or only the area Table side exists for it.
        MTable table = tableMap.get(name);
        return table == null ? null : table.clientTable;
    }

    @Override
    public void updateNotBill() {
        //快餐模式不需要更新
        if (context.getClientSetModule().getRSet().isSnack() == false) {
            if (getInfoIng == false) {
                getInfoIng = true;
                context.getClientTaskModule().addClientTask(new ClientTask() {
                    @Override
                    public void doTask(PxClient pc) {
                        try {
                            updateDutyInfo(pc);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        } finally {
                            getInfoIng = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs at least two entries from the server; a null or shorter result is logged with the
     * client's error text and the view is left unchanged. A valid result is passed to the UI
     * thread through invokeLater. The return value is 0 in every case.
     */
    private int updateDutyInfo(PxClient pc) {
        final String[] unBillInfo = pc.getServiceClient().getUnBillInfo(0);
        if (unBillInfo == null || unBillInfo.length < 2) {
            Log.e(TAG, "获取未结信息失败，%s", ErrManager.getErrStr(pc.getState()));
        } else {
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateDutyInfo(unBillInfo);
                }
            });
        }
        return 0;
    }

    /**
     * Entry 0 is taken as the unpaid count and entry 1 as the unpaid amount; both are set before a
     * single layout call, and this runs on the UI thread.
     */
    private void updateDutyInfo(String[] unBillInfo) {
        String unBillMoneyCount = unBillInfo[0];
        String unBillMoneyMoney = unBillInfo[1];
        Log.d(TAG, "updateDutyInfo unBillMoneyCount=%s unBillMoneyMoney=%s",
                unBillMoneyCount, unBillMoneyMoney);
        context.getTableViewModule().setNotBillMoneyCount(unBillMoneyCount);
        context.getTableViewModule().setNotBillMoneyNum(unBillMoneyMoney);
        context.getTableViewModule().setNotBillMoneyDoLayout();
    }

    /**
     * 更新联台数据
     *
     * @param pc PX Client
     */
    public void updateJoinTableInfo(PxClient pc) {
        // The join map is replaced only when the list is non-null and the client reports state 0;
        // otherwise the old records stay. Clearing before refilling drops joins that no longer
        // exist, and a repeated id keeps the later record.
        if (pc != null) {
            JoinTableInfo[] joinTableInfos = pc.getJoinTableClient().listJoinTable(0, Integer.MAX_VALUE);
            if (joinTableInfos != null && pc.getState() == 0) {
                Log.d(TAG,
                        "更换联台内存数据");
                joinTableMap.clear();
                for (int i = 0; i < joinTableInfos.length; i++) {
                    JoinTableInfo joinTableInfo = joinTableInfos[i];
                    joinTableMap.put(joinTableInfo.getId(), joinTableInfo);
                }
            }
        }
    }

    @Override
    public ClientTable[] getClientTablesByJoinId(long id) {
        ArrayList<ClientTable> ret = new ArrayList<>();
        JoinTableInfo joinTableInfo = joinTableMap.get(id);
        if (joinTableInfo != null) {
            String[] tableNames = joinTableInfo.getTableNames();
            for (int i = 0; i < ArrayTool.arrayLength(tableNames); i++) {
                ClientTable mClientTable = findClientTable(tableNames[i]);
                if (mClientTable != null) {
                    ret.add(mClientTable);
                }
            }
        }
        return ret.toArray(new ClientTable[ret.size()]);
    }

    @Override
    public ClientTable[] getAllClientTablesNotInJoinTable() {
        // Starts from a list of all tables and removes every member of every cached join. A table
        // that belongs to several joins is removed once per join, which is harmless. The result is
        // null when toList yields null for the tables.
        ArrayList<ClientTable> ret = ArrayTool.toList(this.tables);
        if (ret != null) {
            if (!joinTableMap.isEmpty()) {
                //排除联台里面的table
                Iterator<Map.Entry<Long, JoinTableInfo>> iter = joinTableMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, JoinTableInfo> entry = iter.next();
                    JoinTableInfo joinTableInfo = entry.getValue();
                    if (joinTableInfo != null) {
                        String[] tableNames = joinTableInfo.getTableNames();
                        for (int i = 0; i < ArrayTool.arrayLength(tableNames); i++) {
                            ClientTable mClientTable = findClientTable(tableNames[i]);
                            if (mClientTable != null) {
                                ret.remove(mClientTable);
                            }
                        }
                    }
                }
            }
            return ret.toArray(new ClientTable[ret.size()]);
        }
        return null;
    }

    @Override
    public ClientTable[] getAllClientTablesInJoinTable() {
        // A table that appears in two joins is added twice.
        ArrayList<ClientTable> ret = new ArrayList<>();
        if (!joinTableMap.isEmpty()) {
            //收集联台里面的table
            Iterator<Map.Entry<Long, JoinTableInfo>> iter = joinTableMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, JoinTableInfo> entry = iter.next();
                JoinTableInfo joinTableInfo = entry.getValue();
                if (joinTableInfo != null) {
                    String[] tableNames = joinTableInfo.getTableNames();
                    for (int i = 0; i < ArrayTool.arrayLength(tableNames); i++) {
                        ClientTable mClientTable = findClientTable(tableNames[i]);
                        if (mClientTable != null) {
                            ret.add(mClientTable);
                        }
                    }
                }
            }
        }
        return ret.toArray(new ClientTable[ret.size()]);
    }

    @Override
    public JoinTableInfo[] listJoinTableInfo() {
        // Records come out in ascending join id.
        ArrayList<JoinTableInfo> ret = new ArrayList<>();
        Iterator<Map.Entry<Long, JoinTableInfo>> iter = joinTableMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, JoinTableInfo> entry = iter.next();
            JoinTableInfo joinTableInfo = entry.getValue();
            ret.add(joinTableInfo);
        }
        return ret.toArray(new JoinTableInfo[ret.size()]);
    }

    /**
     * Event-driven insert or replace, keyed by join id.
     */
    public void updateJoinTableInfo(JoinTableInfo joinTableInfo) {
        if (joinTableInfo != null) {
            joinTableMap.put(joinTableInfo.getId(), joinTableInfo);
        }
    }

    /**
     * Removes and logs only when the id is cached.
     */
    public void removeJoinTable(JoinTableInfo joinTableInfo) {
        if (joinTableInfo != null && joinTableMap.containsKey(joinTableInfo.getId())) {
            joinTableMap.remove(joinTableInfo.getId());
            Log.d(TAG, "删除联台 %s", joinTableInfo.getName());
        }
    }

    @Override
    public boolean checkTables() {
        //检查联台之外是否有状态不为0和4的普通桌台
        ClientTable[] mTables = getAllClientTablesNotInJoinTable();
        if (mTables != null) {
            for (int i = 0; i < mTables.length; i++) {
                ClientTable table = mTables[i];
                if (table != null &&
                        table.getState() != 0
                        && table.getState() != 4
                        && !table.getName().endsWith("反结")
                        && !table.getName().startsWith("P")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setGetInfoIng(boolean getInfoIng) {
        // Lets other code clear or set the flag that gates updateNotBill.
        this.getInfoIng = getInfoIng;
    }

    // Table信息并集
    private static class MTable {
        ClientTable clientTable;
        Table table;

        private MTable(ClientTable clientTable) {
            this.clientTable = clientTable;
        }

        public MTable(Table table) {
            this.table = table;
        }
    }
}
