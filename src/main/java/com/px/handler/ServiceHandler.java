/*
 * Handles table, order, food, bill, duty, print-place and settings requests from client sessions:
 * subProcess routes each message id to a private handler, which usually checks the caller's
 * permission, reads its arguments from the StringArrayList, hands the work to a module reached
 * through the PxModuleManager context, and replies through MessageSender. On success most handlers
 * reply with the request id plus one (openTable is 11 and replies 12, bill is 47 and calcBill
 * replies 50), and on failure they send the module's nonzero error code instead. A temporary
 * elevated user set by upgradePermission stays on the session and is read and then cleared by
 * handlers that use checkPermissionNoClear. Order submissions are de-duplicated by bill id through
 * a SameOpChecker that a runtime time task keeps running.
 */
package com.px.handler;

import com.chen.awt.image.BufferedImage;
import com.chen.db.Manager;
import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.message.Client;
import com.chen.message.MessageSender;
import com.chen.qrcode.QrTool;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.chen.util.thread.TimeTask;
import com.px.RSet;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.QueryInfo;
import com.px.client.SingleDiscount;
import com.px.client.db.ClientBillOrder;
import com.px.db.CheckOpResult;
import com.px.db.CloudNetInfo;
import com.px.db.SameOpChecker;
import com.px.db.SaveableArrayData;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.food.CancelOpFoodArg;
import com.px.food.Food;
import com.px.food.OpFoodArg;
import com.px.module.DicModule;
import com.px.module.EventModule;
import com.px.module.FoodModule;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.order.FoodDiscount;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.CloudPayResult;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.print.PrintType;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import com.px.service.table.ServiceBillTable;
import com.px.session.BaseHandler;
import com.px.table.Table;
import com.px.user.User;
import com.px.user.UserGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless per request apart from the shared SameOpChecker and the module references cached in
 * the constructor; all per-call data travels in the Session, the MessageSender and the argument
 * list.
 */
public class ServiceHandler extends BaseHandler {
    private static final String TAG = "ServiceHandler";
    /**
     * One zero-valued result shared by every calcBill call on an order whose finish time is set,
     * so no price calculation runs for finished orders.
     */
    private final BillCalcResult emptyCalcRet = new BillCalcResult(0);
    private final UserModule userModule;
    private final OpModule opModule;
    private final PrintModule printModule;
    private final OrderModule orderModule;
    /**
     * Remembers recent order submissions by bill id so a repeated submit of the same bill is
     * answered with the stored earlier result instead of ordering the food twice.
     */
    private final SameOpChecker sameOpChecker;

    public ServiceHandler(PxModuleManager context) {
        super("155", context);
        this.sameOpChecker = new SameOpChecker(TAG);
        this.userModule = context.getUserModule();
        this.opModule = context.getOpModule();
        this.printModule = context.getPrintModule();
        this.orderModule = context.getOrderModule();

        // The checker is also a time task registered with an interval argument of 10 * 60 * 1000
        // (600000), so the runtime module drives it for as long as the handler lives.
        context.getRuntimeModule().addTimeTask(new TimeTask(sameOpChecker, 10 * 60 * 1000));
    }

    @Override
    protected int subProcess(Session session, MessageSender message, StringArrayList ar, int mid) {
        // Each case calls the handler for one message id; the ids are not in numeric order, and an
        // id with no case here drops through to the base handler.
        switch (mid) {
            case 11:
                return openTable(session, message, ar);
            case 15:
                return mergeTable(session, message, ar);
            case 17:
                return switchTable(session, message, ar);
            case 19:
                return cleanTable(session, message, ar);
            case 21:
                return urgeFood(session, message, ar);
            case 23:
                return cancelTable(session, message, ar);
            case 13:
                return getTableState(session, message, ar);
            case 27:
                return order(session, message, ar);
            case 25:
                return cancelOrder(session, message, ar);
            case 33:
                return searchFood(session, message, ar);
            case 35:
                return searchFreeTable(session, message, ar);
            case 37:
                return startDuty(session, message, ar);
            case 31:
                return cancelFood(session, message, ar);
            case 39:
                return endDuty(session, message, ar);
            case 41:
                return getOrderDetail(session, message, ar);
            case 43:
                return listOrder(session, message, ar);
            case 117:
                return listOrderOpenId(session, message, ar);
            case 45:
                return giftFood(session, message, ar);
            case 47:
                return bill(session, message, ar);
            case 49:
                return calcBill(session, message, ar);
            case 51:
                return prePrint(session, message, ar);
            case 53:
                return addListener(session, message, ar);
            case 55:
                return getDuty(session, message, ar);
            case 57:
                return listDutyName(session, message, ar);
            case 59:
                return modifyTable(session, message, ar);
            case 61:
                return setConfig(session, message, ar);
            case 63:
                return getConfig(session, message, ar);
            case 65:
                return upgradePermission(session, message, ar);
            case 67:
                return switchFood(session, message, ar);
            case 69:
                return modifyFood(session, message, ar);
            case 71:
                return getChangeVersion(session, message, ar);
            case 73:
                return cancelGiftFood(session, message, ar);
            case 75:
                return splitFood(session, message, ar);
            case 77:
                return query(session, message, ar);
            case 79:
                return getPrintPlace(session, message, ar);
            case 81:
                return setPrintPlace(session, message, ar);
            case 83:
                return getBillArg(session, message, ar);
            case 85:
                return modifyFoodNum(session, message, ar);
            case 87:
                return modifyFoodPrice(session, message, ar);
            case 89:
                return finishFood(session, message, ar);
            case 91:
                return waitFood(session, message, ar);
            case 93:
                return clearFood(session, message, ar);
            case 95:
                return cancelCancelFood(session, message, ar);
            case 97:
                return quickFinishFood(session, message, ar);
            case 99:
                return cancelFoodActivity(session, message, ar);
            case 101:
                return modifyDeposit(session, message, ar);
            case 103:
                return getUnBillInfo(session, message, ar);
            case 105:
                return getDatas(session, message, ar);
            case 107:
                return getClientOrder(session, message, ar);
            case 109:
                return orderAndGetClientOrder(session, message, ar);
            case 111:
                return deleteFood(session, message, ar);
            case 113:
                return updateOrderSingleDiscount(session, message, ar);
            case 115:
                return joinTableFinishFood(session, message, ar);
            case 119:
                return getOrder(session, message, ar);
            case 121:
                return uploadDeviceInfo(session, message, ar);
            case 123:
                return getNetInfo(session, message, ar);

        }

        // Ids this handler does not know are passed on unchanged to BaseHandler, whose return
        // value becomes the result.
        return super.subProcess(session, message, ar, mid);
    }

    private int openTable(Session session, MessageSender message, StringArrayList ar) {
        // The same pattern opens most handlers: checkPermission gets a permission number and a
        // minimum argument count, and when it fails the handler returns session.getRet() without
        // sending anything of its own.
        if (!checkPermission(session, message, 601, ar, 2)) {
            return session.getRet();
        }

        // Typed reads start after the message id at index 0, and their order must match the order
        // in which the client wrote the fields: table id, people, memo, deposit, deposit memo.
        ar.startRead(1);
        String tableId = ar.readUTF();
        int people = ar.readInt();
        String memo = ar.readUTF();
        float deposit = ar.readFloat();
        String depositMemo = ar.readUTF();
        // One-element array used as an out parameter, so the order service can hand back a string
        // that goes out with the success reply 12.
        String[] retMsg = new String[1];

        int ret = context.getOrderServiceModule().openTable(session, tableId, people, memo, deposit, depositMemo, retMsg);
        if (ret == 0) {
            return message.sendMsg(12, retMsg[0]);
        } else {
            return message.sendMsg(ret);
        }
    }

    private int mergeTable(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 603, ar, 2)) {
            return session.getRet();
        }
        String srcTableName = ar.get(1);
        String dstTableName = ar.get(2);
        int ret = context.getOrderServiceModule().mergeTable(session, srcTableName, dstTableName);
        if (ret == 0) {
            // The source table is found by display name without taking its lock, and any
            // join-table record that still points at it is removed once the merge has succeeded.
            Table orderTable = context.getTableModule().findTableByDisplayNameNoLock(srcTableName);
            // 如果是并台删除并台信息
            context.getOrderModule().removeJoinTable(orderTable);
        }
        return message.sendMsg(ret == 0 ? 16 : ret);
    }

    private int switchTable(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 602, ar, 2)) {
            return session.getRet();
        }
        String srcTableName = ar.get(1);
        String dstTableName = ar.get(2);
        int ret = context.getOrderServiceModule().switchTable(session, srcTableName, dstTableName);
        if (ret == 0) {
            // The join-table order is looked up by the old name after the switch has run, so it
            // can be moved over to the new table.
            ServerOrder serverOrder = context.getOrderModule().findJoinTableByTableName(srcTableName);
            if (serverOrder != null && serverOrder.isJoinTable()) {
                // 联台换台需要调整MianTableName
                JoinTableInfo joinTableInfo = serverOrder.getJoinTableInfo();
                // If the source was the main table of the joined group, the main name has to
                // follow it, otherwise the group would name a table that no longer holds the
                // order.
                if (joinTableInfo.getMianTableName().equals(srcTableName)) {
                    joinTableInfo.setMianTableName(dstTableName);
                }

                // The destination is added to the group before the source is removed, so the order
                // stays attached to at least one table throughout.
                context.getOrderModule().joinTableAddTable(serverOrder, context.getTableModule().findTableByName(dstTableName));
                context.getOrderModule().removeJoinTable(context.getTableModule().findTableByName(srcTableName));
            }
        }
        return message.sendMsg(ret == 0 ? 18 : ret);
    }

    private int cleanTable(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 605, ar, 1)) {
            return session.getRet();
        }
        String tableName = ar.get(1);
        int ret = context.getOrderServiceModule().cleanTable(session, tableName);
        return message.sendMsg(ret == 0 ? 20 : ret);
    }

    private int cancelTable(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 604, ar, 1)) {
            return session.getRet();
        }
        int ret = 0;
        // A request with exactly one argument cancels that single table first.
        if (ar.size() == 2) {
            String tableName = ar.get(1);
            ret = context.getOrderServiceModule().cancelTable(session, tableName);
        }

        // The merge flag is read again from index 1; when it is true the rest of the list carries
        // an array of table ids that are cancelled one by one.
        ar.startRead(1);
        boolean isMerge = ar.readBoolean();

        if (isMerge) {
            String[] tableIdArr = ar.readStringArray();
            if (tableIdArr != null) {
                for (int i = 0; i < tableIdArr.length; i++) {
                    ret = context.getOrderServiceModule().cancelTable(session, tableIdArr[i]);
                    // The first failed cancel is reported at once with its own code and no further
                    // tables are attempted.
                    if (ret != 0) {
                        return message.sendMsg(ret);
                    }
                }
            }
        }

        return message.sendMsg(ret == 0 ? 24 : ret);
    }

    private int getTableState(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 0)) {
            return session.getRet();
        }
        ar.startRead(1);
        int op = ar.readInt();
        AccessOut dout = AccessOut.getFromPool();
        try {
            // The table module writes the state records into dout and returns a count that goes
            // into the reply header; op is a bit mask that also decides how many fields each
            // record carries.
            int t = context.getTableModule().getTableState(dout, op);
            byte[] data = null, crypt = null;
            int dataLen = dout.size(), gzipLen = 0, cryptLen = 0;
            // The body is gzipped and then encrypted with the session's crypt; when nothing was
            // written all three lengths stay zero and no body follows the header.
            if (dataLen > 0) {
                data = dout.toGzip();
                crypt = message.getCrypt().encrypt(data);
                gzipLen = data.length;
                cryptLen = crypt.length;
            }
            // Ten fields per record, plus one for each of bits 1, 2 and 4 set in op; for example
            // op = 5 gives n = 12.
            int n = 10;//基本字段个数
            if ((op & 1) > 0) {
                n++;
            }
            if ((op & 2) > 0) {
                n++;
            }
            if ((op & 4) > 0) {
                n++;
            }
            // The header carries the field count, the record count and the plain, gzip and
            // encrypted lengths so the client can size its buffers before the encrypted bytes
            // arrive.
            int ret = message.sendMsg(14, String.valueOf(n), t, dataLen, gzipLen, cryptLen);
            // The encrypted body is written right after the header, and its write result replaces
            // the header's as the return value.
            if (dataLen > 0) {
                ret = message.writeData(crypt, 0, cryptLen);
            }
            return ret;
        } finally {
            IOTool.safeClose(dout);
        }
    }

    private int urgeFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 612, ar, 2)) {
            return session.getRet();
        }

        ar.startRead(1);
        int urgeType = ar.readInt();
        String tableName = ar.readUTF();
        String id = ar.readUTF();
        boolean mainTable = ar.readBoolean();
        // Urge type 1 with id "1" is treated as a request for the main table, whatever flag the
        // client sent.
        boolean isTable = urgeType == 1;
        if (isTable && id.equals("1")) {
            mainTable = true;
        }

        int ret = context.getOrderServiceModule().urgeFood(session, urgeType, tableName, id, mainTable);
        return message.sendMsg(ret == 0 ? 22 : ret);
    }

    private int cancelOrder(Session session, MessageSender message, StringArrayList ar) {
        return 10020;
    }

    private int searchFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 2)) {
            return session.getRet();
        }
        String idx = ar.get(1);
        String key = ar.get(2);
        DicModule dm = context.getDicModule();
        // Every match for the index and key is listed, and each food becomes a record of eight
        // strings in the data stream.
        Food[] arr = context.getFoodModule().listFood(idx, key, 0, Integer.MAX_VALUE);
        AccessOut dout = AccessOut.getFromPool();
        try {
            int n = 0;
            if (arr != null && arr.length > 0) {
                n = arr.length;
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        Food f = arr[i];
                        try {
                            dout.writeUTF(f.getId());
                            dout.writeUTF(f.getName());
                            dout.writeUTF(f.getCode());
                            // Unit, food type and food style are sent as their DicModule display
                            // values rather than as raw codes.
                            dout.writeUTF(dm.getValue(1, f.getUnit()));
                            dout.writeUTF(f.getPriceStr());
                            dout.writeUTF(f.getVipPriceStr());
                            dout.writeUTF(dm.getValue(3, f.getFoodType()));
                            dout.writeUTF(dm.getValue(2, f.getFoodStyle()));
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                }
            }

            byte[] data = null, crypt = null;
            int dataLen = dout.size(), gzipLen = 0, cryptLen = 0;
            if (dataLen > 0) {
                data = dout.toGzip();
                crypt = message.getCrypt().encrypt(data);
                gzipLen = data.length;
                cryptLen = crypt.length;
            }
            // Reply 34 states 8 fields per record, n records, and the plain, gzip and encrypted
            // lengths, followed by the encrypted body when there is one.
            int ret = message.sendMsg(34, 8, n, dataLen, gzipLen,
                    cryptLen);
            if (dataLen > 0) {
                ret = message.writeData(crypt, 0, cryptLen);
            }
            return ret;
        } finally {
            IOTool.safeClose(dout);
        }
    }

    private int searchFreeTable(Session session, MessageSender message, StringArrayList ar) {
        return 10020;
    }

    private int order(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 1)) {
            return session.getRet();
        }

        try {
            // Fewer than four arguments means the newer format: a whole ServerOrder as Base64 in
            // argument 1, read according to the session's version.
            if (ar.size() < 4) {
                Log.d(TAG, "%s order %d %s", session.getUser().getName(), session.getVersion(), ar.get(1));
                ServerOrder order = ServerOrder.READER.readBase64(ar.get(1), session.getVersion());
                if (order == null) {
                    return message.sendMsg(10008);
                }
                // An order with neither single foods nor combo foods is rejected with 10096 before
                // anything is checked or stored.
                if ((order.getFoods() == null || order.getFoods().length < 1)
                        && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
                    return message.sendMsg(10096);
                }

                // When the same bill id was already submitted, the earlier result is sent again
                // and the order is not processed a second time.
                CheckOpResult checkOpResult = sameOpChecker.checkOp(order.getBillId());
                if (checkOpResult != null && checkOpResult.isHave()) {
                    return checkOpResult.sendResult(message);
                }

                boolean isKitchenPrint = true;

                // Kitchen printing defaults to on and is only read from argument 2 when exactly
                // three arguments arrived.
                if (ar.size() == 3) {
                    ar.startRead(2);
                    isKitchenPrint = ar.readBoolean();
                }

                // The argument list is cleared and reused as the reply buffer; clientOrder fills
                // it with reply 28 and its fields, and sendResult both sends it and records it
                // against the bill id for later repeats.
                ar.clear();
                context.getOrderServiceModule().clientOrder(session, ar, order, 28, isKitchenPrint);
                return sameOpChecker.sendResult(message, checkOpResult, (Object[]) ar.toArray(0));
            }

            // The older flat format needs at least table id, memo, food count, per-food field
            // count and one food's fields.
            if (ar.size() < 12) {
                return message.sendMsg(10006);
            }
            ServerOrder order = new ServerOrder();
            int a = 1;
            order.setTableId(ar.get(a++));
            order.setMemo(ar.get(a++));
            // Four header values sit at indexes 1 to 4, so the food fields start at index 5.
            int n = NumTool.atoi(ar.get(a++));//foods
            int psize = NumTool.atoi(ar.get(a++));//foodParaSize

            Log.v(TAG, "%s order %s %d %s", session.getUser().getName(), order.getTableId(), n, order.getMemo());
            // The size check guards the loop's reads: for example n = 2 and psize = 7 need n *
            // psize = 14 <= size - 5, so size must be at least 19, which is exactly enough for
            // reads up to index 18. Each food consumes seven fields, which is why psize must
            // exceed 6.
            if (n > 0 && psize > 0 && n * psize <= ar.size() - 5 && psize > 6) {
                try {
                    ArrayList<SingleOrder> sos = new ArrayList<>();
                    FoodModule foodModule = context.getFoodModule();
                    for (int i = 0; i < n; i++) {
                        SingleOrder so = new SingleOrder();
                        so.setFoodId(ar.get(a++));
                        // Fields two and four of each food record are skipped, so the client's
                        // field order must be kept even though they are not used.
                        a++;//跳过未使用字段
                        so.setMethod(ar.get(a++));
                        a++;//跳过未使用字段
                        so.setNum(NumTool.atof(ar.get(a++)));
                        float price = NumTool.atof(ar.get(a++));
                        so.setOption(NumTool.atoi(ar.get(a++)));

                        // An unknown food id aborts the whole order with 10087, and none of the
                        // foods are submitted.
                        Food food = foodModule.findFoodById(so.getFoodId());
                        if (food == null) {
                            return message.sendMsg(10087);
                        }
                        so.setName(food.getName());
                        // Real-time priced foods take the client's price, while other foods use
                        // the menu price, which is stored scaled by 100: a price of 1250 with num
                        // 2 gives need = 2 * 1250 / 100 = 25.0.
                        if(food.isRealTime()){
                            so.setNeed(so.getNum() * price);
                        }else{
                            so.setNeed(so.getNum() * food.getPrice() / 100f);
                        }
                        sos.add(so);
                    }
                    if (sos.size() < 1) {
                        return message.sendMsg(10096);
                    }
                    order.setFoods(sos.toArray(new SingleOrder[sos.size()]));
                    ar.clear();
                    // The flat format always asks for kitchen printing and has no duplicate check.
                    context.getOrderServiceModule().clientOrder(session, ar, order, 28, true);
                    return message.sendMsg(ar);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
            return message.sendMsg(10008);

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return message.sendMsg(10004);
    }

    private int startDuty(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 709, ar, 1)) {
            return session.getRet();
        }
        ar.startRead(1);
        String account = ar.readUTF();
        String dutyTime = ar.readUTF();
        double money = ar.readDouble();
        double recieve = ar.readDouble();
        // The duty module gets the account, the duty time text and both money amounts, and its
        // zero result becomes reply 38.
        int ret = context.getDutyModule().startDuty(session, account, dutyTime, money, recieve);
        return message.sendMsg(ret == 0 ? 38 : ret);
    }

    private int endDuty(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 709, ar, 6)) {
            return session.getRet();
        }

        ar.startRead(1);
        String account = ar.readUTF();
        String userName = ar.readUTF();
        float dutyCount = ar.readFloat();
        float recieve = ar.readFloat();
        String memo = ar.readUTF();
        boolean print = ar.readBoolean();
        float preMoney = ar.readFloat();
        // preMoney is read last but passed before memo and print, so the argument order here
        // differs from the wire order.
        int ret = context.getDutyModule().endDuty(session, account, userName, dutyCount, recieve, preMoney, memo, print);
        return message.sendMsg(ret == 0 ? 40 : ret);
    }

    private int getOrderDetail(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 1)) {
            return session.getRet();
        }

        String billId = ar.get(1);
        boolean isBig = false;
        // Argument 2 equal to "1" selects the large, gzipped binary reply; anything else, or a
        // missing argument, selects the plain field list.
        if (ar.size() > 2 && ar.get(2).equals("1")) {
            isBig = true;
        }
        ServerOrder order = orderModule.findOrderByBillId(billId);
        if (order != null) {
            SingleOrder[] arr = order.getFoods();
            int n = arr == null ? 0 : arr.length;
            if (isBig) {
                AccessOut dout = new AccessOut(1024);
                try {
                    //order
                    dout.writeInt(n * 11 + 3);
                    dout.writeUTF(String.valueOf(n));
                    dout.writeUTF(String.valueOf(11));
                    dout.writeUTF(String.valueOf(order.getPeople()));

                    //orders
                    for (int i = 0; i < n; i++) {
                        SingleOrder so = arr[i];
                        dout.writeUTF(so.getDetailId());
                        dout.writeUTF(so.getFoodId());
                        dout.writeUTF(so.getName());
                        dout.writeUTF(String.valueOf(so.getNum()));
                        dout.writeUTF(String.valueOf(so.getCount()));
                        dout.writeUTF(String.valueOf(so.getOption()));
                        dout.writeUTF(String.valueOf(so.getReason()));
                        dout.writeUTF(String.valueOf(so.getNeed()));
                        dout.writeUTF(String.valueOf(so.getStartTime()));
                        dout.writeUTF(String.valueOf(so.getPrintState()));
                        // In the binary form the eleventh field of each food is its memo.
                        dout.writeUTF(so.getMemo());
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                return message.sendMsgWithDataGzip(42, dout);
            } else {
                // The plain form holds the reply code, the count, the field width 11 and the
                // people count ahead of the foods, so two foods give an array of 4 + 22 = 26; here
                // the eleventh field per food is the cooking method.
                Object[] objs = new Object[4 + n * 11];
                int a = 0;
                objs[a++] = 42;
                objs[a++] = n;
                objs[a++] = 11;
                objs[a++] = order.getPeople();
                for (int i = 0; i < n; i++) {
                    SingleOrder so = arr[i];
                    objs[a++] = so.getDetailId();
                    objs[a++] = so.getFoodId();
                    objs[a++] = so.getName();
                    objs[a++] = so.getNum();
                    objs[a++] = so.getCount();
                    objs[a++] = so.getOption();
                    objs[a++] = so.getReason();
                    objs[a++] = so.getNeed();
                    objs[a++] = so.getStartTime();
                    objs[a++] = so.getPrintState();
                    objs[a++] = so.getMethod();
                }
                return message.sendMsg(objs);
            }
        } else {
            return message.sendMsg(10097);
        }
    }

    private int listOrder(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 1)) {
            return session.getRet();
        }

        int err = 0;
        String id = ar.get(1);
        Table t = context.getTableModule().findTableByName(id);
        if (t == null) {
            err = 10080;
        } else {
            // Only a table that is ordered, pre-printed or billing has a bill id to report; any
            // other state gives 10090.
            switch (t.getState()) {
                case Table.STATE_ORDER:
                case Table.STATE_PRE_PRINT:
                case Table.STATE_BILL:
                    break;
                default:
                    err = 10090;
                    break;
            }
        }
        // A missing table gives 10080; otherwise the table's bill id goes out with reply 44.
        return t == null || err != 0 ? message.sendMsg(err) :
                message.sendMsg(44, t.getOrder().getBillId());
    }

    private int listOrderOpenId(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 1)) {
            return session.getRet();
        }

        int err = 0;
        String id = ar.get(1);
        Table t = context.getTableModule().findTableByName(id);
        if (t == null) {
            err = 10080;
        } else if (t.getOrder() == null) {
            err = 10090;
        }
        return t == null || err != 0 ? message.sendMsg(err) :
                message.sendMsg(118, t.getOrder().getOpenId());
    }

    private int calcBill(Session session, MessageSender message, StringArrayList ar) {
        // The NoClear check leaves any elevated user on the session, because canBill below reads
        // it; each exit path before that point clears it with setPuser(null).
        if (!checkPermissionNoClear(session, message, 900, ar, 2)) {
            return session.getRet();
        }

        ar.startRead(1);
        String billId = ar.readUTF();
        String billArgBase64 = ar.readUTF();
        int opt = ar.readInt();
        boolean isReset = ar.readBoolean();

        ServerBillArg billArg = new ServerBillArg();
        Log.d(TAG, "calc %s %d %s", billId, session.getVersion(), billArgBase64);
        AccessOut ao = IOTool.base64ToInput(billArgBase64);
        try {
            // The bill argument is decoded against the client's version; a decode failure gives
            // 10008.
            if (!billArg.read(ao, session.getVersion())) {
                session.setPuser(null);
                return message.sendMsg(10008);
            }
        } finally {
            IOTool.safeClose(ao);
        }

        OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
        // The argument is validated against the shared calculation context, then discount rules
        // are checked, and a discount error also sends the argument's own error text.
        int err = billArg.checkValid(calcContext, session);
        if (err != 0) {
            session.setPuser(null);
            return message.sendMsg(err);
        }

        err = BillService.checkDiscount(calcContext, billArg);
        if (err != 0) {
            session.setPuser(null);
            return message.sendMsg(err, billArg.getErr());
        }

        ServerOrder order = orderModule.findOrderByBillId(billId);
        if (order == null) {
            session.setPuser(null);
            return message.sendMsg(10097);
        }

        // Single-food discounts are checked against the order's own foods, and a non-null text
        // means at least one did not fit, reported with 10122.
        String singleDiscountErr1 = BillService.checkSingleDiscount(order, billArg.getSingleDiscounts());
        if (singleDiscountErr1 != null) {
            session.setPuser(null);
            return message.sendMsg(10122, singleDiscountErr1);
        }

        // Either the logged-in user or the elevated user may hold permission 702, the same one
        // bill requires; only then are the calculated totals written back to the order.
        boolean canBill = checkPemission(session.getUser(), 702) ||
                checkPemission(session.getPuser(), 702);
        session.setPuser(null);

        Table table = order.getTable();
        // A table locked by another session stops the calculation with 10182.
        if (table != null && !table.checkLock(session)) {
            return message.sendMsg(10182);
        }

        boolean needSave = false;
        boolean orderInfoChange = false;

        BillCalcResult ret;
        // A finished order gets the shared zero result and nothing is saved, whatever the caller's
        // permission.
        if (order.getFinishTime() > 0) {
            ret = emptyCalcRet;
        } else {
            // Pre-payments already recorded for the order are merged into the client's pays, so
            // the calculation counts money that was taken before billing.
            billArg.setPays(Pay.READER.mergeArray(billArg.getPays(),
                    ServiceBillTable.getPrePays(context, order, null)));

            SingleDiscount[] singleDiscounts = billArg.getSingleDiscounts();
            SingleOrder[] singleorders = order.getFoods();

            //逐项比对单品折扣，当前不做处理
            if (singleorders != null && singleDiscounts != null) {
                for (SingleOrder singleOrder : singleorders) {
                    FoodDiscount orderDiscounts = singleOrder.getDiscounts();

                    for (SingleDiscount serverDiscount : singleDiscounts) {
                        if (singleOrder.getDetailId().equals(serverDiscount.getDetailId())) {
                        }
                    }
                }
            }
            if (singleorders != null && singleDiscounts == null) {
                for (SingleOrder singleOrder : singleorders) {
                    FoodDiscount discounts = singleOrder.getDiscounts();
                    if (null != discounts) {
                    }
                }
            }

            // The price calculation takes the order, the merged argument and the shared context
            // and returns every total used in the reply.
            ret = BillService.calcPrice(order, billArg, calcContext);

            if (canBill) {
                // The order is only marked as changed when need, discounted, gift or received
                // money differs from what is stored, which limits saves and table events to real
                // changes.
                if (order.getNeedMony() != ret.getNeed()
                        || order.getDiscountMony() != ret.getDiscountEndMoney()
                        || order.getGiftMony() != ret.getGift()
                        || order.getRecieveMony() != billArg.getRecieve()
                ) {
                    order.setNeedMony(ret.getNeed());
                    order.setDiscountMony(ret.getDiscountEndMoney());
                    order.setGiftMony(ret.getGift());
                    order.setRecieveMony(billArg.getRecieve());
                    orderInfoChange = true;
                    Log.v(TAG, "calcBill %s orderInfor changed", billId);
                }

                needSave = true;
            }
        }

        Log.v(TAG, "calcBill %s ret = %s", billId, ret);

        int result;
        // A positive opt asks for the full breakdown of seventeen values, including coupon parts
        // and the over-float coupon amount; zero or less sends only need, discounted, wiped and
        // VIP-discount money.
        if (opt > 0) {
            result = message.sendMsg(50, ret.getNeed(), ret.getDiscountEndMoney(),
                    ret.getWipeEndMoney(), ret.getVipDiscount(), ret.getPartDiscount(), ret.getFullDiscount(),ret.getSingleDiscount(),
                    ret.getServiceCharge(), ret.getGift(), ret.getMinMoney(),
                    ret.getClientTimeDiscount(), ServiceBillTable.calcOverFloatCoupon(billArg, order),
                    ret.getCouponVipDiscount(), ret.getCouponPartDiscount(), ret.getCouponFullDiscount(),
                    ret.getCouponSingleDiscount(),
                    ret.getCouponServiceCharge()
                    );
        } else {
            result = message.sendMsg(50, ret.getNeed(), ret.getDiscountEndMoney(),
                    ret.getWipeEndMoney(), ret.getVipDiscount());
        }
        // The reply is already out before anything is saved, so a save below does not change what
        // the client was told.
        if (needSave) {
            if (!order.isJoinTable()) {
                // A plain order is saved with the new argument and the client's version, and its
                // table is announced as changed, when either the totals or the argument text
                // differ from what is stored.
                if (orderInfoChange || !billArgBase64.equals(order.getBillArg())) {
                    // A VIP bill derives a transaction number from the VIP's pid; otherwise the
                    // number is set to an empty string.
                    if (billArg.isVip()) {
                        order.genVipTxNo(String.valueOf(billArg.getVip().getPid()));
                    } else {
                        order.setVipTxNo("");
                    }
                    order.setBillArg(billArgBase64);
                    order.setBillArgVersion(session.getVersion());
                    orderModule.save(order);
                    context.getEventModule().tableChanged(11, table);
                }
            } else if (orderInfoChange || !billArgBase64.equals(order.getBillArg())) {
                // 获取当前billArg
                BillArg newBillArg = BillArg.READER.readBase64(billArgBase64, session.getVersion());

                // 获取之前的billarg
                BillArg oldBillArg = BillArg.READER.readBase64(order.getBillArg(), order.getBillArgVersion());

                // For joined tables the service charge is handled per table: the new argument's
                // charge is compared with the stored argument's, and a reset drops it altogether.
                ServiceCharge serviceCharge = newBillArg.getSc();
                if (isReset) {
                    serviceCharge = null;
                }
                // A null charge never counts as the same, so clearing or resetting always goes
                // through the clearing loop below.
                boolean isServiceChargeSame = serviceCharge == null ? false : serviceCharge.isEqual(oldBillArg.getSc());
                JoinTableInfo joinTableInfo = order.getJoinTableInfo();
                String[] tableNameArr = joinTableInfo.getTableNames();
                int length = tableNameArr == null ? 0 : tableNameArr.length;
                int scv = 0;
                int curs = 0;
                // A charge that differs from the stored one is written to every table's own order
                // in the group, each one decoded from its stored argument and version.
                if (serviceCharge != null && !isServiceChargeSame) {
                    // For charge types 1 to 3 the value is split evenly: scv holds the total and
                    // curs the remainder. For value 10 over 3 tables curs = 1, so table 0 gets 1 +
                    // 3 = 4 and tables 1 and 2 get 3, adding back up to 10.
                    if (serviceCharge.getType() >= 1 && serviceCharge.getType() <= 3) {
                        curs = serviceCharge.getValue() % tableNameArr.length;
                        scv = serviceCharge.getValue();
                    }
                    for (int table_i = 0; table_i < length; table_i++) {
                        ServerBillArg serverBillArg = new ServerBillArg();

                        Table t = context.getTableModule().findTableByNameNoLock(tableNameArr[table_i]);
                        ServerOrder thisTableOrder = orderModule.findOrderByBillIdNoLock(t.getOrder().getBillId());

                        AccessOut ao2 = IOTool.base64ToInput(thisTableOrder.getBillArg());
                        serverBillArg.read(ao2, thisTableOrder.getBillArgVersion());
                        switch (serviceCharge.getType()) {
                            case ServiceCharge.TYPE_ABSOLUTE:
                            case ServiceCharge.TYPE_MIN:
                            case ServiceCharge.TYPE_TIME:
                                // 服务费按桌平分
                                serviceCharge.setValue((table_i < curs ? 1 : 0) + scv / tableNameArr.length);
                                serverBillArg.setSc(serviceCharge);
                                break;
                            default:
                                serverBillArg.setSc(serviceCharge);
                                break;
                        }
                        // The one ServiceCharge object is reused for every table, so each table's
                        // argument has to be encoded right after setValue to store that table's
                        // own share.
                        thisTableOrder.setBillArg(serverBillArg.toBase64(thisTableOrder.getBillArgVersion()));
                        // Each table's order is recalculated with its share and saved, and its
                        // table is announced, before the next table's share is set.
                        BillService.calcPrice(thisTableOrder, serverBillArg, calcContext);
                        orderModule.save(thisTableOrder);
                        context.getEventModule().tableChanged(11, t);
                    }
                } else if (serviceCharge == null && !isServiceChargeSame) {
                    // When the charge is removed, every table in the group has the charge cleared
                    // from its stored argument and is saved and announced, without recalculating.
                    for (int table_i = 0; table_i < length; table_i++) {
                        ServerBillArg serverBillArg = new ServerBillArg();

                        Table t = context.getTableModule().findTableByNameNoLock(tableNameArr[table_i]);
                        ServerOrder thisTableOrder = orderModule.findOrderByBillIdNoLock(t.getOrder().getBillId());

                        AccessOut ao2 = IOTool.base64ToInput(thisTableOrder.getBillArg());
                        serverBillArg.read(ao2, thisTableOrder.getBillArgVersion());
                        serverBillArg.setSc(null);
                        thisTableOrder.setBillArg(serverBillArg.toBase64(thisTableOrder.getBillArgVersion()));
                        orderModule.save(thisTableOrder);
                        context.getEventModule().tableChanged(11, t);
                    }
                }

                // The group's main order keeps the argument without a service charge, because the
                // charge now lives in the individual tables' orders.
                newBillArg.setSc(null);
                // The group order is fetched again without a lock and saved with the client's
                // argument and version.
                ServerOrder serverOrder = orderModule.findOrderByBillIdNoLock(order.getBillId());

                if (billArg.isVip()) {
                    order.genVipTxNo(String.valueOf(billArg.getVip().getPid()));
                } else {
                    order.setVipTxNo("");
                }
                serverOrder.setBillArg(newBillArg.toBase64(session.getVersion()));
                serverOrder.setBillArgVersion(session.getVersion());
                orderModule.save(serverOrder);
                // A reset sends a join-table data event, while a normal change sends a
                // data-changed event carrying the join-table info.
                if (isReset) {
                    context.getEventModule().joinTableDataChanged(5, serverOrder);
                } else {
                    context.getEventModule().dataChanged(302, 11, serverOrder.getJoinTableInfo());
                }
            }
        }
        return result;
    }

    private int prePrint(Session session, MessageSender message, StringArrayList ar) {
        // NoClear keeps any elevated user on the session while the print runs; it is cleared as
        // soon as the result comes back.
        if (!checkPermissionNoClear(session, message, 1017, ar, 1)) {
            return session.getRet();
        }
        ar.startRead(1);
        String billId = ar.readUTF();
        String billArgBase64 = ar.readUTF();
        int opt = ar.readInt();
        ServerBillArg billArg = null;
        String billArgStr = null;

        PrePrintArg arg = new PrePrintArg(session, billId);
        // Bit 2 of opt selects printing by table and bit 1 selects an image reply instead of a pay
        // URL.
        arg.setIsByTable((opt & 2) > 0);
        arg.setPrintImage((opt & 1) > 0);


        // An empty argument string skips decoding and leaves billArg and billArgStr null, so the
        // order's stored argument is kept as it is.
        if (StringTool.isNotEmpty(billArgBase64)) {
            billArg = new ServerBillArg();
            AccessOut ao = IOTool.base64ToInput(billArgBase64);
            try {
                if (billArg.read(ao, session.getVersion())) {
                    // A free bill has its service charge dropped and is encoded again, so the
                    // stored text matches what was printed.
                    if (billArg.isFree()) {
                        billArg.setSc(null);
                        billArgBase64 = billArg.toBase64(session.getVersion());
                    }

                    billArgStr = billArgBase64;
                    arg.setBillArg(billArg);
                    arg.setGetPayUrl(billArg.isGetCloudUrl());
                }
            } finally {
                IOTool.safeClose(ao);
            }
        }

        // The order service does the pre-print and returns the order, the table, an optional
        // calculated copy and, for image requests, PNG bytes.
        PrePrintResult ret = context.getOrderServiceModule().prePrint(arg);

        session.setPuser(null);
        if (ret == null) {
            return 10020;
        } else if (ret.getErr() != 0) {
            if (ret.getErrMsg() == null) {
                return message.sendMsg(ret.getErr());
            } else {
                return message.sendMsg(ret.getErr(), ret.getErrMsg());
            }
        } else {
            ServerOrder order = ret.getOrder();
            // A new argument text replaces the stored one: a copy of the old order is taken first
            // so the change listener sees both states, then real money is updated, the table
            // announced and the order saved.
            if (billArgStr != null && !billArgStr.equals(order.getBillArg())) {
                ServerOrder oldOrder = order.copy();
                order.setBillArg(billArgStr);
                order.setBillArgVersion(session.getVersion());
                BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), order);
                context.getEventModule().tableChanged(5, ret.getTable());
                orderModule.save(order);
                orderModule.getOrderChangeListener().onOrderChange("预打",oldOrder,order);
            }

            // The calculated copy is prepared for upload: if the order holds a pre-paid TYPE_RED
            // pay, the first TYPE_RED pay in the copy is also marked pre-paid, so the uploaded
            // data shows it as already paid.
            ServerOrder calcOrder = ret.getCalcOrder();
            if (calcOrder != null) {
                Pay[] orderPays = order.getPays();
                Pay[] calcPays = calcOrder.getPays();
                if (orderPays != null && calcPays != null) {
                    for (Pay orderPay : orderPays) {
                        if (orderPay.getPm().getRtype() == PayMethod.TYPE_RED && orderPay.isPrePay()) {
                            for (Pay calcPay : calcPays) {
                                if (calcPay.getPm().getRtype() == PayMethod.TYPE_RED) {
                                    calcPay.setPrePay(true);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // After prePrint the copy's finish time is reset to 0 and the new argument is
                // attached, so the upload describes an open bill.
                calcOrder.prePrint();

                calcOrder.setFinishTime(0);
                calcOrder.setBillArg(billArgStr);
                calcOrder.setBillArgVersion(session.getVersion());
                context.getCloudUploadModule().addUploadData(6, calcOrder);
            }

            // An image request returns the gzipped PNG with reply 52, or 10004 when no image was
            // made.
            if (arg.isPrintImage()) {
                byte[] data = ret.getPng();
                return data == null ? message.sendMsg(10004) :
                        message.sendMsgWithDataGzip(52, data, 0, data.length);
            } else {
                // Otherwise the order's cloud pay URL is sent with a 256-pixel QR code of it as
                // Base64 PNG; an empty URL, or a failure drawing the code, leaves the image text
                // empty.
                String payUrl = order.getCloudPayUrl();
                String payImg = "";
                if (StringTool.isNotEmpty(payUrl)) {
                    AccessOut ao = new AccessOut(4096);
                    BufferedImage bmp = QrTool.genQRCodeImage(payUrl, 256);
                    try {
                        AndroidWrapTool.write(bmp, "png", ao);
                        payImg = BASE64.encode(ao);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }

                return message.sendMsg(52, payUrl, payImg);
            }
        }
    }

    private int bill(Session session, MessageSender message, StringArrayList ar) {
        // NoClear keeps the elevated user available while the order service completes the bill.
        if (!checkPermissionNoClear(session, message, 702, ar, 2)) {
            return session.getRet();
        }

        String billId = ar.get(1);
        String billArgBase64 = ar.get(2);
        ServerBillArg billArg = new ServerBillArg();

        AccessOut ao = IOTool.base64ToInput(billArgBase64);
        try {
            if (!billArg.read(ao, session.getVersion())) {
                return message.sendMsg(10008);
            }
        } finally {
            IOTool.safeClose(ao);
        }
        Log.d(TAG, "BillOrder %s %d %s", billId, session.getVersion(), billArgBase64);

        // The label-bill print flag is a static value that follows the snack setting and is
        // refreshed before every bill, so it holds for the whole process and not only this
        // session.
        PrintType.PRINT_LABEL_BILL = context.getSetModule().getSet().isSnack();

        // clientBill writes the full reply into ar, and that list is sent back as it stands.
        context.getOrderServiceModule().clientBill(session, billId, billArg, ar);
        return message.sendMsg(ar);
    }

    private int addListener(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }

        ar.startRead(1);
        int type = ar.readInt();
        EventModule evenModule = context.getEventModule();
        // Bit 1 of type subscribes the session's state listener to table events; any value without
        // it unsubscribes.
        if ((type & 1) > 0) {
            evenModule.addListener(session.getStateChangeListener());
        } else {
            evenModule.removeListener(session.getStateChangeListener());
        }
        return message.sendMsg(54);
    }

    private int cancelFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 611, ar, 4)) {
            return session.getRet();
        }
        ar.startRead(1);
        // Cancel, gift and delete share the OpFoodArg reader and differ only in the flag passed;
        // cancelling a cancel reuses flag 8 and cancelling a gift reuses flag 4.
        OpFoodArg opFoodArg = new OpFoodArg(ar, 8);
        int ret = context.getOrderServiceModule().opFood(session, opFoodArg);
        return message.sendMsg(ret == 0 ? 32 : ret);
    }

    private int giftFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 610, ar, 4)) {
            return session.getRet();
        }
        ar.startRead(1);
        OpFoodArg opFoodArg = new OpFoodArg(ar, 4);
        int ret = context.getOrderServiceModule().opFood(session, opFoodArg);
        return message.sendMsg(ret == 0 ? 46 : ret);
    }

    private int cancelCancelFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 611, ar, 3)) {
            return session.getRet();
        }
        ar.startRead(1);
        CancelOpFoodArg opFoodArg = new CancelOpFoodArg(ar, 8);
        int ret = context.getOrderServiceModule().cancelOpFood(session, opFoodArg);
        return message.sendMsg(ret == 0 ? 96 : ret);
    }

    private int cancelGiftFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 610, ar, 3)) {
            return session.getRet();
        }
        ar.startRead(1);
        CancelOpFoodArg opFoodArg = new CancelOpFoodArg(ar, 4);
        int ret = context.getOrderServiceModule().cancelOpFood(session, opFoodArg);
        return message.sendMsg(ret == 0 ? 74 : ret);
    }

    private int getDuty(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 500001, ar, 1)) {
            return session.getRet();
        }

        // The duty is looked up for the logged-in user; with none, 10094 is sent before any
        // argument is read.
        Duty duty = context.getDutyModule().getDuty(session.getUser());
        if (duty == null) {
            return message.sendMsg(10094);
        }
        // A true value at index 3 first checks out orders and then fetches the duty again, so the
        // totals include what that check changed.
        ar.startRead(3);
        if (ar.readBoolean()) {
            context.getOutOrderModule().checkOutOrder(true);
            duty = context.getDutyModule().getDuty(session.getUser());
        }

        DutyInfo mdi = duty.getDutyInfo();
        // The duty info is copied, or a fresh one is created, so the history and VIP totals added
        // next do not change the duty's own record.
        DutyInfo di = mdi == null ? new DutyInfo() : mdi.copy();
        String dutyId = duty.getId();
        // Historical orders since the duty's start add their amounts into the copy, and VIP data
        // for the same duty and start time fill a VIP summary that supplies the received deposit.
        context.getHistoryDataModule().getHistoryOrderManager().getDuty(dutyId, duty.getStartTime(), di);
        VipDutyInfo vipDuty = new VipDutyInfo(di.getVipDuty());
        context.getVipModule().getVipDuty(dutyId, duty.getStartTime(), vipDuty);
        di.setRecieveDeposit(vipDuty.getRecieveDeposit());

        boolean isBig = false;
        // "1" at index 2 selects the full DutyInfo encoded for the client's version, with id, user
        // name, start time and the current time as end time.
        if (ar.size() > 2 && ar.get(2).equals("1")) {
            isBig = true;
        }
        if (isBig) {
            di.setDutyId(dutyId);
            User user = duty.getUser();
            di.setName(user == null ? "错误" : user.getDisplayName());
            di.setStartTime(duty.getStartTime());
            di.setEndTime(TimeTool.currentTimeMillis());
            return message.sendMsg(56, di.toBase64(session.getVersion()));
        } else {
            PayInfo[] da = di.getPays();
            // The short form is the reply code, duty id, user name, start time, current time and
            // need money, then a name, count and money triple for each pay.
            StringArrayList list = new StringArrayList(da.length * 3 + 6);
            User user = duty.getUser();
            list.add(56);
            list.add(duty.getId());
            list.add(user == null ? "错误" : user.getDisplayName());
            list.add(duty.getStartTime());
            list.add(TimeTool.currentTimeMillis());
            list.add(NumTool.floatString(di.getNeedMoney()));
            for (int i = 0; i < da.length; i++) {
                PayInfo pi = da[i];
                list.add(pi.getName());
                list.add(pi.getCount());
                list.add(pi.getMoney());
            }
            return message.sendMsg(list);
        }
    }

    private int listDutyName(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 500001, ar, 0)) {
            return session.getRet();
        }

        ArrayList<Object> rlist = new ArrayList<>();
        rlist.add(58);
        try {
            // Only users holding permission 709, the same one startDuty and endDuty require, are
            // listed, and the root account is left out; a failure keeps whatever names were
            // gathered.
            List<User> list = userModule.listUser();
            for (int i = 0; i < list.size(); i++) {
                if (checkPemission(list.get(i), 709)) {
                    if (!list.get(i).getName().equals("root")) {
                        rlist.add(list.get(i).getDisplayName());
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return message.sendMsg(rlist.toArray());
    }

    private int getConfig(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }

        String ret_value;
        int type = NumTool.atoi(ar.get(1));
        RSet set = context.getSetModule().getSet();
        // Type selects one setting: 0 sends the whole set as Base64, switch values go out as "1"
        // or "0", type 3 always sends "0", and an unknown type gives 10020.
        switch (type) {
            case 0:
                ret_value = set.toBase64();
                break;
            case 1:
                ret_value = String.valueOf(set.getWipe());
                break;
            case 2:
                ret_value = String.valueOf(set.getAutoClean());
                break;
            case 3:
                ret_value = "0";
                break;
            case 4:
                ret_value = String.valueOf(set.getMaxWipe());
                break;
            case 5:
                ret_value = String.valueOf(set.getStartTime());
                break;
            case 6:
                ret_value = set.isAutoSwitch() ? "1" : "0";
                break;
            case 7:
                ret_value = set.isAutoBill() ? "1" : "0";
                break;
            case 8:
                ret_value = set.isAutoOpen() ? "1" : "0";
                break;
            case 9:
                ret_value = set.isSnack() ? "1" : "0";
                break;
            case 10:
                ret_value = set.isUseCard() ? "1" : "0";
                break;
            case 11:
                ret_value = set.isMultiDuty() ? "1" : "0";
                break;
            case 12:
                ret_value = set.isUseDrvModel() ? "1" : "0";
                break;
            case 13:
                ret_value = set.isAutoUpdate() ? "1" : "0";
                break;
            case 14:
                ret_value = String.valueOf(set.getType());
                break;
            default:
                return message.sendMsg(10020);
        }
        return message.sendMsg(64, ret_value);
    }

    private int setConfig(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 402, ar, 2)) {
            return session.getRet();
        }
        int type = NumTool.atoi(ar.get(1));
        RSet set = context.getSetModule().getSet();
        String para = ar.get(2);
        switch (type) {
            case 0:
                // The whole set is read into a copy, so a failed decode leaves the live settings
                // unchanged and replies 10008.
                RSet rs = set.copy();
                AccessOut ao = IOTool.base64ToInput(para);
                try {
                    if (rs.read(ao)) {
                        set = rs;
                    } else {
                        return message.sendMsg(10008);
                    }
                } finally {
                    IOTool.safeClose(ao);
                }
                break;
            case 1:
                // Wipe packs a mode in the low two bits and an accuracy in the rest. With a
                // nonzero mode the accuracy must be 1, 10, 100 or 1000: 41 gives mode 1 and
                // accuracy 10 and is kept, while 9 gives accuracy 2 and is refused with 10020.
                int wp = NumTool.atoi(ar.get(2));
                int acc = wp >> 2;
                if ((wp & 3) != 0 && acc != 1 && acc != 10 && acc != 100 && acc != 1000) {
                    return message.sendMsg(10020);
                }
                set.setWipe(wp);
                break;
            case 2:
                set.setAutoClean(NumTool.atoi(para));
                break;
            // Type 3 is accepted but changes nothing, although the set is still stored again
            // below.
            case 3:
                break;
            case 4:
                set.setMaxWipe(NumTool.atof(para));
                break;
            case 5:
                set.setStartTime(NumTool.atoi(para));
                break;
            case 6:
                set.setAutoSwitch(NumTool.atoi(para) == 1);
                break;
            case 7:
                set.setAutoBill(NumTool.atoi(para) == 1);
                break;
            case 8:
                set.setAutoOpen(NumTool.atoi(para) == 1);
                break;
            case 9:
                set.setSnack(NumTool.atoi(para) == 1);
                break;
            case 10:
                set.setUseCard(NumTool.atoi(para) == 1);
                break;
            case 11:
                set.setMultiDuty(NumTool.atoi(para) == 1);
                break;
            case 12:
                set.setUseDrvModel(NumTool.atoi(para) == 1);
                break;
            case 13:
                set.setAutoUpdate(NumTool.atoi(para) == 1);
                break;
            case 14:
                set.setType(NumTool.atoi(para));
                break;
            default:
                return message.sendMsg(10020);
        }
        // Every accepted type goes through setSet with the changed or replaced set before reply
        // 62.
        context.getSetModule().setSet(set);
        return message.sendMsg(62);
    }

    private int upgradePermission(Session session, MessageSender message, StringArrayList ar) {
        // Permission 0 with two arguments, a user name and a password, the same check used for any
        // other handler.
        if (!checkPermission(session, message, 0, ar, 2)) {
            return session.getRet();
        }

        String who = ar.get(1);
        String passwd = ar.get(2);

        User us = userModule.findByName(who);
        if (us == null) {//账号不存在
            return message.sendMsg(10022);
        }
        // A wrong password is logged as a failed elevation with reply 10034, and the session keeps
        // no elevated user.
        if (!us.getPassword().equals(passwd)) {//密码验证
            opModule.logOp(session, 38, "提权失败", "", us.getDisplayName());
            return message.sendMsg(10034);
        } else {
            opModule.logOp(session, 38, "提权成功", us.getNumberId(), us.getDisplayName());

            // The elevated user stays on the session until a NoClear handler such as calcBill or
            // prePrint reads it and clears it.
            session.setPuser(us);
            int[] ps;
            // Root is answered with the manager permission list, other users with their own
            // permissions, joined into one string.
            if (who.equals("root")) {
                ps = UserGroupManager.getManagerPermission();
            } else {
                ps = us.getPermissions();
            }

            return message.sendMsg(66, us.getDisplayName(),
                    NumTool.intArrayToString(ps));
        }

    }

    private int switchFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 1010, ar, 3)) {
            return session.getRet();
        }

        int ret;
        ar.startRead(1);
        String tableName1 = ar.readUTF();
        String tableName2 = ar.readUTF();
        // More than four arguments move a single detail by quantity; otherwise argument 3 is a
        // Base64 array of detail ids, and an empty or unreadable array gives 10008.
        if (ar.size() > 4) {
            String detailId = ar.readUTF();
            float num = ar.readFloat();
            boolean byDetailId = ar.readBoolean();
            ret = context.getOrderServiceModule().switchFood(session, tableName1, tableName2, detailId, num, byDetailId);
        } else {
            String s = ar.readUTF();
            String[] detailIds = IOTool.base64ToStringArray(s);
            if (detailIds == null || detailIds.length <= 0) {
                ret = 10008;
            } else {
                ret = context.getOrderServiceModule().switchFood(session, tableName1, tableName2, detailIds);
            }
        }

        return message.sendMsg(ret == 0 ? 68 : ret);
    }

    private int modifyTable(Session session, MessageSender message, StringArrayList ar) {
        int ret;

        if (!checkPermission(session, message, 1019, ar, 3)) {
            return session.getRet();
        }

        String tableName = ar.get(1);
        int people = NumTool.atoi(ar.get(2));
        String depositMemo = ar.get(3);
        // People is parsed with NumTool.atoi, and the deposit memo is passed along to the order
        // service.
        ret = context.getOrderServiceModule().modifyTable(session, tableName, people, depositMemo);

        return message.sendMsg(ret == 0 ? 60 : ret);
    }

    private int getChangeVersion(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 0)) {
            return session.getRet();
        }

        ar.clear();
        ar.add(72);
        // The list is reused as the reply: code 72 first, then the event module appends its change
        // counters.
        context.getEventModule().getEventChangeCount(ar);
        return message.sendMsg(ar);
    }

    private int splitFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 3)) {
            return session.getRet();
        }

        int ret;
        ar.startRead(1);
        String tableName = ar.readUTF();
        String detailId = ar.readUTF();
        float num = ar.readFloat();
        ret = context.getOrderServiceModule().splitFood(session, tableName, detailId, num);

        return message.sendMsg(ret == 0 ? 76 : ret);
    }

    private int query(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 0)) {
            return session.getRet();
        }

        // The query info is encoded for the client's version so older clients get a layout they
        // can read.
        QueryInfo qi = context.getOrderServiceModule().queryInfo();
        return message.sendMsg(78, qi.toBase64(session.getVersion()));
    }

    private int getPrintPlace(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 0)) {
            return session.getRet();
        }

        String[] ps = printModule.getPrintPlace();
        // Slot 0 of the returned array is overwritten with reply code 80, and the whole array is
        // sent as the message fields.
        ps[0] = String.valueOf(80);
        return message.sendMsg((Object[]) ps);
    }

    private int setPrintPlace(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }

        try {
            AccessOut ao = IOTool.base64ToInput(ar.get(1));
            try {
                // A null array becomes an empty one, so a session with no print places is stored
                // as an empty list.
                String[] as = IOTool.readStringArray(ao);
                if (as == null) {
                    as = Client.EMPTY_STRING_ARRAY;
                }

                Log.d(TAG, "%s set place '%s'", session.getClientInfo().getIpId(), NumTool.stringArrayToString(as));
                // Print places are kept per session, not in the print module.
                session.setPrintPlaceNames(as);

            } finally {
                IOTool.safeClose(ao);
            }
            Log.d(TAG, "setPrintPlace session=\n%s", session);

        } catch (Throwable e) {
            // Any failure decoding the Base64 argument gives 10008.
            return message.sendMsg(10008);
        }
        return message.sendMsg(82);
    }

    private int getBillArg(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }

        String tableName = ar.get(1);
        Table t = context.getTableModule().findTableByName(tableName);
        if (t == null) {
            return message.sendMsg(10080);
        }
        // The stored bill argument is only returned for an order that has been ordered; no order
        // gives 10089 and an unordered one 10090.
        ServerOrder order = t.getOrder();
        if (order == null) {
            return message.sendMsg(10089);
        } else if (!order.isOrdered()) {
            return message.sendMsg(10090);
        }
        return message.sendMsg(84, order.getBillArg());
    }

    private int modifyFoodNum(Session session, MessageSender message, StringArrayList ar) {
        int ret;
        if (!checkPermission(session, message, 613, ar, 3)) {
            return session.getRet();
        }

        ar.startRead(1);
        String tableName = ar.readUTF();
        String detailId = ar.readUTF();
        float num = ar.readFloat();
        // Permission 613 with a detail id and true as the last flag, while modifyFood passes a
        // food id, false and permission 607 to the same service call.
        ret = context.getOrderServiceModule().modifyFoodNum(session, tableName, detailId, num, true);

        return message.sendMsg(ret == 0 ? 86 : ret);
    }

    private int modifyFood(Session session, MessageSender message, StringArrayList ar) {
        int ret;
        if (!checkPermission(session, message, 607, ar, 3)) {
            return session.getRet();
        }

        ar.startRead(1);
        String tableName = ar.readUTF();
        String foodId = ar.readUTF();
        float num = ar.readFloat();
        ret = context.getOrderServiceModule().modifyFoodNum(session, tableName, foodId, num, false);

        return message.sendMsg(ret == 0 ? 70 : ret);
    }

    private int modifyFoodPrice(Session session, MessageSender message, StringArrayList ar) {
        int ret;
        if (!checkPermission(session, message, 607, ar, 3)) {
            return session.getRet();
        }

        ar.startRead(1);
        String tableName = ar.readUTF();
        String detailId = ar.readUTF();
        float price = ar.readFloat();
        ret = context.getOrderServiceModule().modifyFoodPrice(session, tableName, detailId, price);

        return message.sendMsg(ret == 0 ? 88 : ret);
    }

    private int finishFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 1013, ar, 4)) {
            return session.getRet();
        }

        ar.startRead(1);
        String tableName = ar.readUTF();
        boolean finish = ar.readBoolean();
        String detailID = ar.readUTF();
        float count = ar.readFloat();
        int ret = context.getOrderServiceModule().finishFood(session, tableName, finish, detailID, count);

        return message.sendMsg(ret == 0 ? 90 : ret);
    }

    private int joinTableFinishFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 1013, ar, 4)) {
            return session.getRet();
        }
        ar.startRead(1);

        int quickFinishId = ar.readInt();
        int num = ar.readInt();
        String placeName = ar.readUTF();
        // Bill ids arrive as one comma-separated string.
        String[] billIds = ar.readUTF().split(",");

        StringBuilder err = new StringBuilder();
        // The service may write error text into err, and that text is sent with both the success
        // and the failure reply.
        int ret = context.getOrderServiceModule().joinTableFinishFood(session, quickFinishId, num, placeName, billIds, err);

        return message.sendMsg(ret == 0 ? 116 : ret, err);
    }

    private int waitFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 1006, ar, 3)) {
            return session.getRet();
        }

        String tableName = ar.get(1);
        boolean wait = ar.get(2).equals("1");
        // The wait flag is "1" for waiting and anything else for not waiting, and the detail ids
        // come as a Base64 string array.
        String[] detailIds = IOTool.base64ToStringArray(ar.get(3));
        int ret = context.getOrderServiceModule().waitFood(session, tableName, wait, detailIds);

        return message.sendMsg(ret == 0 ? 92 : ret);
    }

    private int clearFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 1)) {
            return session.getRet();
        }

        String tableName = ar.get(1);
        int ret = context.getOrderServiceModule().clearFood(session, tableName);

        return message.sendMsg(ret == 0 ? 94 : ret);
    }

    private int quickFinishFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 1013, ar, 2)) {
            return session.getRet();
        }
        ar.startRead(1);

        int quickFinishId = ar.readInt();
        float num = ar.readFloat();
        int wait = ar.readInt();
        String placeName = ar.readUTF();
        String billId = ar.readUTF();

        StringBuilder err = new StringBuilder();
        // wait is sent as an int and err carries any error text from the service, as in
        // joinTableFinishFood.
        int ret = context.getOrderServiceModule().quickFinishFood(session, quickFinishId, num, wait, placeName, billId, err);

        return message.sendMsg(ret == 0 ? 98 : ret, err);
    }

    private int cancelFoodActivity(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 2)) {
            return session.getRet();
        }

        ar.startRead(1);
        String tableName = ar.readUTF();
        String detailId = ar.readUTF();
        int ret = context.getOrderServiceModule().cancelFoodActivity(session, tableName, detailId);

        return message.sendMsg(ret == 0 ? 100 : ret);
    }

    private int modifyDeposit(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 3)) {
            return session.getRet();
        }
        ar.startRead(1);
        String tableName = ar.readUTF();
        float deposit = ar.readFloat();
        String depositMemo = ar.readUTF();
        int ret = context.getOrderServiceModule().modifyDeposit(session, tableName, deposit, depositMemo);

        if (ret == 0) {
            //修改联台订金
            ServerOrder serverOrder = context.getOrderModule().findJoinTableByTableName(tableName);
            // After a deposit change on a table in a joined group, listeners get a data-changed
            // event with the join-table info so the group's deposit view refreshes.
            if (serverOrder != null && serverOrder.isJoinTable()) {
                JoinTableInfo data = serverOrder.getJoinTableInfo();
                if (data != null) {
                    context.getEventModule().dataChanged(302,
                            5, data);
                }
            }
        }

        return message.sendMsg(ret == 0 ? 102 : ret);
    }

    private int getUnBillInfo(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }

        ar.startRead(1);
        int op = ar.readInt();
        // Bit 1 of op includes out orders in the count; without it they are skipped.
        boolean hasAll = (op & 1) > 0;

        int count = 0;
        double money = 0d;
        // The order manager's list is read under the order module's write lock, which is released
        // in finally even if a read fails.
        context.getOrderModule().lockWrite();
        try {
            Manager<ServerOrder> om = context.getOrderModule().getOrderManager();
            if (om != null) {
                List<ServerOrder> orders = om.getDatas();
                for (int i = 0; i < orders.size(); i++) {
                    ServerOrder order = orders.get(i);
                    // Only unfinished, ordered, non-join orders count, so a joined group is not
                    // counted twice on top of its tables' own orders.
                    if (!order.isJoinTable() && order.isOrdered() && order.getFinishTime() == 0 && (hasAll || !order.isOut())) {
                        count++;
                        // Each order adds its money plus its service charge: orders of 30 + 3 and
                        // 20 + 0 give count 2 and money 53.
                        money += order.getMoney() + order.getServiceChargeValue();
                    }
                }
            }
        } finally {
            context.getOrderModule().unLockWrite();
        }
        return message.sendMsg(104, count, NumTool.floatString(money));
    }

    private int getDatas(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 2)) {
            return session.getRet();
        }
        ar.startRead(1);
        int version = ar.readInt();
        // The requested data ids come as one string parsed into an int array; the version and user
        // go along to DataGeter.
        int[] ids = NumTool.stringToIntArray(ar.readUTF());

        SaveableArrayData[] datas = DataGeter.getDatas(context, session.getUser(), version, ids);
        return message.sendMsgWithDataGzip(106, datas, session.getVersion());
    }

    private int getClientOrder(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }
        ar.startRead(1);

        String tableName = ar.readUTF();

        int err = 0;
        Table t = context.getTableModule().findTableByName(tableName);
        if (t == null) {
            err = 10080;
        } else {
            // Only a table that is ordered, pre-printed or billing can return its order; getOrder
            // only needs an attached order.
            switch (t.getState()) {
                case Table.STATE_ORDER:
                case Table.STATE_PRE_PRINT:
                case Table.STATE_BILL:
                    break;
                default:
                    err = 10090;
                    break;
            }
        }

        if (t == null || err != 0) {
            return message.sendMsg(err);
        }

        // A finished order is refused with 10098, so only open bills are sent.
        ServerOrder so = t.getOrder();
        if (so == null) {
            return message.sendMsg(10089);
        } else if (so.getFinishTime() > 0) {
            return message.sendMsg(10098);
        }

        // The reply bundles the order with its cloud pays and, for pre-booked orders, the matching
        // booking found by web time and web order id.
        ClientBillOrder clientOrder = new ClientBillOrder();
        clientOrder.setOrder(so);
        CloudPayResult[] cloudPays = getCloudPays(so);
        clientOrder.setCloudPays(cloudPays);

        if (so.isPreOrdain()) {
            clientOrder.setPreordain(context.getPreOrderModule().findPreOrdain(so.getWebTime(), so.getWebOrderId()));
        }

        return message.sendMsgWithDataGzip(108, clientOrder, session.getVersion());
    }

    private int getOrder(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 900, ar, 1)) {
            return session.getRet();
        }
        ar.startRead(1);
        String tableName = ar.readUTF();

        int err = 0;
        Table t = context.getTableModule().findTableByName(tableName);
        if (t == null) {
            err = 10080;
        } else if (t.getOrder() == null) {
            err = 10090;
        }
        if (t == null || err != 0) {
            return message.sendMsg(err);
        }

        // The null check repeats the one above and cannot be reached with a null order here.
        ServerOrder so = t.getOrder();
        if (so == null) {
            return message.sendMsg(10089);
        } else if (so.getFinishTime() > 0) {
            return message.sendMsg(10098);
        }

        ClientBillOrder clientOrder = new ClientBillOrder();
        clientOrder.setOrder(so);
        CloudPayResult[] cloudPays = getCloudPays(so);
        clientOrder.setCloudPays(cloudPays);
        if (so.isPreOrdain()) {
            clientOrder.setPreordain(context.getPreOrderModule().findPreOrdain(so.getWebTime(), so.getWebOrderId()));
        }
        return message.sendMsgWithDataGzip(120, clientOrder, session.getVersion());
    }

    private CloudPayResult[] getCloudPays(ServerOrder so) {
        CloudPayResult[] cloudPays = null;
        // A failure listing cloud pays is logged and leaves the result null, so the order is still
        // sent without cloud pays.
        try {
            cloudPays = context.getCloudPayModule().listCloudPay(so.getBillId());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

        if (cloudPays != null && cloudPays.length > 0) {
            int peoplenum = so.getPeople();


            for (int i = 0; i < cloudPays.length; i++) {
                CloudPayResult cloudPay = cloudPays[i];
                // Pay type 9 entries carry a JSON draw array; when it holds more entries than the
                // order has people, only the first people entries are summed into the money.
                if (cloudPay.getPayType() == 9) {
                    String jsonStr = cloudPay.getPayInfoJson();
                    JsonObject json = JsonObject.parse(jsonStr);
                    if (json != null) {
                        JsonArray array = json.getJSONArray("drawArray");
                        if (array != null && array.size() > peoplenum) {
                            CloudPayResult cloudPay1 = cloudPay.copy();
                            long cancelFen = 0L;
                            ArrayList<JsonValue> dataList = array.getDatas();
                            // With 2 people and a draw array of 500, 300, 200, cancelFen = 500 +
                            // 300 = 800.
                            for (int j = 0; j < peoplenum; j++) {
                                cancelFen += dataList.get(j).asLong();
                            }
                            cloudPay1.setMoney(cancelFen);
                            // The changed copy replaces the entry in the returned array, and
                            // setMoney is called on the copy, not on the listed entry.
                            cloudPays[i] = cloudPay1;
                        }
                    }
                }
            }
        }
        return cloudPays;
    }

    private int orderAndGetClientOrder(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 607, ar, 2)) {
            return session.getRet();
        }

        Log.d(TAG, "%s orderAndGetClientOrder %d %s", session.getUser().getName(), session.getVersion(), ar.get(1));
        ServerOrder order = ServerOrder.READER.readBase64(ar.get(1), session.getVersion());
        if (order == null) {
            return message.sendMsg(10008);
        }
        if ((order.getFoods() == null || order.getFoods().length < 1)
                && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
            return message.sendMsg(10096);
        }

        // Same duplicate check by bill id as order, so a repeated submit gets the earlier reply
        // 110 again.
        CheckOpResult checkOpResult = sameOpChecker.checkOp(order.getBillId());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(message);
        }

        // The kitchen print flag is required here at index 2, where order makes it optional.
        ar.startRead(2);
        boolean isKitchenPrint = ar.readBoolean();

        ar.clear();
        context.getOrderServiceModule().clientOrder(session, ar, order, 110, isKitchenPrint);
        return sameOpChecker.sendResult(message, checkOpResult, (Object[]) ar.toArray(0));
    }

    private int deleteFood(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 611, ar, 4)) {
            return session.getRet();
        }
        ar.startRead(1);
        OpFoodArg opFoodArg = new OpFoodArg(ar, 16384);
        int ret = context.getOrderServiceModule().deleteFood(session, opFoodArg);
        return message.sendMsg(ret == 0 ? 112 : ret);
    }

    private int updateOrderSingleDiscount(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 705, ar, 1)) {
            return session.getRet();
        }

        Log.d(TAG, "%s updateOrderSingleDiscount %d %s", session.getUser().getName(), session.getVersion(), ar.get(1));
        ServerOrder order = ServerOrder.READER.readBase64(ar.get(1), session.getVersion());
        if (order == null) {
            return message.sendMsg(10008);
        }
        if ((order.getFoods() == null || order.getFoods().length < 1)
                && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
            return message.sendMsg(10096);
        }

        // Permission 705 with a full Base64 order; an empty order is refused with 10096 before the
        // service sees it.
        int ret = context.getOrderServiceModule().updateOrderSingleDiscount(session, order);
        return message.sendMsg(ret == 0 ? 114 : ret);
    }

    private int uploadDeviceInfo(Session session, MessageSender message, StringArrayList ar) {
        if (!checkPermission(session, message, 709, ar, 3)) {
            return session.getRet();
        }

        ar.startRead(1);
        String devUserId = ar.readUTF();
        boolean isDoubleScreen = ar.readBoolean();
        String electronicScales = ar.readUTF();

        // The upload runs on a worker thread, so reply 122 is sent without waiting for it and says
        // nothing about whether the upload worked.
        ThreadTool.excute(new Runnable() {
            @Override
            public void run() {
                context.getDevUserModule().uploadDeviceInfo(session, devUserId, isDoubleScreen, electronicScales);
            }
        });

        return message.sendMsg(122);
    }

    private int getNetInfo(Session session, MessageSender message, StringArrayList ar) {
        // No permission is checked; without cloud network info a fresh one is sent marked
        // STATE_CONN_FAIL.
        CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo();
        if(cloudNetInfo == null) {
            cloudNetInfo = new CloudNetInfo();
            cloudNetInfo.setState(CloudNetInfo.STATE_CONN_FAIL);
        }
        return message.sendMsg(124, cloudNetInfo.toBase64(session.getVersion()));
    }
}
