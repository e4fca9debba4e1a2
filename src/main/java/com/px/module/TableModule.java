/*
 * Declares the operations of a table module over areas and the tables inside them. These cover
 * lookups by name, id or display name, listing with paging or state filters, and adding, modifying
 * and deleting areas and tables. They also cover table-state queries and clearing. Most lookups
 * and modifyTable also come in a NoLock form, beside explicit lockRead/unLockRead and
 * lockWrite/unLockWrite calls and a boolean lock argument on addArea, addTable, delArea and
 * delReoptTable.
 */
package com.px.module;

import com.chen.db.Manager;
import com.chen.io.DataOutput;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public interface TableModule extends com.chen.module.Module {
    public void markSave();
    public Manager<Area> getAreaManager();
    public String listAllTable();
    public void updateArea(ArrayList<Area> areas);
    public Area[] listArea();
    public Table findTableByName(String tablename);
    public Table findTableByNameNoLock(String name);
    public Table findTableById(String id);
    public Table findTableByIdNoLock(String id);
    public Table findTableByDisplayNameNoLock(String displayName);
    public void addOrModifyTable(String tableArea, Table tb);
    public void delTable(long tid);

    public boolean delReoptTable(Table tb, boolean lock);
    public int tableSize();
    public int delArea(String areaid, boolean lock);
    public int modifyArea(
            String areaid, String areaname, String tabid,
            String tabname, int tabcount);
    public void lockWrite();
    
    public void checkTableState();
    public void clearTableState();
    public int addArea(String areaid, String areaname, String tabid, int tabcount, boolean lock);
    public int addTable(String tableArea, Table table, boolean lock);
    public int modifyTable(String areaid, String tableid, Table tb);
    
    public Area findByID(String ID);
    public Area findByName(String name, boolean autoCreate);
    
    public int modifyTableNoLock(String areaid, String tableid, Table tb);
    
    public String getTableState(String tabName, User user);
    public List<Table> listTable(String areaId);
    
    /**
     * This listTable overload filters by a table name and two state integers; the (int, int)
     * overload below pages by index and size instead, and the String one above takes an area id.
     */
    public List<Table> listTable(String tabName, int state, int otherState);
    
    public List<Table> listTable(int index, int size);
    
    public int getTableCount();
    
    public int delTable(String areaid, String tableid);
    public String listIdleTable();
    public void unLockWrite();
    
    public void lockRead();
    public void unLockRead();
    
    public void genSnackTable(String num, String name);
    
    /**
     * Unlike the overload that returns a String for one table and user, this one writes into the
     * given DataOutput, takes len alongside it and returns an int.
     */
    public int getTableState(DataOutput out, int len);
}
