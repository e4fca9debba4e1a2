/*
 * Routes pre-order and preordain commands from a session, sending one reply per command. It works
 * against two back ends: the pre-order store Managers.preOrderManager and the preordain service
 * from context.getPreOrderModule(). subProcess maps command numbers to private methods and hands
 * any other number to the base handler. list, del, count, add and modify override base operations
 * on the store. Each operation first calls checkPermission and, if that fails, returns the
 * session's stored result. Records arrive as Base64 decoded with the session's version, and a
 * record that fails to decode gets reply 10008.
 */
package com.px.order;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.session.BaseHandler;
import com.px.session.Managers;

public class PreOrderHandler extends BaseHandler {
    private static final String TAG = "PreOrderHandler";

    public PreOrderHandler(PxModuleManager context) {
        super("162", context);
    }

    /**
     * Each branch replies on success with its command number plus one, so 11 is answered with 12
     * and 25 with 26. Numbers not listed fall through to the base handler's own dispatch.
     */
    @Override
    protected int subProcess(final Session ci, final MessageSender message,
                             final StringArrayList list, final int cmd) {
        switch (cmd) {
            case 11:
                return confirmPreOrder(ci, message, list);
            case 13:
                return countPreordain(ci, message, list);
            case 15:
                return listPreordain(ci, message, list);
            case 17:
                return cancelPreordain(ci, message, list);
            case 19:
                return orderPreordain(ci, message, list);
            case 21:
                return finishPreordain(ci, message, list);
            case 23:
                return modifyPreordain(ci, message, list);
            case 25:
                return findPreordain(ci, message, list);
            default:
                return super.subProcess(ci, message, list, cmd);
        }
    }

    /**
     * There are two argument forms. With more than four entries, entries 1 and 2 are a time range
     * and entries 3 and 4 are a start index and page size for the paged range list. Otherwise
     * entries 1 and 2 are parsed as ints for the store's two-int list.
     */
    @Override
    protected int list(final Session ci, final MessageSender message, final StringArrayList list) {
        if (!checkPermission(ci, message, 2003, list, 2)) return ci.getRet();
        PreOrderInfo[] orders;
        if (list.size() > 4) {
            long t1, t2;
            t1 = NumTool.atol(list.get(1));
            t2 = NumTool.atol(list.get(2));
            // Reversed bounds are swapped, so 500 and 100 become the range 100..500. Without the
            // swap the range check in the store would match nothing.
            if (t1 > t2) {
                long t = t1;
                t1 = t2;
                t2 = t;
            }
            orders = Managers.preOrderManager.list(t1, t2,
                    NumTool.atoi(list.get(3)),
                    NumTool.atoi(list.get(4)));
        } else {
            orders = Managers.preOrderManager.list(NumTool.atoi(list.get(1)),
                    NumTool.atoi(list.get(2)));
        }

        // A null or empty result is answered with code 8 and four zeros instead of an empty
        // compressed array.
        if (orders == null || orders.length <= 0) {
            return message.sendMsg(8, 0, 0, 0, 0);
        }
        return message.sendMsgWithDataGzip(8, orders, ci.getVersion());
    }

    @Override
    protected int del(final Session ci, final MessageSender message, final StringArrayList list) {
        // The manager returns 0 on success, which becomes reply 4. Any other value, such as 10160
        // for an unknown bill id, is sent as the reply itself.
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();
        final int ret = Managers.preOrderManager.del(list.get(1));
        return message.sendMsg(ret == 0 ? 4 : ret);
    }

    @Override
    protected int count(final Session ci, final MessageSender message, final StringArrayList list) {
        if (!checkPermission(ci, message, 2003, list, 0)) return ci.getRet();
        int ret;
        // A start and an end time select a counted time range; without them the size of the
        // whole store is returned.
        if (list.size() > 2) {
            long t1, t2;
            t1 = NumTool.atol(list.get(1));
            t2 = NumTool.atol(list.get(2));
            // This is the same swap as in list, so the inclusive range check in the store's count
            // sees start <= end.
            if (t1 > t2) {
                long t = t1;
                t1 = t2;
                t2 = t;
            }
            ret = Managers.preOrderManager.count(t1, t2);
        } else {
            ret = Managers.preOrderManager.size();
        }

        return message.sendMsg(10, ret);
    }

    @Override
    protected int add(final Session ci, final MessageSender message, final StringArrayList list) {
        // The handler's own clock sets the order time here, replacing whatever the client sent.
        // addOrder then assigns the bill id and returns 10161 if a record with the same cloud id
        // is already stored.
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();
        final PreOrderInfo pi = PreOrderInfo.READER.readBase64(list.get(1), ci.getVersion());
        if (pi == null) return message.sendMsg(10008);
        pi.setOrderTime(TimeTool.currentTimeMillis());
        final int ret = Managers.preOrderManager.addOrder(pi);
        return message.sendMsg(ret == 0 ? 2 : ret);
    }

    @Override
    protected int modify(final Session ci, final MessageSender message, final StringArrayList list) {
        // Only the fields that modifyOrder copies onto the record with the same bill id change.
        // Reply 6 means the record was found.
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();
        final PreOrderInfo pi = PreOrderInfo.READER.readBase64(list.get(1), ci.getVersion());
        if (pi == null) return message.sendMsg(10008);
        final int ret = Managers.preOrderManager.modifyOrder(pi);
        return message.sendMsg(ret == 0 ? 6 : ret);
    }

    private int confirmPreOrder(final Session ci, final MessageSender message, final StringArrayList list) {
        // Entry 1 is a bill id. The manager returns 10162 for a record that is already confirmed
        // and 10160 when no record matches.
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();
        final int ret = Managers.preOrderManager.confirm(list.get(1));
        return message.sendMsg(ret == 0 ? 12 : ret);
    }

    private int countPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();

        // Entry 1 is a Base64 ListArg. The number the preordain module returns for it is sent with
        // reply 14.
        final ListArg arg = ListArg.READER.readBase64(list.get(1), ci.getVersion());
        if (arg == null)
            ret = message.sendMsg(10008);
        else {
            ret = message.sendMsg(14,
                    context.getPreOrderModule().count(arg));
        }
        return ret;
    }

    private int listPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();
        final ListArg arg = ListArg.READER.readBase64(list.get(1), ci.getVersion());
        if (arg == null)
            ret = message.sendMsg(10008);
        else {
            final PreordainInfo[] pois = context.getPreOrderModule().listPreordain(arg);
            // Empty or null results get reply 16 with four zeros, the same pattern as list uses.
            if (pois == null || pois.length <= 0)
                ret = message.sendMsg(16, 0, 0, 0, 0);
            else
                ret = message.sendMsgWithDataGzip(16, pois, ci.getVersion());
        }
        return ret;
    }

    private int modifyPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();

        final PreordainInfo arg = PreordainInfo.READER.readBase64(list.get(1), ci.getVersion());
        if (arg == null)
            ret = message.sendMsg(10008);
        else {
            // The module fills errRet. On a nonzero result that list itself is sent as the reply,
            // so the numeric err is never forwarded.
            final StringArrayList errRet = new StringArrayList();
            final int err = context.getPreOrderModule().modifyPreordain(ci, arg, errRet);
            if (err == 0) {
                ret = message.sendMsg(24);
            } else {
                ret = message.sendMsg(errRet);
            }
        }
        return ret;
    }

    private int cancelPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();

        // Entry 1 is taken directly as the bill id, whereas finish and order read their arguments
        // through startRead.
        final String billId = list.get(1);
        Log.d(TAG, "%s cancelPreordain %s", ci, billId);
        final int err = context.getPreOrderModule().cancelPreordain(ci, billId);
        ret = message.sendMsg(err == 0 ? 18 : err);
        return ret;
    }

    private int finishPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 2003, list, 1)) return ci.getRet();

        // startRead(1) positions the sequential reads so that the first readUTF returns entry 1.
        list.startRead(1);
        final String billId = list.readUTF();
        Log.d(TAG, "%s finishPreordain %s", ci, billId);
        final int err = context.getPreOrderModule().finishPreordain(ci, billId, false);
        ret = message.sendMsg(err == 0 ? 22 : err);
        return ret;
    }

    private int orderPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        if (!checkPermission(ci, message, 2003, list, 2)) return ci.getRet();

        // The arguments are read in order, bill id first and table name second. Swapping the two
        // reads would pass each value to the wrong parameter.
        list.startRead(1);
        final String billId = list.readUTF();
        final String tableName = list.readUTF();
        Log.d(TAG, "%s orderPreordain %s %s", ci, billId, tableName);
        final int err = context.getPreOrderModule().orderPreordain(ci, billId, tableName);
        ret = message.sendMsg(err == 0 ? 20 : err);
        return ret;
    }

    private int findPreordain(final Session ci, final MessageSender message, final StringArrayList list) {
        int ret;
        // This command checks permission 900, while every other command here checks 2003.
        if (!checkPermission(ci, message, 900, list, 2)) return ci.getRet();

        list.startRead(1);
        final long webTime = list.readLong();
        final String webId = list.readUTF();
        final PreordainInfo preordain = context.getPreOrderModule().findPreOrdain(webTime, webId);
        // A found record is only sent if its order's bill id equals webId. A match with a
        // different bill id is treated as not found and gets 10160.
        if (preordain != null && preordain.getOrder().getBillId().equals(webId)) {
            ret = message.sendMsg(26, preordain.toBase64(ci.getVersion()));
        } else {
            ret = message.sendMsg(10160);
        }
        return ret;
    }
}
