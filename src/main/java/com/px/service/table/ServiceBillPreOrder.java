/*
 * Settles orders that arrive already paid, outside the normal cashier flow. billPreOrder(context,
 * arg) opens a phone pre-order on a table, registers the order and its foods, and prices it with
 * BillService and ServiceBillTable. It then passes the totals to the ten-argument billPreOrder,
 * which sets the cashier and money fields, prints, and ends the bill. billOutOrder settles a
 * takeout order the order module already holds, first matching its pays to the platform's receipt.
 * Both move the order from the live list to history.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.BillPreOrderArg;
import com.px.db.CashierInfo;
import com.px.module.PxModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.out.DiscountInfo;
import com.px.pay.PayMethod;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.FakeSession;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.Vip;

public class ServiceBillPreOrder {
    private static final String TAG = "ServiceBillPreOrder";

    /**
     * Runs as a system user, so no logged-in session is needed. Number id 998 is looked up; if it
     * is absent, an unsaved User with that id and the cloud account's user name is built and
     * wrapped in a FakeSession. Every step from serial allocation to cloud upload runs inside one
     * DB transaction.
     */
    public static void billPreOrder(PxModuleManager context, BillPreOrderArg arg) {
        User user = context.getUserModule().findByNumberId("998");
        if (user == null) {
            user = new User();
            user.setNumberId("998");
            user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
        }
        // This one timestamp is reused for the open, start, clear, finish and cashier times, so
        // all of the bill's times match.
        long time = TimeTool.currentTimeMillis();
        FakeSession session = new FakeSession(user, "自动下单");

        ServerOrder order = arg.getPhoneOrder();

        DBManager dm = context.getDbManager();

        // When no table has the order's table id as its name, an in-memory Table is built. It
        // takes that id as its name and sort id and sits in an area named "自动生成". It is not added
        // to the table module here.
        Table table = context.getTableModule().findTableByName(order.getTableId());
        if (table == null) {
            table = new Table();
            Area area = new Area();
            area.setName("自动生成");
            table.setName(order.getTableId());
            table.setSortId(order.getTableId());
            table.setArea(area);
        }

        String action = "预下单结账";
        try {
            dm.beginTransaction(action);
            order.setSerialId(NumTool.atoi(context.getTempOrderModule().genSerial()));

            // The pre-order entry is deleted before the same order object is opened, added as a
            // live order, given a bill id and has its foods stored.
            context.getPhoneOrderModule().delPreOrder(order);

            ServiceOpenTable.fillOpenTableInfo(table, order, user, user, order.getPeople(), time);
            order.getBaseOrder().setWaiterId(user.getNumberId());
            order.getBaseOrder().setWaiterName(user.getDisplayName());

            context.getOrderModule().addOrder(order);
            context.getOrderModule().genBillId(order);

            context.getOrderModule().addFoods(order.getFoods());

            order.setStartTime(time);
            order.setClearTime(time);
            order.setOverFlowGroupon(0);
            String vipId = arg.getVipId();
            order.setVipId(vipId);
            order.setOption(64);

            ServerBillArg sbillArg = new ServerBillArg();
            sbillArg.setPays(arg.getPays());
            sbillArg.setCoupons(arg.getCoupons());

            // With a vip id, chain stores fetch the member from the cloud and other stores look it
            // up locally by pid. Billing works on vip.copy(), not on the module's instance. If no
            // member is found, an error is logged and a new Vip with only the pid set is used, so
            // billing still goes ahead.
            if (StringTool.isNotEmpty(vipId)) {
                long pid = NumTool.atol(vipId);
                Vip vip;
                if (context.getSetModule().getSet().isChain()) {
                    vip = context.getVipModule().getVipByCloud(pid);
                } else {
                    vip = context.getVipModule().findByPid(pid);
                }
                Vip vip1;
                if (vip != null) {
                    vip1 = vip.copy();
                } else {
                    Log.e(TAG, "cloud Pay not found vipid %s", vipId);
                    vip1 = new Vip();
                    vip1.setPid(NumTool.atol(vipId));
                }
                sbillArg.setVip(vip1);
                sbillArg.setVipId(vip1.getId());
            }

            // checkValid runs before pricing. calcPrice yields the need, discount-end, wipe-end
            // and gift amounts, and calcBill applies them to the order. recieve is read from
            // sbillArg only after calcBill.
            sbillArg.checkValid(context.getOrderServiceModule().getOrderCalcContext(), session, true);
            BillCalcResult prices = BillService.calcPrice(order, sbillArg, context.getOrderServiceModule().getOrderCalcContext());
            ServiceBillTable.calcBill(context, sbillArg, order, prices, new StringArrayList(), false);

            float recieve = sbillArg.getRecieve();

            billPreOrder(context, session, order, prices.getNeed(), prices.getDiscountEndMoney(), prices.getWipeEndMoney(), prices.getGift(), recieve, sbillArg, time);

            order.setClearTime(time);

            // Once settled, the order leaves the live list, is stored as history, is queued for
            // cloud upload, and an upload starts at once.
            context.getOrderModule().removeOrder(order, false);
            context.getHistoryDataModule().addHistoryOrder(order);
            context.getCloudUploadModule().addUploadData(1, order);
            context.getCloudUploadModule().doUpload();
        } finally {
            // The commit sits in finally, so it runs even when a step above throws.
            dm.commitTransaction(action);
        }
    }

    /**
     * Records a priced bill on an order. It prints the order's foods, logs the op, sets the
     * cashier info from the session user, stores need, discount, receive, gift and pays, and sets
     * the finish and first-bill times before endBill.
     */
    public static void billPreOrder(PxModuleManager context, Session session, ServerOrder order, float need, float discount, float wipe, float gift, float recieve, ServerBillArg billArg, long time) {
        Pay[] pays = billArg.getPays();

        User user = session.getUser();

        String devid = session.getDevid();

        String[] placeName = session.getPrintPlaceNames();
        Log.v(TAG, "%s %s bill pre order %s placeNames='%s' recieve=%s", user.getName(), devid, order.getBillId(), NumTool.stringArrayToString(placeName), recieve);

        ServiceOrderFood.printOrder(context, order, order.getFoods(), order.getComboFoods(), session, false, true);

        context.getTableModule().markSave();
        context.getOpModule().logOp(session, 13, "结账", order.getTableId(), order.getBillId());

        CashierInfo cashierInfo = order.getCashierInfo();
        cashierInfo.setTime(time);
        cashierInfo.setNumberId(user.getNumberId());
        cashierInfo.setName(user.getDisplayName());

        order.setNeedMony(need);
        order.setDiscountMony(discount);
        order.setRecieveMony(recieve);
        order.setGiftMony(gift);
        order.setPays(pays);
        order.checkVipName();

        order.setFinishTime(time);
        order.setFirstBillTime(time);

        // endBill runs after the money fields and times are set. Orders that are not reopened then
        // get the user's auto duty id; reopened orders are added to history as reopt orders
        // instead.
        ServiceBillTable.endBill(session, order, billArg, time);

        if (!order.isReopt()) {
            order.setDutyId(context.getDutyModule().getAutoDutyId(user));
        } else {
            context.getHistoryDataModule().addReoptOrder(order);
        }

        // Bill print errors are caught and logged, so a printer failure does not reach the caller.
        try {
            context.getPrintModule().printBill(order, session, false, false);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Settles a takeout order by bill id. If info has no pays, one Pay of type 17 is built, named
     * by info's pay method, for the pay amount. If no live order has that bill id, or the order
     * already has a finish time, it logs and returns, so a repeat call for the same order changes
     * nothing.
     */
    public static void billOutOrder(PxModuleManager context, Session session, OutOrderInfo info, boolean print) {
        Pay[] pays = info.getPays();
        if (pays == null) {
            PayMethod pm = new PayMethod();
            pm.setType(17);
            pm.setName(info.getPayMethod());
            pays = new Pay[]{new Pay(pm, (float) info.getPayAmount())};
        }
        User user = session.getUser();
        String devid = session.getDevid();
        String[] placeName = session.getPrintPlaceNames();

        ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(info.getBillId());

        if (order == null) {
            Log.e(TAG, "billOutOrder notFound order id=%s billId=%s", info.getId(), info.getBillId());
            return;
        }
        if (order.getFinishTime() > 0) {
            Log.e(TAG, "billOutOrder order billed id=%s billId=%s", info.getId(), info.getBillId());
            return;
        }

        Log.v(TAG, "%s %s bill out order %s placeNames='%s'", user.getName(), devid, order.getBillId(), NumTool.stringArrayToString(placeName));

        context.getOpModule().logOp(session, 13, "外卖结账", order.getTableId(), order.getBillId());


        order.setPoiRecvMoney(info.getPoiRecvMoney());

        long time = info.getFinishTime();

        float need, discount, recieve, gift, wipe;
        ServerBillArg billArg = new ServerBillArg();
        billArg.setPays(pays);


        // diff is the platform receipt minus billArg.getPayMoney(-1); while it stays within ±0.001
        // the pays are kept as they are. Example: a receipt of 50 against a reported 48 gives a
        // diff of 2. A single pay is replaced by one of 50. With pays of 30 and 18, the first
        // becomes 32 and the second is copied unchanged.
        recieve = (float) info.getPoiRecvMoney();
        float realRecieve = billArg.getPayMoney(-1);
        float diff = recieve - realRecieve;
        if (diff > 0.001 || diff < -0.001) {
            //收款为0时清空支付, 否则把差额计入第一笔支付
            if (recieve < 0.001 || pays == null) {
                pays = null;
                billArg.setPays(pays);
            } else {
                Pay[] mPays = new Pay[pays.length];
                if (mPays.length == 1) {
                    Pay pay = pays[0];
                    mPays[0] = new Pay(pay.getPm(), recieve);
                } else {
                    Pay pay = pays[0];
                    mPays[0] = new Pay(pay.getPm(), pay.getMoney() + diff);
                    System.arraycopy(pays, 1, mPays, 1, pays.length - 1);
                }

                pays = mPays;
                billArg.setPays(pays);
            }
        }

        float outDisMoney = 0;
        DiscountInfo[] outDis = info.getDiscounts();
        for (int i = 0; i < (outDis == null ? 0 : outDis.length); i++) {
            outDisMoney += outDis[i].getMoney();
        }

        // Pricing uses the final pays. The whole need is recorded as discount, gift and wipe are
        // zero, and recieve is the platform receipt.
        BillCalcResult prices = BillService.calcPrice(order, billArg, context.getOrderServiceModule().getOrderCalcContext(), 0);
        need = prices.getNeed();
        discount = need;
        gift = 0;
        wipe = 0;

        CashierInfo cashierInfo = order.getCashierInfo();
        cashierInfo.setTime(time);
        cashierInfo.setNumberId(user.getNumberId());
        cashierInfo.setName(user.getDisplayName());

        order.setNeedMony(need);
        order.setDiscountMony(discount);
        order.setWipeMethodwipe(wipe);
        order.setRecieveMony(recieve);
        order.setGiftMony(gift);
        order.setPays(pays);
        order.checkVipName();

        order.setFinishTime(time);
        order.setFirstBillTime(time);

        order.setFinishTime(time);
        order.setClearTime(time);
        ServiceBillTable.endBill(session, order, billArg, time);
        if (!order.isReopt()) {
            order.setDutyId(context.getDutyModule().getAutoDutyId(user));
        } else {
            context.getHistoryDataModule().addReoptOrder(order);
        }
        // Unlike billPreOrder, the bill is printed only when print is true, and print errors are
        // not caught here.
        context.getOrderModule().removeOrder(order, false);
        context.getHistoryDataModule().addHistoryOrder(order);
        if (print) {
            context.getPrintModule().printBill(order, session, false, false);
        }
    }
}
