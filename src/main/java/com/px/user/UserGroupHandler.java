/*
 * Handles user-group messages registered under "138". subProcess sends types 11, 13 and 15 to the
 * private object-based handlers and passes every other type to the base class. Each operation
 * first calls checkPermission with a permission number and an argument count, and on failure
 * returns session.getRet() without touching the module. The text operations parse plain fields
 * from the list. The object operations decode base64 UserGroup data, or encode it with gzip, using
 * the session's version. On success a fixed reply code is sent; otherwise the module's nonzero
 * code is sent unchanged.
 */
package com.px.user;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.UserGroupModule;
import com.px.session.BaseHandler;
import com.px.usergroup.UserGroup;

/**
 * 用户组消息处理器
 */
public class UserGroupHandler extends BaseHandler {

    private final UserGroupModule userGroupModule;

    public UserGroupHandler(final PxModuleManager context) {
        // "138" is the key this handler is registered under in BaseHandler.
        super("138", context);
        this.userGroupModule = context.getUserGroupModule();
    }

    @Override
    protected int subProcess(final Session session, final MessageSender message,
            final StringArrayList list, final int type) {
        // 11 lists groups as serialized objects, 13 adds one from base64, 15 modifies one from
        // base64.
        switch (type) {
            case 11:
                return this.listUserGroup(session, message, list);
            case 13:
                return this.addUserGroup(session, message, list);
            case 15:
                return this.modifyUserGroup(session, message, list);
            default:
                return super.subProcess(session, message, list, type);
        }
    }

    @Override
    public int add(final Session session, final MessageSender message, final StringArrayList list) {
        // Permission 201 with count 2, matching the two fields read at list indexes 1 and 2.
        if (!this.checkPermission(session, message, 201, list, 2)) {
            return session.getRet();
        }
        
        // Index 1 is the group name; index 2 is converted into the permission array by
        // NumTool.stringToIntArray.
        int ret = this.userGroupModule.add(list.get(1), NumTool.stringToIntArray(list.get(2)));
        // A module result of 0 is replaced by reply code 2. Any other code, such as 10061, is sent
        // as is.
        return message.sendMsg(new Object[]{ret == 0 ? 2 : ret});
    }

    @Override
    public int del(final Session session, final MessageSender message, final StringArrayList list) {
        if (!this.checkPermission(session, message, 201, list, 1)) {
            return session.getRet();
        }
        
        // The group id arrives as text and is parsed with NumTool.atoi.
        int ret = this.userGroupModule.del(NumTool.atoi(list.get(1)));
        return message.sendMsg(new Object[]{ret == 0 ? 4 : ret});
    }

    @Override
    public int modify(final Session session, final MessageSender message, final StringArrayList list) {
        if (!this.checkPermission(session, message, 201, list, 3)) {
            return session.getRet();
        }
        
        int ret = this.userGroupModule.modify(NumTool.atoi(list.get(1)), list.get(2), NumTool.stringToIntArray(list.get(3)));
        return message.sendMsg(new Object[]{ret == 0 ? 6 : ret});
    }

    @Override
    public int count(final Session session, final MessageSender message, final StringArrayList list) {
        if (!this.checkPermission(session, message, 900, list, 0)) {
            return session.getRet();
        }

        int count = this.userGroupModule.size();
        // Replies with code 10 followed by the number of groups held by the module.
        return message.sendMsg(10, count);
    }

    @Override
    public int list(final Session session, final MessageSender message, final StringArrayList list) {
        if (!this.checkPermission(session, message, 900, list, 2)) {
            return session.getRet();
        }

        int start = NumTool.atoi(list.get(1));
        int nums = NumTool.atoi(list.get(2));
        UserGroup[] bs = this.userGroupModule.list(start, nums);
        int size = bs == null ? 0 : bs.length;
        // One leading code slot plus three slots per group. For example, 2 groups give 7 slots:
        // "8", id1, name1, perms1, id2, name2, perms2.
        Object[] values = new Object[size * 3 + 1];

        // The reply code is sent as the string "8" here, unlike the integer codes in the other
        // replies.
        values[0] = String.valueOf(8);
        for(int i = 0, j = 1; i < size; i++) {
            UserGroup pxb = bs[i];
            values[j++] = pxb.getId();
            values[j++] = pxb.getName();
            // Permissions are flattened to text with NumTool.intArrayToString so each group takes
            // exactly three slots.
            values[j++] = NumTool.intArrayToString(pxb.getPermissions());
        }
        return message.sendMsg(values);
    }

    private int listUserGroup(Session session, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(session, message, 900, list, 2)) {
            return session.getRet();
        }
        // Skips index 0, so the following readInt calls take indexes 1 and 2 in order.
        list.startRead(1);
        int start = list.readInt();
        int nums = list.readInt();
        // A negative start or a non-positive count is answered with 10008 before the module is
        // queried.
        if (start < 0 || nums <= 0) {
            return message.sendMsg(10008);
        }
        UserGroup[] bs = this.userGroupModule.list(start, nums);
        int size = bs == null ? 0 : bs.length;
        if (size > 0) {
            // Sends the whole array as gzip-compressed object data in the session's version.
            return message.sendMsgWithDataGzip(12, bs, session.getVersion());
        }
        // An empty result still answers with code 12, followed by four zeros.
        return message.sendMsg(12, 0, 0, 0, 0);
    }

    private int addUserGroup(Session session, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(session, message, 201, list, 1)) {
            return session.getRet();
        }
        // A null decode result means the base64 data did not parse for this version; it becomes
        // code 10008 below.
        UserGroup b = UserGroup.READER.readBase64(list.get(1), session.getVersion());
        int ret = 0;
        if (b != null) {
            ret = this.userGroupModule.addUserGroup(b);
        } else {
            ret = 10008;
        }
        // Reply code 14 means success; otherwise the module or decode code is sent.
        return message.sendMsg(new Object[]{ret == 0 ? 14 : ret});
    }

    private int modifyUserGroup(Session session, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(session, message, 201, list, 1)) {
            return session.getRet();
        }
        UserGroup b = UserGroup.READER.readBase64(list.get(1), session.getVersion());
        int ret = 0;
        if (b != null) {
            ret = this.userGroupModule.modifyUserGroup(b);
        } else {
            ret = 10008;
        }
        // Reply code 16 means success; otherwise the module or decode code is sent.
        return message.sendMsg(new Object[]{ret == 0 ? 16 : ret});
    }

}
