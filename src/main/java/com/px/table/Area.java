/*
 * Holds one dining area and the tables in it, with two binary formats and a JSON form. The
 * versioned read/write pair has the same layout as the unversioned pair, except that uuid is
 * present only when the version exceeds 48. The table list is serialised through Table's own
 * methods. The lookup, delete and modify helpers scan the list in order, matching tables by name
 * or by sort id, and report success as 0 and failure as 1.
 */
package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Area extends Saveable<Area> {
    /**
     * Shared blank instance; its newObject and newArray create fresh areas and arrays.
     */
    public static final Area READER = new Area();

    public Area() {
    }

    private String id = "";
    private String name = "";
    private String floor = "";
    private String memo = "";
    /**
     * 0 shows as 正常 in getUseStateString, and any other value shows as 停用.
     */
    private int usetState = 0;
    /**
     * Final: setTables and read replace the contents, not the list, so a list returned by
     * getTables stays live and reflects later changes.
     */
    private final ArrayList<Table> tables = new ArrayList<Table>();
    private long upTime = 0;
    private long uuid = 0;

    public Area(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public Area newObject() {
        return new Area();
    }

    @Override
    public Area[] newArray(int length) {
        return new Area[length];
    }

    /**
     * The field order must match read(DataInput, int). Returns false if any write throws, possibly
     * after part of the record has already been written.
     */
    @Override
    public boolean write(DataOutput dout, int ver) {
        boolean ret = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(floor);
            dout.writeUTF(memo);
            dout.writeInt(usetState);
            writeSaveableList(dout, tables, ver);
            dout.writeLong(upTime);
            // Versions 48 and below carry no uuid, so such a record is 8 bytes shorter.
            if (ver > 48) {
                dout.writeLong(uuid);
            }
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din, int ver) {
        boolean ret = false;
        try {
            id = din.readUTF();
            name = din.readUTF();
            floor = din.readUTF();
            memo = din.readUTF();
            usetState = din.readInt();
            // When readArray returns null, the existing tables are kept rather than cleared.
            Table[] ts = Table.READER.readArray(din, ver);
            if (ts != null) {
                tables.clear();
                tables.addAll(Arrays.asList(ts));
            }
            upTime = din.readLong();
            // At version 48 or below, uuid is not reset and keeps whatever value this instance
            // already had.
            if (ver > 48) {
                uuid = din.readLong();
            }
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Always includes uuid. This matches read(DataInput), but not the versioned form at versions
     * of 48 or less.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(floor);
            dout.writeUTF(memo);
            dout.writeInt(usetState);
            writeSaveableList(dout, tables);
            dout.writeLong(upTime);
            dout.writeLong(uuid);
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Returns false when any read throws; fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            id = din.readUTF();
            name = din.readUTF();
            floor = din.readUTF();
            memo = din.readUTF();
            usetState = din.readInt();
            Table[] ts = Table.READER.readArray(din);
            if (ts != null) {
                tables.clear();
                tables.addAll(Arrays.asList(ts));
            }
            upTime = din.readLong();
            uuid = din.readLong();
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFloor() {
        return floor;
    }

    public String getMemo() {
        return memo;
    }

    public int getUseState() {
        return usetState;
    }

    public List<Table> getTables() {
        return tables;
    }

    public int size() {
        return tables.size();
    }

    public long getUpTime() {
        return upTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUseState(int usetState) {
        this.usetState = usetState;
    }

    /**
     * Copies the given elements into the owned list, so later changes to the argument do not
     * affect this area.
     */
    public void setTables(List<Table> tables) {
        this.tables.clear();
        this.tables.addAll(tables);
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public String getUseStateString() {
        return usetState == 0 ? "正常" : "停用";
    }

    public void add(Table table) {
        tables.add(table);
    }

    /**
     * Returns the first table whose name equals the argument, or null if none does.
     */
    public Table findByName(String name) {
        Table ret = null;
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            Table table = tables.get(i);
            if (table.getName().equals(name)) {
                ret = tables.get(i);
                break;
            }
        }
        return ret;
    }

    /**
     * Matches on the table's sort id, not its name; the first match wins.
     */
    public Table findById(String id) {
        Table ret = null;
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            Table table = tables.get(i);
            if (table.getSortId().equals(id)) {
                ret = tables.get(i);
                break;
            }
        }
        return ret;
    }

    /**
     * Removes only the first table with this sort id. Breaking right after remove keeps the cached
     * size from indexing past the shortened list.
     */
    public int del(String tableId) {
        int ret = 1;
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            Table table = tables.get(i);
            if (table.getSortId().equals(tableId)) {
                ret = 0;
                tables.remove(i);
                break;
            }
        }
        return ret;
    }

    /**
     * Matches by identity, not equals, so only that exact instance is removed.
     */
    public int del(Table table) {
        int ret = 1;
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            Table t = tables.get(i);
            if (t == table) {
                ret = 0;
                tables.remove(i);
                break;
            }
        }
        return ret;
    }

    /**
     * Finds the table by its current sort id, then overwrites every listed field, including the
     * sort id itself with newId. Returns 1 and changes nothing when no table matches.
     */
    public int modify(String tableId, String newId, String name, int number,
                      int type, String waiter, String memo, int useState, String displayName) {
        int ret = 1;
        Table old = findById(tableId);
        if (old != null) {
            ret = 0;
            old.setName(name);
            old.setSortId(newId);
            old.setNumber(number);
            old.setDisplayName(displayName);
            old.setType(type);
            old.setWaiter(waiter);
            old.setMemo(memo);
            old.setUseState(useState);
        }
        return ret;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns null instead of the object if any put throws. The tables list is passed to put as
     * is.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("name", name);
            dout.put("floor", floor);
            dout.put("memo", memo);
            dout.put("useState", usetState);
            dout.put("tables", tables);
            dout.put("upTime", upTime);
            dout.put("uuid", uuid);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }
}
