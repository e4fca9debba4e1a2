/*
 * Builds the figures for the home screen in one QueryInfo: totals of orders closed since the
 * current business day began, the orders still open, and the names of real tables grouped by
 * state. queryInfo works out the business-day start and then runs the three queries in order under
 * the table module's read lock. Each step adds to fields already in the QueryInfo, and
 * queryCurrent adds its people to the count queryHistory stored, so the order of the calls
 * matters.
 */
package com.px.service;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.QueryInfo;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;
import com.px.service.table.BillService;
import com.px.table.Area;
import com.px.table.Table;

import java.util.List;

/**
 * 查询首页信息
 */
public class ServiceQueryInfo {
    private static final String TAG = "ServiceQueryInfo";

    public static QueryInfo queryInfo(PxModuleManager context) {
        QueryInfo qi = new QueryInfo();
        long startTime = context.getSetModule().getSet().getStartTime();
        long now = TimeTool.currentTimeMillis();
        // 当天已过的毫秒数（按UTC+8计算）
        long off = (now + 28800000L) % 86400000L;
        TableModule tableModule = context.getTableModule();
        // The read lock is taken before the queries and released in finally, so table and order
        // reads see a consistent state even if a query throws.
        tableModule.lockRead();
        // startTime is an offset from midnight. With startTime at 6h (21,600,000), a local time of
        // 03:00 (off 10,800,000) is before it, so dayStart falls on the previous day at 06:00; at
        // 10:00 it is today at 06:00.
        long dayStart = off >= startTime ? startTime + now
                - off : startTime + now - off - 86400000L;
        try {
            // Must run before queryCurrent, which reads the people total left here and adds
            // open-order guests to it.
            queryHistory(context, qi, dayStart);
            queryCurrent(context, qi);
            queryTable(context, qi);
        } finally {
            tableModule.unLockRead();
        }

        return qi;
    }

    /**
     * Each order lands in exactly one of three groups: free orders, orders already on credit, and
     * normal orders. Only normal orders add to billed money and to the per-method totals. Totals
     * start from the values already in qi, so the method adds to them rather than replacing them.
     */
    private static void queryHistory(PxModuleManager context, QueryInfo qi, long startTime) {
        Log.d(TAG, "queryHistory startTime=%d %s", startTime, TimeTool.time3(startTime));
        ServerOrder[] orders = context.getHistoryDataModule().getHistoryOrderManager().list(startTime, Long.MAX_VALUE);
        double billedMoney = qi.getBilledMoney();
        double creditMoney = qi.getCreditMoney();
        double freeMoney = qi.getFreeMoney();
        double coupon = qi.getCoupon();
        double groupon = qi.getGroupon();
        double crash = qi.getCrash();
        double card = qi.getCard();
        double vipCard = qi.getVipCard();
        int people = qi.getPeople();
        int creditCount = qi.getCreditCount();
        int freeCount = qi.getFreeCount();
        int normalCount = qi.getNormalCount();
        if (orders != null) {
            for (int i = 0; i < orders.length; i++) {
                ServerOrder so = orders[i];
                if (so != null) {
                    people += so.getPeople();
                    if (so.isFree()) {
                        // 该条订单为免单
                        freeCount++;
                        freeMoney += so.getOldRealMoney();
                    } else if (so.isOldCredit()) {
                        // 该条订单为已经挂账
                        creditCount++;
                        creditMoney += so.getMoney();
                    } else {
                        // 正常挂账的在支付中再处理，这里只判断是否为正常订单
                        if (so.isCredit()) {
                            // A normal order that is on credit still counts as normal; its credit
                            // amount is added below through its pay entries of type 5.
                            creditCount++;
                        }

                        normalCount++;
                        // 正常订单---------------------------------
                        // 计算总实收
                        billedMoney += so.getRealMoney();
                        // 计算现金
                        crash -= so.getOddChange();
                        // 将支付方式进行分类
                        Pay[] pays = so.getPays();
                        if (pays != null) {
                            for (int j = 0; j < pays.length; j++) {
                                Pay pay = pays[j];
                                PayMethod pm = context.getPayModule().getPayMethod(pay);
                                if (pm != null) {
                                    // Each pay goes to a bucket chosen by its method's rtype.
                                    // Types 6 to 10 are skipped, unknown types are only logged,
                                    // and pays whose method cannot be found are logged and left
                                    // out.
                                    switch (pm.getRtype()) {
                                        case 0:
                                            crash += pay.getMoney();
                                            break;
                                        case 1:
                                            card += pay.getMoney();
                                            break;
                                        case 2:
                                            coupon += pay.getMoney();
                                            break;
                                        case 3:
                                            groupon += pay.getMoney();
                                            break;
                                        case 4:
                                            vipCard += pay.getMoney();
                                            break;
                                        case 5:
                                            // Adds the whole order's money, not this pay's amount,
                                            // once for each pay of this type.
                                            creditMoney += so.getMoney();
                                            break;
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                            // 过滤
                                            break;
                                        default:
                                            Log.e(TAG, "invalid payMethodType %d", pm.getRtype());
                                    }
                                } else {
                                    Log.e(TAG, "not found payMethod %s", pay.getPayMethodId());
                                }
                            }
                        }
                    }
                }
            }
        }
        qi.setBilledMoney(billedMoney);
        qi.setFreeMoney(freeMoney);
        qi.setCreditMoney(creditMoney);
        qi.setPeople(people);
        qi.setFreeCount(freeCount);
        qi.setNormalCount(normalCount);
        qi.setCreditCount(creditCount);
        qi.setGroupon(groupon);
        qi.setCoupon(coupon);
        qi.setCrash(crash);
        qi.setCard(card);
        qi.setVipCard(vipCard);
    }

    /**
     * Counts only orders for which BillService.checkBill returns 0, adding their guests and money.
     * The unbilled count and money overwrite qi, while people adds to the earlier total.
     */
    private static void queryCurrent(PxModuleManager context, QueryInfo qi) {
        int notBillCount = 0;
        int people = qi.getPeople();
        double notBilledMoney = 0;
        ServerOrder[] orders = context.getOrderModule().listOrder();
        if (orders != null) {
            for (int i = 0; i < orders.length; i++) {
                ServerOrder so = orders[i];
                if (so != null) {
                    if (BillService.checkBill(so) == 0) {
                        people += so.getPeople();
                        notBillCount++;
                        notBilledMoney += so.getMoney();
                    }
                }
            }
        }
        qi.setNotBillCount(notBillCount);
        qi.setNotBilledMoney(notBilledMoney);
        qi.setPeople(people);
    }

    private static void queryTable(PxModuleManager context, QueryInfo qi) {
        int[] counts = new int[5];
        // Two passes over the same areas: the first counts real tables (getReal() == 1) per state
        // so each name array can be sized exactly, and the second fills them in.
        Area[] areas = context.getTableModule().getAreaManager().listAll();
        int end = ArrayTool.arrayLength(areas);
        int i;
        // 统计个数
        for (i = 0; i < end; i++) {
            Area area = areas[i];
            if (area != null) {
                List<Table> tbs = area.getTables();
                int size = tbs.size();
                for (int j = 0; j < size; j++) {
                    Table t = tbs.get(j);
                    if (t != null && t.getReal() == 1) {
                        int state = t.getState();
                        // Only states 0 to 4 are counted; any other state is left out of every
                        // list.
                        if (state >= 0 && state < 5) {
                            counts[state]++;
                        }
                    }
                }
            }
        }
        String[][] tables = new String[5][];
        for (i = 0; i < 5; i++) {
            tables[i] = new String[counts[i]];
            // Counts are reset so the same array serves as the write position for each state
            // during the second pass.
            counts[i] = 0;
        }

        // 统计名字
        for (i = 0; i < end; i++) {
            Area area = areas[i];
            if (area != null) {
                List<Table> tbs = area.getTables();
                int size = tbs.size();
                for (int j = 0; j < size; j++) {
                    Table t = tbs.get(j);
                    if (t != null && t.getReal() == 1) {
                        int state = t.getState();
                        if (state >= 0 && state < 5) {
                            // The bound check keeps writes inside the arrays sized in the first
                            // pass, in case a state appears more often the second time.
                            if (counts[state] < tables[state].length) {
                                tables[state][counts[state]] = t.getName();
                                counts[state]++;
                            }
                        }
                    }
                }
            }
        }
        // State index 0 to 4 maps in order to the free, open, ordered, pre-printed and billed
        // table lists.
        qi.setFreeTables(tables[0]);
        qi.setOpenTables(tables[1]);
        qi.setOrderTables(tables[2]);
        qi.setPrePrintTables(tables[3]);
        qi.setBillTables(tables[4]);
    }
}
