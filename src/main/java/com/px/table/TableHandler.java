/*
 * Serves the table requests of message group "142": listing, counting, adding, modifying and
 * deleting tables, reporting a snack terminal's table name, and locking or unlocking a table. Each
 * action checks a permission first and, when the check fails, returns the session's stored result;
 * otherwise it calls TableModule and replies with a success code or with the module's nonzero
 * error code. Table fields arrive either as plain arguments read in sequence by readTable or as a
 * base64 Table decoded with the client's protocol version. Locks are stored on the Table objects
 * that TableModule finds by name, and each session keeps a count of the locks it takes.
 */
package com.px.table;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.session.BaseHandler;

import java.util.List;

/**
 * 台位信息 处理器
 */
public class TableHandler extends BaseHandler {
    /**
     * Taken once from the module manager at construction and used by every action.
     */
    private final TableModule tableModule;

    /**
     * 初始化
     *
     * @param context 模块管理器
     */
    public TableHandler(PxModuleManager context) {
        super("142", context);
        tableModule = context.getTableModule();
    }

    @Override
    protected int subProcess(Session ci, MessageSender message, StringArrayList list, int action) {
        int ret;
        // On success each action here replies with its own code plus one, e.g. action 17 replies
        // 18; any other action falls through to BaseHandler.
        switch (action) {
            case 11: //获取当前终端的台位名称
                ret = getSnackTableName(ci, message, list);
                break;
            case 13: //根据base64 代码添加台位信息
                ret = addTable(ci, message, list);
                break;
            case 15://根据base64 代码修改台位信息
                ret = modifyTable(ci, message, list);
                break;
            case 17: //锁定台位
                ret = lockTable(ci, message, list);
                break;
            case 19://台位解锁
                ret = unLockTable(ci, message, list);
                break;
            default:
                ret = super.subProcess(ci, message, list, action);
                break;
        }
        return ret;
    }

    /**
     * 台位信息列表
     */
    @Override
    protected int list(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        // The table list needs permission 900. The query arguments are start and size, or an area
        // id, start and size; rows of one area leave out the area name. The reply starts with 8.
        if (!checkPermission(ci, message, 900, list, 2)) {
            ret = ci.getRet();
        } else {
            boolean noArea = list.size() == 4;
            List<Table> tables = noArea ? tableModule.listTable(list.get(1), NumTool.atoi(list.get(2)), NumTool.atoi(list.get(3)))
                    : tableModule.listTable(NumTool.atoi(list.get(1)), NumTool.atoi(list.get(2)));
            int size = tables.size();
            // The capacity is one reply code plus seven values per row, or eight when the area
            // name is added; e.g. three tables of one area give 1 + 3 * 7 = 22 entries.
            StringArrayList objs = new StringArrayList(1 + size * (noArea ? 7 : 8));
            objs.add(8);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Table table = tables.get(i);
                    objs.add(table.getId());
                    objs.add(table.getName());
                    objs.add(table.getNumber());
                    objs.add(table.getTypeString());
                    objs.add(table.getWaiter());
                    objs.add(table.getMemo());
                    objs.add(table.getUseStateString());
                    if (!noArea) {
                        // Only the all-tables form carries the area name, read through each
                        // table's area.
                        objs.add(table.getArea().getName());
                    }
                }
            }
            ret = message.sendMsg(objs);
        }
        return ret;
    }

    @Override
    protected int del(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        // Deleting uses permission 102, the same as the plain add; success replies 4, otherwise
        // the module's code is sent.
        if (!checkPermission(ci, message, 102, list, 2)) {
            ret = ci.getRet();
        } else {
            // The first two arguments are passed to delTable as they stand.
            int ret1 = tableModule.delTable(list.get(1), list.get(2));
            ret = message.sendMsg(ret1 == 0 ? 4 : ret1);
        }
        return ret;
    }

    /**
     * 读取台位信息
     *
     * @param list 包含的通信字符串
     * @return 台位
     */
    private Table readTable(StringArrayList list) {
        // Consumes nine values from the list's current read position, so the caller must call
        // startRead and read any leading arguments first; the order here is the request's order,
        // not the binary stream's.
        Table table = new Table();
        table.setSortId(list.readUTF());
        // The numeric id is parsed from the sort id, e.g. sort id "12" gives id 12.
        table.setId(NumTool.atoi(table.getSortId()));
        table.setName(list.readUTF());
        table.setNumber(list.readInt());
        table.setType(list.readInt());
        table.setWaiter(list.readUTF());
        table.setMemo(list.readUTF());
        table.setUseState(list.readInt());
        table.setDisplayName(list.readUTF());
        table.setServiceChargeId(list.readLong());
        // Every table built from plain arguments is marked real = 1.
        table.setReal(1);
        return table;
    }

    @Override
    protected int modify(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 101, list, 10)) {
            ret = ci.getRet();
        } else {
            // Index 0 is skipped; the area id and the table's current id come before the new field
            // values.
            list.startRead(1);
            String areaId = list.readUTF();
            String tableId = list.readUTF();
            Table table = readTable(list);
            //修改台位
            int ret1 = tableModule.modifyTable(areaId, tableId, table);
            // Success replies 6; a nonzero module code is sent back as it is.
            ret = message.sendMsg(ret1 == 0 ? 6 : ret1);
        }
        return ret;
    }

    @Override
    protected int count(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 900, list, 0)) {
            ret = ci.getRet();
        } else {
            int size;
            // With an area argument it counts that area's tables and treats a null list as zero;
            // without one it asks the module for the total.
            if (list.size() > 1) {
                List<Table> tables = tableModule.listTable(list.get(1));
                size = tables == null ? 0 : tables.size();
            } else {
                size = tableModule.tableSize();
            }
            ret = message.sendMsg(10, size);
        }
        return ret;
    }

    @Override
    protected int add(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 102, list, 9)) {
            ret = ci.getRet();
        } else {
            // Index 0 is skipped and the area id precedes the table fields; success replies 2.
            list.startRead(1);
            String areaId = list.readUTF();
            Table table = readTable(list);
            int ret1 = tableModule.addTable(areaId, table, true);
            ret = message.sendMsg(ret1 == 0 ? 2 : ret1);
        }
        return ret;
    }

    private int getSnackTableName(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 900, list, 0)) {
            ret = ci.getRet();
        } else {
            String tableName = "";
            // The name is looked up only in snack mode, where a table's id is matched against the
            // client's uuid; in any other mode, or when no table matches, an empty name is sent
            // with code 12.
            if (context.getSetModule().getSet().isSnack()) {
                Table table = tableModule.findTableById(ci.getClientInfo().getUuid());
                if (table != null) {
                    tableName = table.getName();
                }
            }
            ret = message.sendMsg(12, tableName);
        }
        return ret;
    }

    private int addTable(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 103, list, 2)) {
            ret = ci.getRet();
        } else {
            String areaId = list.get(1);
            // Decoded from base64 using the session's protocol version; a null result is answered
            // with 10008 and the module is not called.
            Table table = Table.READER.readBase64(list.get(2), ci.getVersion());
            int ret1;
            if (table != null) {
                ret1 = tableModule.addTable(areaId, table, true);
            } else {
                ret1 = 10008;
            }
            ret = message.sendMsg(ret1 == 0 ? 14 : ret1);
        }
        return ret;
    }

    private int modifyTable(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 103, list, 3)) {
            ret = ci.getRet();
        } else {
            String areaId = list.get(1);
            // oldId is passed to modifyTable separately from the decoded table's own fields.
            String oldId = list.get(2);
            Table table = Table.READER.readBase64(list.get(3), ci.getVersion());
            int ret1;
            if (table != null) {
                ret1 = tableModule.modifyTable(areaId, oldId, table);
            } else {
                ret1 = 10008;
            }
            ret = message.sendMsg(ret1 == 0 ? 16 : ret1);
        }
        return ret;
    }

    private int lockTable(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 601, list, 1)) {
            ret = ci.getRet();
        } else {
            list.startRead(1);
            String tableName = list.readUTF();
            // Tables are located by name, not by id.
            Table table = tableModule.findTableByName(tableName);
            if (table != null) { // 存在
                TableLock lock = table.getLock();
                if (lock == null) { // 没有锁定, 则锁定
                    // First lock: records the requesting session, client, user and time, stores
                    // the lock on the table and raises the session's lock count.
                    lock = new TableLock();
                    lock.setSession(ci);
                    lock.setClientId(ci.getClientInfo().getId());
                    lock.setUserIP(ci.getClientInfo().getIp());
                    lock.setTableName(tableName);
                    lock.setUserName(ci.getUser().getName());
                    lock.setUserId(ci.getUser().getNumberId());
                    lock.setLockErr(0);
                    lock.setLockTime(TimeTool.currentTimeMillis());
                    table.setLock(lock);
                    // 加锁成功
                    ci.addLockCount();
                } else if (lock.getSession().isSameClient(ci)) { // 已经锁定, 但是是同一个终端
                    // The same client locking again refreshes the session reference to this
                    // session but does not raise the lock count a second time.
                    lock.setSession(ci);
                    lock.setLockErr(0);
                    // 加锁成功
                } else { // 已经锁定, 但是不是同一个终端
                    // When another client holds the lock, the holder's lock stays in place and
                    // only its error code is set, so the reply carries 10182 along with the
                    // holder's details.
                    lock.setLockErr(10182);
                }
                // Every outcome replies 18 with the lock's base64 form; the client reads lockErr
                // to tell success (0) from refusal.
                ret = message.sendMsg(18, lock.toBase64(ci.getVersion()));
            } else {
                // 10080 means no table has that name.
                ret = message.sendMsg(10080);
            }
        }
        return ret;
    }

    private int unLockTable(Session ci, MessageSender message, StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 601, list, 2)) {
            ret = ci.getRet();
        } else {
            list.startRead(1);
            String tableName = list.readUTF();
            // The second argument, a boolean, allows releasing a lock held by another client.
            boolean force = list.readBoolean();
            Table table = tableModule.findTableByName(tableName);
            if (table != null) {
                TableLock lock = table.getLock();
                if (lock == null) {
                    // Unlocking a table that has no lock answers 10183.
                    ret = message.sendMsg(10183);
                } else {
                    if (force || lock.getSession().isSameClient(ci)) { // 强制解锁或是同一个终端
                        lock.setLockErr(0);
                        // Releasing removes the lock from the table and lowers the requesting
                        // session's lock count.
                        table.setLock(null);
                        ci.decLockCount();
                    } else {
                        // Refused: the lock stays on the table and 10184 is carried in the reply.
                        lock.setLockErr(10184);
                    }
                    // The reply is the lock as it stands after the change, so a released lock
                    // still reports its former holder with lockErr 0.
                    ret = message.sendMsg(20, lock.toBase64(ci.getVersion()));
                }
            } else {
                ret = message.sendMsg(10080);
            }
        }
        return ret;
    }
}
