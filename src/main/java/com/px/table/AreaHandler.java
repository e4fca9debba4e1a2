/*
 * Serves client requests on handler code 141 to add, delete, modify, count and list areas, passing
 * each to the table module. Each action first calls checkPermission with a permission number (101
 * for changes, 900 for reads) and a count. When refused, it returns the session's result code. A
 * module result of 0 becomes the reply code 2, 4 or 6 for add, delete or modify, and any other
 * result is sent unchanged.
 */
package com.px.table;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.session.BaseHandler;

public class AreaHandler extends BaseHandler {

    private final TableModule tableModule;

    public AreaHandler(PxModuleManager context) {
        super("141", context);
        tableModule = context.getTableModule();
    }

    @Override
    public int add(Session ci, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(ci, message, 101, list, 4))
            return ci.getRet();
        // Element 0 is skipped; arguments are read from index 1.
        list.startRead(1);
        String name = list.readUTF();
        String floor = list.readUTF();
        String memo = list.readUTF();
        int useState = list.readInt();
        int ret = tableModule.addArea(name, floor, memo, useState, true);
        if (ret == 0) {
            ret = 2;
        }
        return message
                .sendMsg(ret);
    }

    @Override
    public int del(Session ci, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(ci, message, 101, list, 1))
            return ci.getRet();
        // The area id is taken directly from element 1.
        int ret = tableModule.delArea(list.get(1), true);
        if (ret == 0) {
            ret = 4;
        }
        return message.sendMsg(ret);
    }

    @Override
    public int modify(Session ci, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(ci, message, 101, list, 5))
            return ci.getRet();
        list.startRead(1);
        String id = list.readUTF();
        String newName = list.readUTF();
        String floor = list.readUTF();
        String memo = list.readUTF();
        int useState = list.readInt();
        int ret = tableModule.modifyArea(id, newName, floor, memo, useState);
        if (ret == 0) {
            ret = 6;
        }
        return message.sendMsg(ret);
    }

    @Override
    public int count(Session ci, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(ci, message, 900, list, 0))
            return ci.getRet();

        // Replies with code 10 and the number of areas the area manager holds.
        return message.sendMsg(10, tableModule.getAreaManager().size());
    }

    @Override
    public int list(Session ci, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(ci, message, 900, list, 2))
            return ci.getRet();
        list.startRead(1);
        int beginIndex = list.readInt();
        int size = list.readInt();
        int type = list.readInt();
        // areas may be null; len then stays 0 and the reply carries no areas.
        Area[] areas = tableModule.getAreaManager().list(beginIndex, size);
        int start = 0;
        int len = 0;
        if (areas != null) {
            start = 0;
            len = areas.length;
        }
        // Type 0 sends six strings per area, prefixed by the string count, so three areas give a
        // count of 18. Any other type sends the Area objects in the session's version format.
        if (type == 0) {
            // Sized at 16 bytes plus 60 per area; three areas give 196.
            AccessOut dout = new AccessOut(16 + len * 60);
            try {
                dout.writeInt(len * 6);
                for (int i = start; i < start + len; i++) {
                    Area a = areas[i];
                    dout.writeUTF(a.getId());
                    dout.writeUTF(a.getName());
                    dout.writeUTF(a.getFloor());
                    dout.writeUTF(String.valueOf(a.size()));
                    dout.writeUTF(a.getMemo());
                    dout.writeUTF(a.getUseStateString());
                }
            } catch (Throwable e) {
            }
            return message.sendMsgWithDataGzip(8, dout);
        } else {
            // With no areas, sends code 8 followed by four zeros instead of an array.
            return len > 0 ? message.sendMsgWithDataGzip(8, areas,
                    ci.getVersion()) : message.sendMsg(8, 0, 0, 0, 0);
        }
    }
}
