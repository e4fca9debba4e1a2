/*
 * Keeps the persistent list of dining areas, each owning its tables, in a file-backed store
 * inherited from DataManager, and mirrors every table in three in-memory indexes keyed by sort id,
 * name and display name. Each edit changes the area's table list and the indexes together, saves
 * the affected area and reports the change through EventModule.tableChanged with a numeric event
 * code. The indexes are rebuilt from the stored areas by minitMap on construction, in initMap,
 * after updateArea, and when a name or display-name lookup misses. Many public methods take a lock
 * flag so callers already holding this manager's read or write lock can skip locking. Table state
 * is derived from the attached ServerOrder by checkTableState, and areas with id "反结" or name
 * "反结区" get separate handling.
 */
package com.px.table;

import com.chen.db.DataDB;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 区域管理 ~
 */
public class AreaManager extends DataManager<Area> {

    private static final String TAG = "AreaManager";
    /**
     * Shared by every empty result, so callers must treat returned lists as read-only or they
     * would change later empty answers.
     */
    private final List<Table> EMPTY_TABLE = new ArrayList<>();
    /**
     * Index of every table by sort id, filled by minitMap and kept in step by each add, delete and
     * modify path; when two tables share a sort id, the one met later wins.
     */
    private final HashMap<String, Table> sortIdMap = new HashMap<>(256);
    /**
     * Index by table name; like the other two indexes it is only as fresh as the last minitMap or
     * targeted update.
     */
    private final HashMap<String, Table> nameMap = new HashMap<>(256);
    /**
     * Index by display name; tables that share a display name overwrite each other here.
     */
    private final HashMap<String, Table> displayNameMap = new HashMap<>(256);
    /**
     * Raised by genUuid after a migration or bulk replace, and read and cleared once by the next
     * checkTableState so tables can be re-marked as pre-printed.
     */
    private boolean needPrePrint = false;
    private final EventModule eventModule;
    private final PxModuleManager context;

    /**
     * eventModule and context are assigned before super.init so they are already set if init calls
     * back into this class's overrides; minitMap then indexes whatever data init loaded.
     */
    public AreaManager(PxModuleManager context, String dbfile, String tableName) {
        this.eventModule = context.getEventModule();
        this.context = context;
        super.init(context, dbfile, tableName, Area.READER);
        minitMap();
    }

    /**
     * Renumbers uuids by list position starting at 1, so three areas get uuids 1, 2 and 3, and
     * flags that the next checkTableState must replay pre-print states.
     */
    private void genUuid(List<Area> datas) {
        needPrePrint = true;

        for(int i = 0; i < datas.size(); i++) {
            Area area = datas.get(i);
            area.setUuid(i + 1);
        }
    }

    /**
     * Builds the file store with this manager as listener and a migration hook: data stored under
     * a version below 49 gets fresh position-based uuids through genUuid before use.
     */
    @Override
    protected DataDB<Area> newFileDB(PxModuleManager context, String dbfile, Area reader) {
        FileAllSaveManager<Area> ret = new FileAllSaveManager<Area>(reader, dbfile, true, null, this) {
            @Override
            protected void versionChanged(int oldVersion, ArrayList<Area> datas) {
                if(oldVersion < 49) {
                    if(datas != null) {
                        genUuid(datas);
                    }
                }
            }
        };
        ret.setIdType(3);
        return ret;
    }

    /**
     * Clears and refills the three table indexes from the stored areas, also pointing each table
     * back at its owning area.
     */
    private void minitMap() {
        try {

            sortIdMap.clear();
            nameMap.clear();
            displayNameMap.clear();

            List<Area> datas = db.getDatas();
            for(int i = 0; i < datas.size(); i++) {

                Area area = datas.get(i);
                List<Table> tables = area.getTables();

                int end = tables.size();
                for(int j = 0; j < end; j++) {
                    Table table = tables.get(j);
                    table.setArea(area);

                    // put returns the table previously held under this sort id, which is how
                    // duplicates are detected; the newer table still replaces it in all three
                    // maps.
                    Table old = sortIdMap.put(table.getSortId(), table);
                    nameMap.put(table.getName(), table);
                    displayNameMap.put(table.getDisplayName(), table);

                    if (old != null) Log.e(TAG, "double TableId %s", table.getSortId());
                }

            }

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Linear scan over areas by exact name; an empty or null name returns null without locking,
     * and lock=false is for callers already holding a lock.
     */
    public Area findByName(String name, boolean lock) {
        if (StringTool.isNotEmpty(name)) {

            try {

                // The lock is taken inside the try so the finally releases it only when lock is
                // true, matching how it was acquired.
                if(lock) {
                    lockRead();
                }

                List<Area> list = db.getDatas();

                int end = list.size();
                for(int i = 0; i < end; i++) {
                    Area area = list.get(i);
                    if (name.equals(area.getName())) {
                        return area;
                    }
                }

            } finally {
                if(lock) {
                    unLockRead();
                }
            }

        }

        return null;
    }

    /**
     * Linear scan comparing each stored area id with the given id; returns the first match or
     * null.
     */
    public Area findByID(String id, boolean lock) {

        try {

            if(lock) {
                lockRead();
            }

            List<Area> list = db.getDatas();

            int end = list.size();
            for(int i = 0; i < end; i++) {
                Area area = list.get(i);
                if (area.getId().equals(id)) {
                    return area;
                }
            }

        } finally {
            if(lock) {
                unLockRead();
            }
        }

        return null;
    }

    /**
     * Hook run after the store is cleared: sends event 7 with Table.READER as the payload, logging
     * rather than propagating listener errors.
     */
    @Override
    protected void endDBclear() {
        try {
            eventModule.tableChanged(7, Table.READER);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Hook run before the store is cleared; empties the indexes so no table of a removed area can
     * still be found.
     */
    @Override
    protected void preDBclear() {
        sortIdMap.clear();
        nameMap.clear();
        displayNameMap.clear();
    }

    /**
     * Creates an area whose id equals its name and returns 0, or 10076 without changes when an
     * area of that name already exists.
     */
    public int add(String name, String floor, String memo, int useState, boolean lock) {
        Log.d(TAG, "addArea(%s)", name);
        int ret = 0;

        Area area = findByName(name, lock);

        // The duplicate check runs before the write lock is taken, so it sees the data as of the
        // read.
        if (area != null) return 10076;

        area = new Area();
        area.setName(name);
        area.setId(name);
        area.setFloor(floor);
        area.setMemo(memo);
        area.setUseState(useState);
        area.setUpTime(TimeTool.currentTimeMillis());

        if(lock) {
            lockWrite();
        }
        try {
            // The uuid is drawn from the store's counter inside the write lock so two concurrent
            // adds cannot take the same value.
            area.setUuid(db.nextId());
            db.add(area);
        } finally {
            if(lock) {
                unLockWrite();
            }
        }

        return ret;
    }

    /**
     * Removes the area with the given id and drops its tables from the indexes; returns 10078 when
     * no such area exists, else 0 after event 7.
     */
    public int del(String id, boolean lock) {

        int result;
        Area area = findByID(id, lock);

        if (area == null) {
            result = 10078;
        } else {
            if(lock) {
                lockWrite();
            }
            try {
                delArea(area);
            } finally {
                if(lock) {
                    unLockWrite();
                }
            }

            // The event is sent after the write lock is released so listeners do not run while
            // holding it.
            eventModule.tableChanged(7, Table.READER);
            result = 0;
        }

        return result;
    }

    /**
     * Callers must hold the write lock or otherwise own the data; removes the area from the store,
     * then each of its tables from all three indexes by its current keys.
     */
    private void delArea(Area area) {
        db.remove(area);

        List<Table> tbs = area.getTables();
        int end = tbs.size();
        for(int i = 0; i < end; i++) {
            Table t = tbs.get(i);

            sortIdMap.remove(t.getSortId());
            nameMap.remove(t.getName());
            displayNameMap.remove(t.getDisplayName());
        }
    }

    /**
     * Always locks; name must be non-null since equals is called on it, and the uniqueness check
     * only runs when the name changes, giving 10076 on a clash.
     */
    public int modify(String id, String name, String floor, String memo, int useState) {

        int result;
        Area area = findByID(id, true);

        if (area == null) {
            result = 10078;
        } else {

            // Keeping the same name skips the lookup, otherwise the area would find itself and be
            // reported as a duplicate.
            if (!name.equals(area.getName())) {
                Area ng = findByName(name, true);
                if (ng != null) return 10076;
            }

            lockWrite();
            try {
                // The id is left unchanged, so after a rename the area is still found by its
                // original id.
                area.setName(name);
                area.setFloor(floor);
                area.setMemo(memo);
                area.setUseState(useState);
                area.setUpTime(TimeTool.currentTimeMillis());

                db.save(area);
            } finally {
                unLockWrite();
            }

            result = 0;
        }

        return result;
    }

    /**
     * Looks a table up by name in the index and, on a miss, rebuilds the indexes and tries once
     * more before returning null.
     */
    public Table findTableByName(String name, boolean lock) {
        if (StringTool.isNotEmpty(name)) {

            try {

                if(lock) {
                    lockRead();
                }

                Table table = nameMap.get(name);

                if (table == null) {
                    // A rebuild writes the maps, so with lock=true the read lock is swapped for
                    // the write lock around minitMap.
                    if(lock) {
                        unLockRead();
                        lockWrite();
                    }
                    try {
                        minitMap();
                        return nameMap.get(name);
                    } finally {
                        if(lock) {
                            unLockWrite();
                            // The read lock is taken back so the outer finally's unLockRead still
                            // matches one held read lock.
                            lockRead();
                        }
                    }
                }

                return table;
            } finally {
                if(lock) {
                    unLockRead();
                }
            }

        }

        return null;
    }

    /**
     * Display-name lookup with the same miss-then-rebuild fallback as findTableByName, but
     * minitMap runs while holding only the read lock.
     */
    public Table findTableByDisplayName(String displayName, boolean lock) {
        if (StringTool.isNotEmpty(displayName)) {

            try {

                if(lock) {
                    lockRead();
                }

                Table table = displayNameMap.get(displayName);

                if (table == null) {
                    minitMap();
                    return displayNameMap.get(displayName);
                }

                return table;
            } finally {
                if(lock) {
                    unLockRead();
                }
            }

        }

        return null;
    }

    /**
     * Index lookup by name for callers already holding a lock, rebuilding the indexes once on a
     * miss.
     */
    public Table findTableByNameNoLock(String name) {
        if (StringTool.isNotEmpty(name)) {

            Table table = nameMap.get(name);
            if (table == null) {
                minitMap();
                return nameMap.get(name);
            }

            return table;
        }

        return null;
    }

    /**
     * Index lookup by display name for callers already holding a lock, rebuilding the indexes once
     * on a miss.
     */
    public Table findTableByDisplayNameNoLock(String displayName) {
        if (StringTool.isNotEmpty(displayName)) {

            Table table = displayNameMap.get(displayName);
            if (table == null) {
                minitMap();
                return displayNameMap.get(displayName);
            }

            return table;
        }

        return null;
    }

    /**
     * Adds a table to an area after three checks in order: 10078 if the area id is unknown, 10079
     * if the name is taken, 10127 if the sort id is taken; 0 on success.
     */
    public int addTable(String areaId, String id, String name, int number, int type, String waiter, String memo, int useState, String displayName, boolean sendEvent) {

        int result;
        Area area = findByID(areaId, true);

        if (area == null) {
            result = 10078;
        } else {

            Table old = findTableByName(name, true);
            if (old != null) {
                result = 10079;
            } else  if(findTableById(id, true) != null) {
                result = 10127;
            } else {
                Table table = new Table();
                table.setName(name);
                table.setDisplayName(displayName);
                table.setNumber(number);
                table.setType(type);
                table.setWaiter(waiter);
                table.setMemo(memo);
                table.setUseState(useState);
                area.setUpTime(TimeTool.currentTimeMillis());
                table.setArea(area);
                table.setSortId(id);

                // Indexes and area list are updated and the area saved under one write lock, so
                // readers never see a table indexed but missing from its area.
                lockWrite();
                try {
                    sortIdMap.put(table.getSortId(), table);
                    nameMap.put(table.getName(), table);
                    displayNameMap.put(table.getDisplayName(), table);
                    area.add(table);

                    db.save(area);
                } finally {
                    unLockWrite();
                }

                // With sendEvent false the caller is expected to report the change itself, for
                // example after a batch.
                if(sendEvent) {
                    eventModule.tableChanged(1, table);
                }

                result = 0;
            }
        }

        return result;
    }

    /**
     * Returns the area's own live table list, not a copy, or the shared empty list for an unknown
     * area id.
     */
    public List<Table> listTable(String areaId) {
        Area area = findByID(areaId, true);
        return area == null ? EMPTY_TABLE : area.getTables();
    }

    /**
     * Pages through one area's tables; size <= 0 or an unknown area gives the empty list.
     */
    public List<Table> listTable(String areaId, int start, int size) {
        if(size > 0) {
            Area area = findByID(areaId, true);
            if (area == null) {
                return EMPTY_TABLE;
            } else {
                List<Table> tables = area.getTables();
                if(tables == null) {
                    return tables;
                } else if(start != 0 || size < tables.size()) {
                    if(start < tables.size()) {
                        return tables.subList(start, Math.min(start + size, tables.size()));
                    } else  {
                        return EMPTY_TABLE;
                    }
                } else {
                    return tables;
                }
            }
        } else {
            return EMPTY_TABLE;
        }
    }

    /**
     * Collects tables across areas in stored order, skipping the first start and stopping at size.
     */
    public List<Table> listTable(int start, int size) {
        // index counts tables across all areas, so with areas of 3 and 4 tables, start 2 and size
        // 3 return the last table of the first area and the first two of the second.
        List<Table> result;
        if(size > 0) {
            ArrayList<Table> tableList = new ArrayList<>();
            result = tableList;

            List<Area> areas = db.getDatas();
            int areaSize = areas.size();
            int index = 0;
            for(int i = 0; i < areaSize; i++) {
                Area area = areas.get(i);
                List<Table> tables = area.getTables();
                int end = tables.size();
                for(int j = 0; j < end; j++) {
                    if(index++ < start) {
                        continue;
                    }
                    tableList.add(tables.get(j));
                    if(tableList.size() == size) {
                        return result;
                    }
                }
            }
        } else {
            result = EMPTY_TABLE;
        }
        return result;
    }

    /**
     * tableId is the table's sort id; returns 10078 for an unknown area, 10081 when the area
     * reports the table could not be removed, else 0.
     */
    public int delTable(String areaId, String tableId) {

        int result;
        Area area = findByID(areaId, true);

        if (area == null) {
            result = 10078;
        } else {
            int ret = area.del(tableId);
            if (ret == 0) {

                // The sort id index gives the table's other keys, which are needed to clear the
                // name and display-name entries.
                Table t = sortIdMap.remove(tableId);
                if(t != null) {
                    nameMap.remove(t.getName());
                    displayNameMap.remove(t.getDisplayName());
                }

                db.save(area);
                // Event 3 reports the removed table to listeners after the area is saved.
                eventModule.tableChanged(3, t);

                result = 0;
            } else {
                result = 10081;
            }
        }

        return result;
    }

    /**
     * Checks the area (10078), the table by its current sort id (10081), then name and new sort id
     * clashes (10079, 10127) before letting the area apply the edit.
     */
    public int modifyTable(String areaId, String tableId, String newId, String name, int number, int type, String waiter, String memo, int useState, String displayName) {
        int result;
        Area area = findByID(areaId, true);

        if (area == null) {
            result = 10078;
        } else {

            Table old = findTableById(tableId, true);

            if (old == null) {
                result = 10081;
            } else {

                // Each uniqueness check runs only when the value actually changes, so a table is
                // never reported as clashing with itself.
                if( ! old.getName().equals(name)) {
                    if(findTableByName(name, true) != null) {
                        return 10079;
                    }
                }

                if(!old.getSortId().equals(newId)) {
                    if(findTableById(newId, true) != null) {
                        return 10127;
                    }
                }

                // The area applies the field changes itself; a nonzero result is reported as 10081
                // and nothing is saved.
                int ret = area.modify(tableId, newId, name, number, type, waiter, memo, useState, displayName);

                if (ret == 0) {

                    area.setUpTime(TimeTool.currentTimeMillis());
                    db.save(area);
                    // Event 5 carries the table as found under tableId after the edit.
                    eventModule.tableChanged(5, findTableById(tableId, true));

                    result = 0;
                } else {
                    result = 10081;
                }
            }
        }

        return result;
    }

    /**
     * Counts tables in every area, including the one with id "反结".
     */
    public int tableSize() {
        int count = 0;
        List<Area> datas = db.getDatas();
        for(int i = 0; i < datas.size(); i++) {
            Area area = datas.get(i);
            count += area.size();
        }
        return count;
    }

    /**
     * Pure index lookup by sort id with no rebuild on a miss; null or empty id returns null
     * without locking.
     */
    public Table findTableById(String id, boolean lock) {
        Table table;
        if (id != null && id.length() > 0) {

            try {
                if(lock) {
                    lockRead();
                }
                table = sortIdMap.get(id);
            } finally {
                if(lock) {
                    unLockRead();
                }
            }

        } else {
            table = null;
        }

        return table;
    }

    /**
     * Same sort id lookup as findTableById for callers already holding a lock.
     */
    public Table findTableByIdNoLock(String id) {
        Table table;
        if (id != null && id.length() > 0) {
            table = sortIdMap.get(id);
        } else {
            table = null;
        }
        return table;
    }

    /**
     * Writes one record per table to dout and returns how many records were written in full;
     * option bits add fields, for example option 5 appends the timeout count and the first start
     * time.
     */
    public int getTableState(DataOutput dout, int option) {
        int count = 0;

        boolean countTimeOut = false;
        // A positive finish-food timeout becomes a cutoff instant: with a timeout of 600000 and
        // now at 1000000 the cutoff is 400000, and it is passed to getTimeOutCount.
        long timeOut = context.getSetModule().getSet().getFinishFoodTimeOut();
        if(timeOut > 0) {
            countTimeOut = true;
            timeOut = TimeTool.currentTimeMillis() - timeOut;
        }


        List<Area> datas = db.getDatas();
        for(int i = 0; i < datas.size(); i++) {
            Area area = datas.get(i);

            List<Table> tables = area.getTables();
            int size = tables.size();
            for(int j = 0; j < size; j++) {
                Table table = tables.get(j);

                ServerOrder order = table.getOrder();

                try {
                    dout.writeUTF(table.getSortId());
                    dout.writeUTF(table.getArea().getId());
                    dout.writeUTF(table.getName());
                    dout.writeUTF(table.getDisplayName());
                    // The opener of the current order is written in place of the table's waiter
                    // whenever an order is attached.
                    dout.writeUTF(order == null ? table.getWaiter() : order.getBaseOrder().getOpenerName());
                    dout.writeShort(table.getState());
                    dout.writeShort(table.getNumber());
                    dout.writeShort(order == null ? 0 : order.getPeople());
                    dout.writeLong(table.getStartTime());
                    dout.writeFloat(order == null ? 0 : order.getRealMoney());

                    // Bit 1 adds an int timeout count, which is 0 when no timeout is configured or
                    // no order is attached.
                    if((option & 1) > 0) {
                        dout.writeInt(countTimeOut && order != null ? order.getTimeOutCount(timeOut) : 0);
                    }

                    if((option & 2) > 0) {
                        // Bit 2 adds the order's deposit, written as null when there is no order.
                        Saveable.writeSaveable(dout, order == null ? null : order.getDeposit());
                    }

                    if((option & 4) > 0) {
                        dout.writeLong(order == null ? 0 : order.getBaseOrder().getFirstStartTime());
                    }


                    count++;
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }

            }
        }

        return count;
    }

    /**
     * Searches areas in order and skips the area whose id is "反结".
     */
    private Table findNotReoptTableByNameNoLock(List<Area> list, String name) {
        // Same area-by-area search as above, skipping id "反结", but matching by sort id through
        // Area.findById.
        int end = list.size();
        for(int i = 0; i < end; i++) {
            Area area = list.get(i);
            if(area.getId().equals("反结")) { continue; }

            Table table = area.findByName(name);
            if(table != null) { return table; }
        }
        return null;
    }

    private Table findNotReoptTableByIdNoLock(List<Area> list, String sortId) {
        int end = list.size();
        for(int i = 0; i < end; i++) {
            Area area = list.get(i);
            if(area.getId().equals("反结")) { continue; }

            Table table = area.findById(sortId);
            if(table != null) { return table; }
        }
        return null;
    }

    /**
     * Replaces all areas with the given list while carrying live state across. Under the write
     * lock, each incoming table takes the order, start time and state of the current table with
     * the same name, or failing that the same sort id, and that current table is reset to free
     * with no order.
     */
    public void updateArea(ArrayList<Area> areas) {
        if (areas != null) {
            lockWrite();
            try{

                //首先更新所有实时桌台
                List<Area> list = db.getDatas();
                // 根据 RLSB 更新实时数据 ;
                for (int j = 0; j < areas.size(); j++) {
                    // Incoming tables first get their area back-reference so later lookups through
                    // them land in the new area.
                    Area area = areas.get(j);
                    List<Table> tables = area.getTables();

                    int size = tables.size();
                    for(int k = 0; k < size; k++) {
                        Table table = tables.get(k);
                        table.setArea(area);
                    }

                    for(int k = 0; k < size; k++) {
                        Table table = tables.get(k);

                        //首先根据名称找,名称不存在才根据sortid找
                        Table old = findNotReoptTableByNameNoLock(list, table.getName());
                        // Matching by sort id is only tried when no name match exists outside the
                        // "反结" area.
                        if(old == null) {
                            old = findNotReoptTableByIdNoLock(list, table.getSortId());
                        }

                        if(old != null) {
                            table.setOrder(old.getOrder());
                            table.setStartTime(old.getStartTime());
                            table.setState(old.getState());

                            old.setOrder(null);
                            old.setState(Table.STATE_FREE);
                        }
                    }
                }

                // 下面处理反结数据 ~

                for (int i = 0; i < list.size(); i++) {
                    // A nonempty "反结" area is carried over whole. In other current areas, any
                    // table still holding an order had no match above, since matched tables lost
                    // their order, and it is appended to the incoming area of the same name.
                    Area area = list.get(i);
                    if(area.getId().equals("反结") && area.size() > 0) {
                        //反结区域的所有桌台保留 ...
                        areas.add(area);
                        continue;
                    }

                    List<Table> tables = area.getTables();
                    for (int j = 0; j < tables.size(); j++) {
                        Table table = tables.get(j);

                        ServerOrder order = table.getOrder();
                        if (order != null) {
                            //将订单追加到RLSB中
                            Area marea = findByName(areas, area.getName());
                            // When the incoming data has no area with that name, one is created
                            // copying the current area's name, id, floor, memo and use state.
                            if (marea == null) {
                                marea = new Area();
                                marea.setName(area.getName());
                                marea.setId(area.getId());
                                marea.setFloor(area.getFloor());
                                marea.setMemo(area.getMemo());
                                marea.setUseState(area.getUseState());

                                areas.add(marea);
                            }

                            marea.add(table);
                            table.setArea(area);
                        }
                    }
                }

            } finally {
                unLockWrite();
            }

            // The store is cleared outside the write lock, then genUuid renumbers the merged list
            // from 1 and flags a pre-print replay for the next checkTableState.
            db.clear();
            genUuid(areas);

            lockWrite();
            try {

                // Reloading the store and rebuilding the indexes share one write lock so no reader
                // sees the store and indexes out of step.
                db.add(areas.toArray(new Area[areas.size()]));
                minitMap();

            } finally {
                unLockWrite();
            }

            // initCurrentId runs after the reload so later nextId calls continue from the new
            // uuids.
            db.initCurrentId();

            try {
                eventModule.tableChanged(7, Table.READER);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * Derives each table's state from its order: no order means free, and reopen-type tables are
     * removed; an unordered order means open; a finished one means billed; otherwise 3 if
     * pre-printed, else 2.
     */
    public void checkTableState() {

        List<Area> datas = db.getDatas();
        boolean pre = needPrePrint;
        needPrePrint = false;

        // If delReoptTable removes the current table or its area from these lists, walking
        // backwards leaves the entries still to be visited at their indexes.
        for(int i = datas.size() - 1; i >= 0; i--) {

            Area area = datas.get(i);

            List<Table> tables = area.getTables();

            for(int j = tables.size() - 1; j >= 0; j--) {
                Table table = tables.get(j);

                ServerOrder order = table.getOrder();
                if(order != null) {
                    table.setStartTime(order.getBaseOrder().getStartTime());
                    if(!order.isOrdered()) {
                        table.setState(Table.STATE_OPEN);
                    } else {
                        if(order.getFinishTime() > 0) {
                            table.setState(Table.STATE_BILL);
                        } else {
                            // Only right after genUuid ran, a table stored in STATE_PRE_PRINT has
                            // its order marked pre-printed and saved, so the state survives
                            // renumbering.
                            if (pre && table.getState() == Table.STATE_PRE_PRINT) {
                                order.prePrint();
                                context.getOrderModule().save(order);
                            }
                            table.setState(order.isPrePrint() ?
                                    3 : 2);
                        }
                    }
                } else {
                    table.setState(Table.STATE_FREE);

                    if(table.getType() == Table.TYPE_REOPT) {
                        delReoptTable(table, true);
                    }
                }
            }
        }
    }

    /**
     * Only acts on tables whose area is named "反结区": removes the table from the indexes and its
     * area, sends event 3, then deletes the area when empty or saves it otherwise; returns whether
     * it acted.
     */
    public boolean delReoptTable(Table table, boolean lock) {
        Area area = table.getArea();
        if(area == null || !area.getName().equals("反结区")) {
            return false;
        } else {

            sortIdMap.remove(table.getSortId());
            nameMap.remove(table.getName());
            displayNameMap.remove(table.getDisplayName());

            int err = area.del(table.getSortId());

            if(err != 0) {
                Log.e(TAG, "删除反结桌台 %s 失败", table);
            }

            eventModule.tableChanged(3, table);
            if(area.size() == 0) {
                // Deleting the emptied area goes through del, which also sends event 7; lock is
                // passed on so callers already holding the write lock do not take it twice.
                del(area.getId(), lock);
            } else {
                db.save(area);
            }

            return true;
        }
    }

    /**
     * Returns the table's state text, or null when no table has that name even after an index
     * rebuild.
     */
    public String getTableState(String tableName, User user) {

        Table table = findTableByName(tableName, true);

        return table != null ? table.getStateString() : null;
    }

    /**
     * Groups the area's free tables by seat number into {number, count} pairs in first-seen order:
     * free tables with numbers 4, 4 and 6 give {4,2} and {6,1}.
     */
    private void listAreaIdleTable(ArrayList<int[]> map, Area area) {

        List<Table> tables = area.getTables();

        int size = tables.size();

        for(int i = 0; i < size; i++) {

            Table table = tables.get(i);

            if(table.getState() == Table.STATE_FREE) {//只有空闲的桌台 ...
                int num = table.getNumber();

                boolean have = false;

                for(int j = 0; j < map.size(); j++) {

                    int value[] = map.get(j);

                    if(value[0] == num) {
                        value[1] += 1;
                        have = true;
                        break;
                    }
                }

                if(!have) { //还没有
                    map.add(new int[]{num, 1});
                }
            }
        }
    }

    /**
     * Builds a text report under the read lock: each area name, then one line per seat number with
     * its free-table count.
     */
    public String listIdleTable() {

        StringBuilder sb = new StringBuilder();
        ArrayList<int[]> map = new ArrayList<>();

        lockRead();

        try {

            List<Area> list  = db.getDatas();

            for(int i = 0; i < list.size(); i++) {

                Area area = list.get(i);

                sb.append(area.getName()).append("\r\n");

                listAreaIdleTable(map, area);

                for(int j = 0; j < map.size(); j++) {

                    int value[] = map.get(j);

                    int num = value[0];

                    // Pads the number to three columns: 8 becomes "8  ", 12 becomes "12 ", and 100
                    // or more gets no padding.
                    sb.append(num).append(num > 99 ? "" : (num > 9 ? " " : "  ")); //空两个格式对齐

                    sb.append("人台   空闲 ").append(value[1]).append("\r\n");
                }

                // The grouping list is reused, so it is emptied after each area to keep counts per
                // area.
                map.clear();
            }

        } finally {
            unLockRead();
        }

        return sb.toString();
    }

    //列出所有的桌台
    public String listAllTable()
    {
        // One line per table: its name padded to four characters, then a code: 3 for STATE_BILL, 4
        // for state 9999, 1 for STATE_ORDER, otherwise the numeric state.
        StringBuilder sb = new StringBuilder();

        List<Area> list  = db.getDatas();

        for(int i = 0; i < list.size(); i++) {

            if(list.get(i) != null)
            {
                List<Table> tables = list.get(i).getTables();

                int size = tables.size();

                for (int j = 0; j < size; j++) {

                    Table table = tables.get(j);

                        if(table.getState() == Table.STATE_BILL) {
                            sb.append(filpBlank(table.getName(), 4)).append(" ").append("3").append("\r\n");
                        }
                        else if(table.getState() == 9999){
                            sb.append(filpBlank(table.getName(), 4)).append(" ").append("4").append("\r\n");
                        }
                        else if (table.getState() == Table.STATE_ORDER)
                        {
                            sb.append(filpBlank(table.getName(), 4)).append(" ").append("1").append("\r\n");
                        }
                        else
                        {
                            sb.append(filpBlank(table.getName(), 4)).append(" ").append(table.getState()).append("\r\n");
                        }
                }
            }

        }

        return sb.toString();
    }

    /**
     * Right-pads value with spaces up to len characters, so "A1" with len 4 becomes "A1  "; longer
     * values are returned unchanged.
     */
    private String filpBlank(String value ,int len )
    {
        StringBuilder sb = new StringBuilder();

        sb.append(value);

        if(value.length() < len)
        {
            for(int i = 0;i < len - value.length() ; i++)
            {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Current data version; the store's versionChanged hook compares stored data against it, and
     * data below 49 is renumbered.
     */
    @Override
    public int getVersion() {
        return 73;
    }

    /**
     * Under the write lock, deletes each area named "反结区" and frees every other table, dropping
     * its order, then sends event 7.
     */
    public void clearState() {
        lockWrite();

        try {
            List<Area> datas = db.getDatas();

            // Backwards iteration keeps the remaining indexes valid when delArea removes the
            // current area from the store's list.
            for(int i = datas.size() - 1; i >= 0; i--) {

                Area area = datas.get(i);

                if(area.getName().equals("反结区")) {
                    delArea(area);
                } else {
                    List<Table> tables = area.getTables();
                    int size = tables.size();
                    for (int j = 0; j < size; j++) {
                        Table t = tables.get(j);
                        t.setState(Table.STATE_FREE);
                        t.setOrder(null);
                    }
                }
            }
        } finally {
            unLockWrite();
        }

        eventModule.tableChanged(7, Table.READER);
    }

    /**
     * Linear scan by area id for callers already holding a lock.
     */
    @Override
    public Area findByIdNoLock(String id) {
        List<Area> list = db.getDatas();
        final int end = list.size();
        for(int i = 0; i < end; i++) {
            Area area = list.get(i);
            if(area.getId().equals(id)) {
                return area;
            }
        }
        return null;
    }

    /**
     * 统计桌台数量
     * @return 桌台数量
     */
    public int getTableCount() {
        // Unlike tableSize, tables in the area with id "反结" are left out of the count.
        int count = 0;

        List<Area> areas = db.getDatas();
        int areaSize = areas.size();
        for(int i = 0; i < areaSize; i++) {
            Area area = areas.get(i);
            if(!area.getId().equals("反结")) {
                count += area.size();
            }
        }

        return count;
    }

    /**
     * Returns the area named "自动生成", creating and storing it with a new uuid the first time; its
     * id equals its name.
     */
    private Area genSnackArea() {
        String name = "自动生成";

        Area area = findByName(name, true);
        if(area == null) {
            area = new Area();
            area.setName(name);
            area.setId(name);
            area.setUpTime(TimeTool.currentTimeMillis());
            area.setUuid(db.nextId());

            db.add(area);
        }

        return area;
    }

    /**
     * Creates a table whose name and sort id both equal uuid, in the "自动生成" area, unless one with
     * that sort id already exists; null, empty or longer than 6 characters returns at once.
     */
    public void genSnackTable(String uuid, String waiter) {
        if (uuid == null || uuid.isEmpty() || uuid.length() > 6) {
            return;
        }

        Table old = findTableById(uuid, true);
        if(old == null) {
            Table table = new Table();
            String name = uuid;
            table.setName(name);
            table.setDisplayName("");
            table.setNumber(1);
            table.setType(0);
            table.setWaiter(waiter);
            table.setMemo("");
            table.setUseState(0);
            table.setReal(1);

            Area area = genSnackArea();

            table.setArea(area);
            table.setSortId(uuid);

            lockWrite();
            try {
                // Indexes, area list and save share one write lock, as in addTable, and event 1
                // follows after it is released.
                sortIdMap.put(table.getSortId(), table);
                nameMap.put(table.getName(), table);
                displayNameMap.put(table.getDisplayName(), table);
                area.add(table);

                db.save(area);
            } finally {
                unLockWrite();
            }

            eventModule.tableChanged(1, table);
        }
    }


    //添加桌台
    public int addTable(String areaId, final Table table, boolean lock) {
        // Adds a caller-built table with the same checks and codes as the other addTable (10078,
        // 10079, 10127, 0) and always sends event 1.
        int result;

        Area area = findByID(areaId, lock);
        if (area == null) {
            result = 10078;
        } else {
            Table old = findTableByName(table.getName(), lock);
            if (old != null) {
                result = 10079;
            } else  if(findTableById(table.getSortId(), lock) != null) {
                result = 10127;
            } else {
                table.setArea(area);

                if(lock) {
                    lockWrite();
                }
                try {
                    sortIdMap.put(table.getSortId(), table);
                    nameMap.put(table.getName(), table);
                    displayNameMap.put(table.getDisplayName(), table);
                    area.add(table);

                    db.save(area);
                } finally {
                    if(lock) {
                        unLockWrite();
                    }
                }

                eventModule.tableChanged(1, table);

                result = 0;
            }
        }

        return result;
    }

    //修改桌台
    public int modifyTable(String areaId, String tableId, final Table table, boolean lock) {
        // Overwrites an existing table, found by its current sort id, with fields from the given
        // table, moving it between areas when areaId differs; codes match the other modifyTable.
        int result;
        Area area = findByID(areaId, lock);

        if (area == null) {
            result = 10078;
        } else {

            Table old = findTableById(tableId, lock);

            if (old == null) {
                result = 10081;
            } else {

                String name = table.getName();
                if( !old.getName().equals(name)) {
                    if(findTableByName(name, lock) != null) {
                        return 10079;
                    }
                }

                String newId = table.getSortId();
                if(!old.getSortId().equals(newId)) {
                    // This clash check always locks, whatever the lock flag says.
                    if(findTableById(newId, true) != null) {
                        return 10127;
                    }
                }

                if(lock) {
                    lockWrite();
                }

                try {
                    // When the target area differs, the table leaves its old area's list and joins
                    // the new one; only the target area is saved.
                    if (area != old.getArea()) {
                        old.getArea().del(old.getSortId());
                        area.add(old);
                    }

                    // Entries under the old keys are removed before the fields change and re-added
                    // afterwards, so no index keeps a stale name or display name.
                    sortIdMap.remove(old.getSortId());
                    nameMap.remove(old.getName());
                    displayNameMap.remove(old.getDisplayName());

                    old.setId(table.getId());
                    old.setName(table.getName());
                    old.setDisplayName(table.getDisplayName());
                    old.setArea(area);
                    old.setWaiter(table.getWaiter());
                    old.setMemo(table.getMemo());
                    old.setNumber(table.getNumber());
                    old.setReal(table.getReal());
                    old.setCommission(table.getCommission());
                    old.setMinMoney(table.getMinMoney());
                    old.setServiceChargeId(table.getServiceChargeId());

                    sortIdMap.put(old.getSortId(), old);
                    nameMap.put(old.getName(), old);
                    displayNameMap.put(old.getDisplayName(), old);

                    area.setUpTime(TimeTool.currentTimeMillis());

                    db.save(area);
                } finally {
                    if(lock) {
                        unLockWrite();
                    }
                }

                eventModule.tableChanged(5, findTableById(tableId, lock));

                result = 0;

            }
        }

        return result;
    }

    /**
     * Store hook for rebuilding the indexes; delegates to minitMap.
     */
    @Override
    protected void initMap() {
        minitMap();
    }

    /**
     * Removes the first table in the area whose numeric id equals tableId, clears its index
     * entries, saves the area and sends event 3; returns whether one was found.
     */
    private boolean delTable(Area area, long tableId) {
        List<Table> tables = area.getTables();
        int size = tables.size();
        boolean found = false;
        for(int i = 0; i < size; i++) {
            Table table = tables.get(i);
            if(table.getId() == tableId) {
                found = true;

                area.del(table);
                sortIdMap.remove(table.getSortId());
                nameMap.remove(table.getName());
                displayNameMap.remove(table.getDisplayName());
                db.save(area);

                eventModule.tableChanged(3, table);

                break;
            }
        }

        return found;
    }

    /**
     * Under the write lock, tries each area in turn and stops at the first that removed a table
     * with this numeric id.
     */
    public void delTable(long tableId) {

        lockWrite();

        try {

            List<Area> list = db.getDatas();
            for(int i = 0; i < list.size(); i++) {
                Area area = list.get(i);
                if(delTable(area, tableId)) {
                    break;
                }
            }

        } finally {
            unLockWrite();
        }
    }

    /**
     * Upserts a table by numeric id: any table with that id is deleted first, then the table is
     * put into the named area, which is created with floor "1" if missing.
     */
    public void addOrModifyTable(String areaName, Table table) {

        delTable(table.getId());

        Area area = findByName(areaName, true);
        if(area == null) {
            add(areaName, "1", "", 0, true);
            area = findByName(areaName, true);
        }

        if(area != null) {

            area.add(table);
            table.setArea(area);

            sortIdMap.put(table.getSortId(), table);
            nameMap.put(table.getName(), table);
            displayNameMap.put(table.getDisplayName(), table);

            eventModule.tableChanged(1, table);
            // Orders are bound before checkTableState so the state derived for the new table
            // reflects them; the area is saved after that.
            context.getOrderModule().bindTable();
            checkTableState();
            db.save(area);

            // A table that comes out of checkTableState not free gets an extra event 5 so
            // listeners see its state as well as its arrival.
            if(table.getState() != Table.STATE_FREE) {
                eventModule.tableChanged(5, table);
            }

        }
    }

    /**
     * Resets every table to free with no order under the store's own write lock, and removes
     * reopen-type tables through delReoptTable with lock=false.
     */
    public void clearTableState() {
        List<Area> datas = db.getDatas();

        db.lockWrite();
        try {
            for(int i = datas.size() - 1; i >= 0; i--) {
                Area area = datas.get(i);
                boolean reopt = area.getName().equals("反结区");

                boolean save = false;
                List<Table> tables = area.getTables();
                for(int j = tables.size() - 1; j >= 0; j--) {
                    Table table = tables.get(j);
                    if(table.getOrder() != null || table.getState() != Table.STATE_FREE) {
                        table.setState(Table.STATE_FREE);
                        table.setOrder(null);
                        save = true;
                    }
                    if(table.getType() == Table.TYPE_REOPT) {
                        delReoptTable(table, false);
                    }
                }

                // Areas named "反结区" are not saved here since delReoptTable already saves or
                // deletes them; other areas are saved only when a table changed.
                if(save && !reopt) {
                    db.save(area);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            db.unLockWrite();
        }

    }

    /**
     * The store identifies areas by uuid; null maps to 0.
     */
    @Override
    public long getId(Area t) {
        return t == null ? 0 : t.getUuid();
    }

    /**
     * Finds an area by name in an arbitrary list, skipping null entries; name must be non-null.
     */
    private Area findByName(List<Area> areas, String name) {

        int end =areas.size();

        for(int i = 0; i < end; i++) {
            Area area = areas.get(i);
            if(area != null && name.equals(area.getName())) {
                return area;
            }
        }

        return null;
    }
}
