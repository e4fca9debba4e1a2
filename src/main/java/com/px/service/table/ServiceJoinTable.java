/*
 * Static service routines for joined tables, where several physical tables share one join order
 * that the order module finds by join id or by bill id. Joining, opening-and-joining, adding and
 * removing tables create or change that join order. Ordering, returning or gifting, urging,
 * holding and finishing food fan a request out over each member table's own order, matching lines
 * by merge ids, and then print or raise a join event for the combined order. Billing checks the
 * bill argument, settles VIP money and coupons through the cloud client, then bills and clears
 * each member table and files the join order into history.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.json.JsonArray;
import com.chen.json.JsonBool;
import com.chen.json.JsonInt;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.client.db.ClientBillOrder;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudUseCouponResult;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.credit.Credit;
import com.px.db.CashierInfo;
import com.px.db.Commodity;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.OpFoodArg;
import com.px.module.CloudModule;
import com.px.module.EventModule;
import com.px.module.FinishFoodModule;
import com.px.module.FoodModule;
import com.px.module.OrderModule;
import com.px.module.PayModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.module.UserModule;
import com.px.order.BaseOrder;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.OrderTool;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.pay.ClientServiceCharge;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.PrintSession;
import com.px.print.PrintType;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.service.food.ServiceFinishFood;
import com.px.service.food.WaitFoodMerge;
import com.px.service.food.op.OpFoodByDetail;
import com.px.service.food.op.OpFoodByMerge;
import com.px.service.food.order.ComboFoodChecker;
import com.px.service.food.order.FoodChecker;
import com.px.service.food.order.OrderFoodTool;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.food.urge.UrgeFoodAll;
import com.px.service.food.urge.UrgeFoodDetail;
import com.px.service.food.urge.UrgeFoodMerge;
import com.px.service.food.urge.UrgeFoodSingle;
import com.px.service.food.urge.UrgeFoodType;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.SComboOrder;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.vip.VipOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceJoinTable {

    private static final String TAG = "ServiceJoinTable";

    /**
     * Joins existing tables into one new join order. Each named table that exists goes into tables
     * in request order; tables of type TYPE_REOPT stay in the array but skip the lock and
     * occupancy checks. Occupied tables add their people count, live order and open id. Returns
     * 10237 when the disk is full, 10182 for a table locked by another session, 10180 for an
     * unknown commission user, and otherwise the result of addJoinTable. The early returns sit
     * inside try, so the finally block still releases the write lock and commits the transaction.
     */
    public static int joinTable(PxModuleManager conn, Session session, String tableNames[], String commissionId) {
        int ret;
        if (conn.getRuntimeModule().isDiskFull()) {
            ret = 10237;
        } else {
            User user = session.getUser();
            TableModule tableModule = conn.getTableModule();
            DBManager dm = conn.getDbManager();
            int peopleNum = 0;
            float deposit = 0;
            String action = "联台";
            // The write lock is taken before the try, so the finally block's unLockWrite is paired
            // with it on every exit; the transaction itself begins inside the try.
            tableModule.lockWrite();
            Table[] tables = new Table[tableNames.length];
            String[] openIds = new String[tableNames.length];
            ArrayList<ServerOrder> serverorders = new ArrayList<>();
            int count = 0;
            int tableCount = 0;
            try {
                dm.beginTransaction(action);
                for (String tableName : tableNames) {
                    Table table = tableModule.findTableByNameNoLock(tableName);
                    if (table != null) {
                        // count only advances for occupied tables, so trailing slots of openIds
                        // can stay null. Every table found gets its own slot in tables.
                        tables[tableCount++] = table;
                        if (table.getType() == Table.TYPE_REOPT) {
                            continue;
                        }
                        if (!table.checkLock(session)) {
                            ret = 10182;
                            return ret;
                        }
                        if (table.getState() == Table.STATE_FREE) {
                            continue;
                        }
                        // Example: occupied tables holding 4 and 3 people give peopleNum 7, which
                        // the join order keeps. A join of only free tables passes 0, which
                        // fillJoinTableInfo raises to 1.
                        peopleNum += table.getOrder().getPeople();
                        // The deposits of all joined tables are summed, but each was booked when
                        // its table was opened, so joinTable is given none of it to book again.
                        deposit += (table.getOrder().getDeposit() == null ? 0 : table.getOrder().getDeposit().getMoney());
                        // serverorders holds the live orders of the occupied tables in request
                        // order; it is handed to JoinTableInfo and also decides below whether a
                        // bill id is needed.
                        serverorders.add(table.getOrder());
                        openIds[count++] = table.getOrder().getOpenId();
                    }
                }
                User commissionUser;
                if (StringTool.isNotEmpty(commissionId)) {
                    UserModule userModule = conn.getUserModule();
                    commissionUser = userModule.findById(NumTool.atol(commissionId));
                    if (commissionUser == null) {
                        ret = 10180;
                        return ret;
                    }
                } else {
                    commissionUser = user;
                }
                JsonInt err = new JsonInt(0);
                OrderModule orderModule = conn.getOrderModule();
                // When commissionId is empty, the operating user is also credited as commission
                // user. A commissionId that finds no user returns 10180 above.
                ServerOrder order = joinTable(conn, tables, user, commissionUser, peopleNum, 0, "", "", err);
                // A bill id is generated for the join order only when at least one member order
                // already holds single foods or combos. A join of tables without food leaves it
                // unset here, and joinTableOrderFood generates it later when the id is still
                // empty.
                for (ServerOrder temp : serverorders) {
                    if (temp.getFoods() != null && temp.getFoods().length > 0 || temp.getComboFoods() != null && temp.getComboFoods().length > 0) {
                        orderModule.genBillId(order);
                        break;
                    }
                }

                JoinTableInfo joinTableInfo = new JoinTableInfo();
                // tableNames keeps every requested name, including names that found no table,
                // while tables[0] supplies the main table name, so the first name that resolves to
                // a table becomes the main table.
                joinTableInfo.setTableNames(tableNames);
                joinTableInfo.setServerOrders(serverorders);
                joinTableInfo.setOpenIds(tableNames);
                joinTableInfo.setOpenIds(openIds);
                joinTableInfo.setMianTableName(tables[0].getName());
                order.setJoinTableInfo(joinTableInfo);
                // Option 512 is set before the order is stored. The result of addJoinTable becomes
                // the return value, and only a zero result raises data change 302 with action 1
                // for the join info.
                order.setOption(512);
                ret = orderModule.addJoinTable(order);
                if (ret == 0) {
                    conn.getEventModule().dataChanged(302, 1, order.getJoinTableInfo());
                }
            } finally {
                // The lock is released before the commit, and both run whether the try finished
                // normally or through one of its early returns.
                tableModule.unLockWrite();
                dm.commitTransaction(action);
            }
        }
        return ret;
    }

    /**
     * Builds, without storing, the join order for a set of tables: opener and commission users,
     * one shared start time and the people count. The deposit and VIP order steps act only for a
     * deposit above 0.001; both callers pass 0 and an empty duty id. errRet is not written here,
     * and the caller stores the order through addJoinTable.
     */
    private static ServerOrder joinTable(PxModuleManager conn, Table[] tables, User user, User commissionUser, int peopleNum, float deposit, String depositMemo, String dutyId, JsonInt errRet) {
        ServerOrder order = new ServerOrder();
        fillJoinTableInfo(tables, order, user, commissionUser, peopleNum, TimeTool.currentTimeMillis());
        if (deposit > 0.001) {
            order.setDeposit(new Deposit(deposit, depositMemo, order.getOpenTime()));
        }
        order.setDutyId(dutyId);
        OrderModule orderModule = conn.getOrderModule();
        if (deposit > 0.001) {
            // The VIP order is of kind 5, carries the deposit, and its card field is the order's
            // open id read as a long through NumTool.atol.
            VipOrder vipOrder = ServiceOpenTable.newVipOrder(5, user, dutyId);
            vipOrder.setVipDeposit(deposit);
            vipOrder.setCard(NumTool.atol(order.getOpenId()));
            conn.getVipModule().addVipOrder(vipOrder);
        }
        return order;
    }

    /**
     * Stamps the same time on the base order (both start times) and on every table in the array,
     * so all member tables report one start. Each slot of tables is dereferenced, so the array
     * needs a table in every slot. A people count below 1 is stored as 1.
     */
    private static void fillJoinTableInfo(Table[] tables, ServerOrder order, User user, User commissionUser, int peopleNum, long time) {
        BaseOrder baseOrder = order.getBaseOrder();
        baseOrder.setBothStartTime(time);
        for (Table table : tables) {
            table.setStartTime(time);
        }
        baseOrder.setOpenerId(user.getNumberId());
        baseOrder.setOpenerName(user.getDisplayName());
        baseOrder.setCommissionId(commissionUser.getNumberId());
        baseOrder.setCommissionName(commissionUser.getDisplayName());
        order.setPeople(peopleNum < 1 ? 1 : peopleNum);
    }

    /**
     * Opens each free named table with its own order, then builds one join order over all of them.
     * People are spread as evenly as possible: singlePeople each, plus one for the first
     * singlePeopleRem positions, so 7 people over 3 names gives 3, 2 and 2. Only the first name
     * receives the deposit and its memo. The return is the result of addJoinTable, or 10237,
     * 10180, 10182 or 10094 from the early exits.
     */
    public static int openAndJoinTable(PxModuleManager conn, Session session, String[] tableNames, int peopleNum, String commissionId, float deposit, String depositMemo) {
        int ret;
        if (conn.getRuntimeModule().isDiskFull()) {
            ret = 10237;
        } else {
            User user = session.getUser();
            TableModule tableModule = conn.getTableModule();
            DBManager dm = conn.getDbManager();
            String action = "批量开台并联台";
            tableModule.lockWrite();
            Table[] tables = new Table[tableNames.length];
            String[] openIds = new String[tableNames.length];
            ArrayList<ServerOrder>serverorders = new ArrayList<>();
            try {
                int openRet = 0;
                dm.beginTransaction(action);
                // tableNames needs at least one entry, because its length divides the people
                // count.
                int singlePeopleRem = peopleNum % tableNames.length;
                int singlePeople = peopleNum / tableNames.length;
                User commissionUser;
                if (StringTool.isNotEmpty(commissionId)) {
                    UserModule userModule = conn.getUserModule();
                    commissionUser = userModule.findById(NumTool.atol(commissionId));
                    if (commissionUser == null) {
                        // An unknown commission user stops the call before any table is opened.
                        return 10180;
                    }
                } else {
                    commissionUser = user;
                }
                int pos = 0;
                int tableIdx = 0;
                int people=0;
                for (String tableName : tableNames) {
                    // pos advances for every name, found or not, so isMain is true only for the
                    // first name in the request; when that name finds no table, no opened table
                    // receives the deposit.
                    boolean isMain = pos++ == 0;
                    Table table = tableModule.findTableByNameNoLock(tableName);
                    if (table != null) {
                        // tableIdx also advances for every name, so tables and openIds line up
                        // with tableNames by position and hold null where a name finds no table.
                        tables[tableIdx] = table;
                        if (table.getType() == Table.TYPE_REOPT) {
                            // openRet remembers an error without stopping the loop: once it is
                            // non-zero, later free tables are not opened, while the remaining
                            // names are still looked up and lock-checked.
                            openRet = 10132;
                        } else {
                            if (!table.checkLock(session)) {
                                ret = 10182;
                                return ret;
                            }
                            if (table.getState() == Table.STATE_FREE) {
                                String dutyId = conn.getDutyModule().getDutyId(user);
                                // A non-zero deposit needs a duty id for the current user; without
                                // one the call returns 10094 from inside the try, after any tables
                                // opened earlier in the loop.
                                if (deposit != 0 && !StringTool.isNotEmpty(dutyId)) {
                                    return 10094;
                                }
                                if (openRet == 0) {
                                    JsonInt err = new JsonInt(0);
                                    // The people share is chosen by tableIdx, the name's position
                                    // in the request, so a name that finds no table still consumes
                                    // one share of the split.
                                    ServerOrder order = openTable(conn, table, user, commissionUser, singlePeople + (tableIdx < singlePeopleRem ? 1 : 0), isMain ? deposit : 0, isMain ? depositMemo : "", dutyId, err);
                                    if (err.getValue() == 0) {
                                        if (order!=null) {
                                            openIds[tableIdx] = order.getOpenId();
                                            serverorders.add(order);
                                            people += table.getOrder().getPeople();
                                            serverorders.add(table.getOrder());
                                        }
                                        // Each open that reports error 0 marks the table module
                                        // for saving and raises table event 5 for that table.
                                        tableModule.markSave();
                                        EventModule eventModule = conn.getEventModule();
                                        eventModule.tableChanged(5, table);
                                    } else {
                                        openRet = err.getValue();
                                    }
                                }
                            } else {
                                openRet = 10088;
                            }
                        }
                    } else {
                        openRet = 10080;
                    }
                    tableIdx++;
                }
                JsonInt err = new JsonInt(0);
                // The full people count goes into the join order as well. The deposit stays on the
                // main table's own order alone, where openTable booked it.
                ServerOrder order = joinTable(conn, tables, user, commissionUser, peopleNum, 0, "", "", err);
                OrderModule orderModule = conn.getOrderModule();
                JoinTableInfo joinTableInfo = new JoinTableInfo();
                joinTableInfo.setTableNames(tableNames);
                joinTableInfo.setServerOrders(serverorders);
                joinTableInfo.setOpenIds(tableNames);
                joinTableInfo.setOpenIds(openIds);
                joinTableInfo.setMianTableName(tables[0].getName());
                order.setJoinTableInfo(joinTableInfo);
                order.setOption(512);
                ret = orderModule.addJoinTable(order);
                if (ret == 0) {
                    conn.getEventModule().dataChanged(302, 1, order.getJoinTableInfo());
                }
                // The deposit slip prints only after the join is stored with result 0, using a
                // copy of the main table, that table's start time and the full people count.
                if (ret == 0 && deposit > 0) {
                    PrintModule printModule = conn.getPrintModule();
                    Table t = tables[0].copy();
                    printModule.printDeposit(new Deposit(deposit, depositMemo, tables[0].getStartTime()), t, peopleNum, session);
                }
            } finally {
                tableModule.unLockWrite();
                dm.commitTransaction(action);
            }
        }
        return ret;
    }

    /**
     * Creates and stores the order for one table. The order is attached to the table before
     * addOrder runs. On a non-zero result the error goes to errRet and null is returned; on
     * success the table becomes STATE_OPEN, the order-change listener hears the add, and a deposit
     * above 0.001 also books a VIP order of kind 5 keyed by the open id.
     */
    private static ServerOrder openTable(PxModuleManager conn, Table table, User user, User commissionUser, int peopleNum, float deposit, String depositMemo, String dutyId, JsonInt errRet) {
        ServerOrder order = new ServerOrder();
        ServiceOpenTable.fillOpenTableInfo(table, order, user, commissionUser, peopleNum, TimeTool.currentTimeMillis());
        if (deposit > 0.001) {
            order.setDeposit(new Deposit(deposit, depositMemo, order.getOpenTime()));
        }
        order.setDutyId(dutyId);
        table.setOrder(order);
        OrderModule orderModule = conn.getOrderModule();
        int err = orderModule.addOrder(order);
        if (err != 0) {
            errRet.setValue(err);
            order = null;
        } else {
            errRet.setValue(0);
            table.setState(Table.STATE_OPEN);
            orderModule.getOrderChangeListener().onAddOrder("开台", order);
            if (deposit > 0.001) {
                VipOrder vipOrder = ServiceOpenTable.newVipOrder(5, user, dutyId);
                vipOrder.setVipDeposit(deposit);
                vipOrder.setCard(NumTool.atol(order.getOpenId()));
                conn.getVipModule().addVipOrder(vipOrder);
            }
        }
        return order;
    }

    /**
     * Adds tables to an existing join. Any name already in the join rejects the whole request with
     * 10267 before anything changes. A join that no longer exists gives 10264.
     */
    public static int addJoinTable(PxModuleManager conn, Session session, long joinTableId, String[] tableNames, String commissionId) {
        int ret;
        if (conn.getRuntimeModule().isDiskFull()) {
            ret = 10237;
        } else {
            OrderModule orderModule = conn.getOrderModule();
            TableModule tableModule = conn.getTableModule();
            ServerOrder order = orderModule.findByJoinTableId(joinTableId);
            if (order == null) {
                return 10264;
            }
            String[] orderTableNames = order.getJoinTableInfo().getTableNames();
            Table tables[] = new Table[tableNames.length];
            // Each requested name is compared against every name already in the join, so the
            // request is checked in full before the order module changes anything.
            for (int i = 0; i < tables.length; i++) {
                for (String name : orderTableNames) {
                    if (tableNames[i].equals(name)) {
                        return 10267;
                    }
                }
                // A name that passes the check but finds no table leaves null in its slot, and
                // that array goes to addJoinTableByJoinTableId as built.
                tables[i] = tableModule.findTableByName(tableNames[i]);
            }
            ret = orderModule.addJoinTableByJoinTableId(joinTableId, tables, commissionId);
        }
        return ret;
    }

    /**
     * Removes named tables from an existing join. Every name must already belong to the join; the
     * first name that does not rejects the request with 10268 before anything changes. Example: a
     * join over A1 and A2 asked to remove A2 and B5 returns 10268. A missing join gives 10264 and
     * a full disk 10237; otherwise the order module's result is returned.
     */
    public static int removeJoinTable(PxModuleManager conn, Session session, long joinTableId, String[] tableNames, String commissionId) {
        int ret;
        if (conn.getRuntimeModule().isDiskFull()) {
            ret = 10237;
        } else {
            OrderModule orderModule = conn.getOrderModule();
            TableModule tableModule = conn.getTableModule();
            ServerOrder order = orderModule.findByJoinTableId(joinTableId);
            if (order == null) {
                return 10264;
            }
            String[] orderTableNames = order.getJoinTableInfo().getTableNames();
            Table tables[] = new Table[tableNames.length];
            for (int i = 0; i < tables.length; i++) {
                boolean flag = false;
                for (String name : orderTableNames) {
                    if (tableNames[i].equals(name)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    return 10268;
                }
                tables[i] = tableModule.findTableByName(tableNames[i]);
            }
            ret = orderModule.removeJoinTableByJoinTableId(joinTableId, tables, commissionId);
        }
        return ret;
    }

    public static int removeTableFormJoinTable(PxModuleManager conn, Session session, Table table) {
        int ret;
        if (conn.getRuntimeModule().isDiskFull()) {
            ret = 10237;
        } else {
            // ret is preset to 10265, so a Throwable from the order module is swallowed and the
            // call reports 10265 instead of propagating it.
            ret = 10265;
            try {
                OrderModule orderModule = conn.getOrderModule();
                ret = orderModule.removeJoinTable(table);
            } catch (Throwable e) {
            }
        }
        return ret;
    }

    /**
     * Same body as removeTableFormJoinTable: 10237 on a full disk, the order module's result, or
     * 10265 when removeJoinTable throws.
     */
    public static int removeJoinTable(PxModuleManager conn, Session session, Table table) {
        int ret;
        if (conn.getRuntimeModule().isDiskFull()) {
            ret = 10237;
        } else {
            ret = 10265;
            try {
                OrderModule orderModule = conn.getOrderModule();
                ret = orderModule.removeJoinTable(table);
            } catch (Throwable e) {
            }
        }
        return ret;
    }

    /**
     * Refreshes the single discounts stored in the order's bill argument. The passed arrays only
     * decide whether to act; the discounts themselves are collected from the order's own foods and
     * combo details. The BillArg is encoded with the session version, and that version is stored
     * as the order's bill argument version so the two stay paired.
     */
    private static void updateSingleDiscount(Session session, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos) {
        if (haveSingleDiscount(foods) || haveSingleDiscount(combos)) {
            BillArg billArg = order.getCalcBillArg();
            if (billArg == null) {
                billArg = new BillArg();
            }
            billArg.setSingleDiscounts(getSingleDiscounts(order));
            order.setBillArgVersion(session.getVersion());
            order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
        }
    }

    /**
     * Gathers discounts from the order's single foods first and then from each combo's detail
     * lines, in that order.
     */
    private static SingleDiscount[] getSingleDiscounts(ServerOrder order) {
        ArrayList<SingleDiscount> singleDiscounts = new ArrayList<>();
        getSingleDiscount(singleDiscounts, order.getFoods());
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                getSingleDiscount(singleDiscounts, combos[i].getDetails());
            }
        }
        return singleDiscounts.toArray(new SingleDiscount[singleDiscounts.size()]);
    }

    private static void getSingleDiscount(ArrayList<SingleDiscount> singleDiscounts, SingleOrder[] singleOrders) {
        if (singleOrders != null) {
            for (int i = 0; i < singleOrders.length; i++) {
                SingleOrder singleOrder = singleOrders[i];
                // A line is kept when it is not a gift and its discount differs from 100 or it
                // carries a non-empty reason. Example: a line at 100 with reason text is kept; a
                // gift line at 80 is skipped.
                if (singleOrder != null && !singleOrder.isGift() && (singleOrder.getOrderSingleDiscount() != 100 || StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason()))) {
                    singleDiscounts.add(new SingleDiscount(singleOrder.getDetailId(), singleOrder.getOrderSingleDiscount(), singleOrder.getOrderSingleDiscountReason(), singleOrder.getMergeId()));
                }
            }
        }
    }

    /**
     * Unlike getSingleDiscount, this test does not exclude gifts, so a discounted gift line alone
     * triggers a refresh that then collects nothing from that line.
     */
    private static boolean haveSingleDiscount(SingleOrder[] singleOrders) {
        if (singleOrders != null) {
            for (int i = 0; i < singleOrders.length; i++) {
                SingleOrder singleOrder = singleOrders[i];
                if (singleOrder != null && (singleOrder.getOrderSingleDiscount() != 100 || StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places an order for a join. The client's order is first merged into the join order, then
     * each member table receives its share of every line through the order service, and finally
     * the whole order may be printed once against the join order. Results go into ret and the
     * return is 0 or an error code. Lines are matched across tables by merge ids generated here
     * and copied into oldPrint, so the print and the table orders carry the same ids.
     */
    public static int joinTableOrderFood(PxModuleManager conn, Session session, StringArrayList ret, ServerOrder orderSource, int ok, long joinTableId, boolean isKitchenPrint) {
        int errCode;
        if (conn.getRuntimeModule().isDiskFull()) {
            errCode = ret.add(10237);
        } else {
            // Two copies are taken before orderSource is changed: old supplies the lines added to
            // the join order, and oldPrint keeps the undivided amounts used for checking, for
            // combo detail ratios and for the final print.
            ServerOrder oldPrint = orderSource.copy();
            ServerOrder old = orderSource.copy();
            // 对联台的每台的点菜做修改
            OrderModule orderModule = conn.getOrderModule();
            FoodModule foodModule = conn.getFoodModule();

            ServerOrder serverOrder = orderModule.findByJoinTableId(joinTableId);
            // The memo moves from the incoming order to the join order and is cleared on
            // orderSource, so the per-table calls below that read orderSource.getMemo() pass an
            // empty memo.
            serverOrder.setMemo(orderSource.getMemo());
            orderSource.setMemo("");
            ArrayList<ComboOrder> scos = null;
            serverOrder.getTableInfo().setAreaName("二楼");
            if (serverOrder.getBillId()==null || serverOrder.getBillId().isEmpty()){
                orderModule.genBillId(serverOrder);
            }

            JoinTableInfo joinTableInfo = serverOrder.getJoinTableInfo();

            if (old.getFoods() != null) {
                for (SingleOrder singleOrder : old.getFoods()) {
                    // Each single line gets its food info refreshed from the current food record
                    // before it is added to the join order; combos are added unchanged and then
                    // checked and priced by getCombos and processComboFoodNoUse, which does not
                    // call useFoodNoLock.
                    Food food = foodModule.findFoodByIdNoLock(singleOrder.getFoodId());
                    OrderTool.copyFoodInfo(conn, singleOrder.getFoodInfo(), food);
                    serverOrder.addFood(singleOrder);
                }
            }
            if (old.getComboFoods() != null) {
                for (ComboOrder combo : old.getComboFoods()) {
                    serverOrder.addCombo(combo);
                }
                long currTime = TimeTool.currentTimeMillis();
                scos = getCombos(conn, old.getComboFoods(), currTime, false);
                processComboFoodNoUse(conn, session, foodModule, currTime, scos, false);
            }
            IntRef temperr = new IntRef();
            // Validation uses the undivided foods from oldPrint and the checked combos. A failure
            // puts the error code and the offending food id in ret and returns. When old held no
            // combos, scos stays null.
            String tempid = checkFood(conn, oldPrint.getFoods(), scos, temperr);
            if (tempid != null) {
                ret.add(temperr.value);
                ret.add(tempid);
                return temperr.value;
            }

            int tableNum = joinTableInfo.getTableNames().length;
            SingleOrder[] oldfoods = orderSource.getFoods();
            float[] foodNums = null;
            FinishFoodModule finishModule = conn.getFinishFoodModule();
            int foodIdx = 0;
            if (oldfoods != null) {
                foodNums = new float[oldfoods.length];
                for (SingleOrder food : oldfoods) {
                    // foodNums keeps each line's amount before division, because the per-table
                    // split below is computed from it. Each line gets a merge id (a second one for
                    // gifts) and a quick-finish id, and the merge id is copied to the oldPrint
                    // line at the same position.
                    foodNums[foodIdx] = food.getNum();
                    orderModule.genMergeId(food);
                    if (food.isGift()) {
                        orderModule.genMergeId(food);
                    }
                    food.setQuickFinishId(finishModule.genQuickFinishId());
                    oldPrint.getFoods()[foodIdx++].setMergeId(food.getMergeId());
                    // Weighed and temporary lines get a price derived from need divided by num
                    // through NumTool.INT_100. Counted lines have num and need divided by the
                    // table count, e.g. 6 portions costing 60 over 3 tables become 2 and 20.
                    if (food.getFoodInfo().isWeight() || food.getFoodInfo().isTemp()) {
                        food.getFoodInfo().setPrice(NumTool.INT_100(food.getNeed()/food.getNum()));
                        food.setNum(ok);
                    } else {
                        food.setNum(food.getNum() / tableNum);
                        food.setNeed(food.getNeed() / tableNum);
                    }
                }
            }
            ComboOrder[] combos = orderSource.getComboFoods();
            float[] comboNums = null;
            int comboIdx = 0;
            if (combos != null) {
                comboNums = new float[combos.length];
                // Combos are divided the same way, and then each detail's num and need are
                // multiplied by the divided combo count. Example: a combo of 4 over 2 tables
                // becomes 2, and a detail of 1 becomes 2.
                for (ComboOrder combo : combos) {
                    comboNums[comboIdx] = combo.getNum();
                    orderModule.genMergeId(combo);
                    if (combo.isGift()) {
                        orderModule.genMergeId(combo);
                    }
                    oldPrint.getComboFoods()[comboIdx++].setMergeId(combo.getMergeId());
                    combo.setNum(combo.getNum() / tableNum);
                    combo.setNeed(combo.getNeed() / tableNum);
                    for (SingleOrder food : combo.getDetails()) {
                        food.setNum(food.getNum() * combo.getNum());
                        food.setNeed(food.getNeed() * combo.getNum());
                        food.setQuickFinishId(finishModule.genQuickFinishId());
                    }
                }
            }
            Log.d(TAG, "clientOrder %s|%s order %d %s", session.getUser().getName(), session.getUser().getDisplayName(), session.getVersion(), orderSource.toBase64(session.getVersion()));
            errCode = 0;
            DBManager dm = conn.getDbManager();
            long time = TimeTool.currentTimeMillis();
            int tableNums = joinTableInfo.getTableNames().length;
            ArrayList<ServerOrder> orders = new ArrayList<>();
            ServerOrder tableOrder = orderSource;
            int tableIdx = 0;
            // One pass per member table, in the join's table order; tableIdx is the table's
            // position and decides which tables receive the remainder share.
            for (String tableName : joinTableInfo.getTableNames()) {
                ArrayList<SingleOrder> all = new ArrayList<>();
                SingleOrder[] foods = new SingleOrder[oldfoods == null ? 0 : oldfoods.length];
                int foodsIndex = 0;
                // foods is filled from oldfoods through two cursors: k is the slot and foodsIndex
                // the source line. A share of zero or less clears the slot and steps k back so the
                // next source line reuses it; once the sources run out, leftover slots stay null
                // and are dropped by the compaction that follows.
                for (int k = 0; k < foods.length; k++) {
                    if (foodsIndex < oldfoods.length) {
                        foods[k] = oldfoods[foodsIndex].copy();
                        if (!foods[k].getFoodInfo().isWeight() && !foods[k].getFoodInfo().isTemp()) {
                            // Counted lines get foodNums / tableNums, a float division, plus 1 for
                            // tables whose index is below foodNums % tableNums, converted through
                            // NumTool.atoi on its text. Example: 7 portions over 3 tables gives
                            // 2.33 plus 1 for table 0 and 2.33 for tables 1 and 2 before
                            // conversion. need is then recomputed as num times price.
                            foods[k].setNum(NumTool.atoi((foodNums[foodsIndex] / tableNums + (tableIdx < foodNums[foodsIndex] % tableNums ? 1 : 0)) + ""));
                            foods[k].setNeed(foods[k].getNum() * foods[k].getPrice());
                        } else {
                            // Weighed and temporary lines split NumTool.INT_100 of the amount with
                            // the same remainder rule and divide the share by 100f. need is
                            // assigned twice, and the value kept is num times price.
                            foods[k].setNum(NumTool.atof(((NumTool.INT_100(foodNums[foodsIndex]) / tableNums + (tableIdx < NumTool.INT_100(foodNums[foodsIndex]) % tableNums ? 1 : 0)) / 100f) + ""));
                            foods[k].setNeed(foods[k].getNeed() / tableNums);
                            foods[k].setNeed(foods[k].getNum() * foods[k].getPrice());
                        }
                        foodsIndex++;
                        if (foods[k].getNum() <= 0f) {
                            foods[k] = null;
                            k--;
                        } else {
                            all.add(foods[k]);
                        }
                    }
                }
                ArrayList<SingleOrder> tempfoodList = new ArrayList<>();
                for (int k = 0; k < (foods == null ? 0 : foods.length); k++) {
                    if (foods[k] != null) {
                        tempfoodList.add(foods[k]);
                    }
                }
                foods = tempfoodList.toArray(new SingleOrder[tempfoodList.size()]);

                ComboOrder[] newCombos = new ComboOrder[combos == null ? 0 : combos.length];
                int combosIndex = 0;
                ComboOrder[] baseCombos = oldPrint.getComboFoods();
                // Combo shares follow the counted-line rule. Each detail is rescaled from the
                // undivided oldPrint combo: detail num = base detail num / base combo num * new
                // combo num, and need scales by the same ratio. Example: a base combo of 2 with a
                // detail of 4 gives a detail of 2 for a table share of 1.
                for (int k = 0; k < newCombos.length; k++) {
                    if (combosIndex < combos.length) {
                        newCombos[k] = (ComboOrder) combos[combosIndex].copy();
                        newCombos[k].setNum(NumTool.atoi((comboNums[combosIndex] / tableNums + (tableIdx < comboNums[combosIndex] % tableNums ? 1 : 0)) + ""));
                        newCombos[k].setNeed(newCombos[k].getNum() * newCombos[k].getPrice());
                        SingleOrder[] details = newCombos[k].getDetails();
                        SingleOrder[] baseDetails = baseCombos[combosIndex].getDetails();
                        for (int x = 0; x < (details == null ? 0 : details.length); x++) {
                            details[x].setNum(NumTool.atof("" + baseDetails[x].getNum() / baseCombos[combosIndex].getNum() * newCombos[k].getNum()));
                            details[x].setNeed(baseDetails[x].getNeed() * (details[x].getNum() / baseDetails[x].getNum()));
                        }
                        combosIndex++;
                        // newCombos keeps its null slots; getCombos skips them when building the
                        // checked list.
                        if (newCombos[k].getNum() <= 0f) {
                            newCombos[k] = null;
                            k--;
                        }
                    }
                }
                tableIdx++;
                ArrayList<ComboOrder> cos = null;
                if (combos != null) {
                    cos = getCombos(conn, newCombos, time, false);
                    // A combo that fails the check ends the whole call with 10166 before this
                    // table is ordered.
                    if (cos == null) {
                        errCode = ret.add(10166);
                        return errCode;
                    }
                }
                if (cos != null) {
                    for (ComboOrder temp : cos) {
                        SingleOrder[] details = temp.getDetails();
                        // all collects the table's single lines and combo details for the
                        // join-order listener call.
                        for (SingleOrder food : details) {
                            all.add(food);
                        }
                    }
                }
                String action = "收银端点菜";
                // A table is ordered only when its share holds at least one food or checked combo;
                // a table whose shares all came to nothing is passed over.
                if (foods != null && foods.length > 0 || cos != null && cos.size() > 0) {
                    // Table then food write locks are taken, and both are released, in reverse
                    // order, before the commit in finally.
                    conn.getTableModule().lockWrite();
                    foodModule.lockWrite();
                    try {
                        dm.beginTransaction(action);
                        IntRef err = new IntRef();
                        // checkOrder resolves the member table by name; a non-zero err is recorded
                        // in ret and returned.
                        Table table = OrderFoodTool.checkOrder(conn, tableName, err, session, true);
                        if (err.value != 0) {
                            errCode = err.value;
                            ret.add(errCode);
                            return errCode;
                        }
                        ArrayList<SingleOrder> singleOrders = new ArrayList<>();
                        // The per-table order uses the shared timestamp, this table's lines and
                        // the incoming people count; the phone-order flag is set when ok equals
                        // 28.
                        OrderFoodArg orderFoodArg = new OrderFoodArg(time, table, singleOrders, orderSource.getPeople());
                        orderFoodArg.setWebOrderId(orderSource.getWebOrderId());
                        orderFoodArg.setWebTime(orderSource.getWebTime());
                        orderFoodArg.setPhoneOrder(28 == ok);
                        processComboFood(conn, session, foodModule, time, cos, false);
                        // The 10-argument processFood runs with isUseFood true, so each table's
                        // share goes through useFoodNoLock; processComboFood also calls
                        // useFoodNoLock for every combo detail.
                        errCode = processFood(conn, session, foodModule, time, foods, singleOrders, ret, false, true, true);
                        if (errCode != 0) {
                            return errCode;
                        }

                        if (singleOrders.size() < 1 && (cos == null || cos.size() < 1)) {
                            errCode = 10096;
                            ret.add(errCode);
                            return errCode;
                        }

                        if (table != null) {
                            orderFoodArg.setCombos(cos);
                            orderFoodArg.setMemo(orderSource.getMemo());
                            orderFoodArg.setCardId(orderSource.getCardId());
                            orderFoodArg.setOption(orderSource.getOption());
                            orderFoodArg.setSerialId(orderSource.getSerialId());
                            orderFoodArg.setInvoiceTitle(orderSource.getInvoiceTitle());
                            orderFoodArg.setNeedClear(conn.getSetModule().getSet().isSnack());
                            tableOrder = conn.getOrderServiceModule().orderFood(session, orderFoodArg, isKitchenPrint, false);
                            // On success ret receives ok and either an encoded ClientBillOrder (ok
                            // 110) or the bill id and two empty strings, and is then cleared, so
                            // only what is appended after the loop reaches the caller. The
                            // continue inside try still runs finally, releasing the locks and
                            // committing before the next table.
                            ret.add(ok);
                            orders.add(tableOrder.copy());
                            if (ok == 110) {
                                ClientBillOrder co = new ClientBillOrder();
                                co.setOrder(tableOrder);
                                ret.add(co.toBase64(session.getVersion()));
                            } else {
                                ret.add(tableOrder.getBillId());
                                ret.add("");
                                ret.add("");
                            }
                            ret.clear();
                            continue;
                        }
                        errCode = 10080;
                        ret.add(errCode);
                        return errCode;
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                        errCode = 10006;
                        ret.add(errCode);
                    } finally {
                        foodModule.unLockWrite();
                        conn.getTableModule().unLockWrite();
                        dm.commitTransaction(action);
                    }
                    conn.getOrderServiceModule().getOrderServiceListener().onJoinOrderFood(session, tableOrder, tableOrder.getFoods(), tableOrder.getComboFoods(), all.toArray(new SingleOrder[all.size()]), serverOrder.isOrdered(), 0);
                    return errCode;
                }
            }

            // The join order is re-read by its join id so the discount refresh and print below see
            // the state the per-table orders left.
            serverOrder = conn.getOrderModule().findByJoinTableId(serverOrder.getJoinTableInfo().getId());
            updateSingleDiscount(session, serverOrder, oldPrint.getFoods(), oldPrint.getComboFoods());
            RSet set = conn.getSetModule().getSet();
            // PRINT_LABEL_BILL is a static flag on PrintType shared by every caller; it is set
            // from the snack setting before printing.
            PrintType.PRINT_LABEL_BILL = set.isSnack();
            // The combined print runs only when the reopt-print setting is on and either the shop
            // is not in snack mode or orderSource.isOut() is true.
            if ((!set.isSnack() || orderSource.isOut()) && set.isReoptPrint()) {
                // oldPrint takes the join order's bill id, first-bill time, opener, start times
                // and people, and the table details of the order found by that bill id, so the
                // slip shows the join rather than the incoming order.
                oldPrint.setBillId(serverOrder.getBillId());
                oldPrint.setFirstBillTime(serverOrder.getFirstBillTime());
                oldPrint.getBaseOrder().setOpenerName(serverOrder.getBaseOrder().getOpenerName());
                oldPrint.getBaseOrder().setOpenerId(serverOrder.getBaseOrder().getOpenerId());
                oldPrint.getBaseOrder().setStartTime(serverOrder.getBaseOrder().getStartTime());
                oldPrint.getBaseOrder().setFirstStartTime(serverOrder.getBaseOrder().getFirstStartTime());
                oldPrint.setPeople(serverOrder.getPeople());
                ServerOrder currOrder = orderModule.findOrderByBillId(serverOrder.getBillId());
                TableInfo tableInfo = currOrder.getTableInfo();
                oldPrint.getTableInfo().setAreaName(tableInfo.getAreaName());
                oldPrint.getTableInfo().setCommission(tableInfo.getCommission());
                oldPrint.getTableInfo().setDisplayName(tableInfo.getDisplayName());
                oldPrint.getTableInfo().setId(tableInfo.getId());
                oldPrint.getTableInfo().setName(tableInfo.getName());
                serverOrder.setJoinTableInfo(currOrder.getJoinTableInfo());
                serverOrder.getJoinTableInfo().setOrders(orders);
                serverOrder.setOrderTime(time);
                serverOrder.getBaseOrder().setWaiterName(session.getUser().getDisplayName());
                ArrayList<ComboOrder> cos = null;
                if (combos != null) {
                    cos = getCombos(conn, oldPrint.getComboFoods(), time, false);
                    if (cos == null) {
                        errCode = ret.add(10166);
                        return errCode;
                    }
                }
                processComboFood(conn, session, foodModule, time, cos, false);
                ArrayList<SingleOrder> singleOrders = new ArrayList<>();
                // The print pass uses the 11-argument processFood with isUseFood false, so amounts
                // are not passed to useFoodNoLock again; weighed lines are divided by tableNums
                // only while clearSingleOrder runs.
                processFood(conn, session, foodModule, time, oldPrint.getFoods(), singleOrders, ret, false, true, false, tableNums);

                ServiceOrderFood.printOrder(conn, orderModule.findOrderByBillId(serverOrder.getBillId()), oldPrint.getFoods(), cos == null ? null : cos.toArray(new ComboOrder[cos.size()]), session, serverOrder.isOrdered(), isKitchenPrint);
            }
            // Reached when the table loop ends without returning: the order count rises, the join
            // order is saved and join event 9 raised, and ret receives ok plus either the encoded
            // join order (ok 56) or its bill id and two empty strings.
            serverOrder.addOrderCount();
            ret.add(ok);
            conn.getOrderModule().save(serverOrder);
            conn.getEventModule().joinTableDataChanged(9, serverOrder);
            if (ok == 56) {
                ClientBillOrder co = new ClientBillOrder();
                co.setOrder(serverOrder);
                ret.add(co.toBase64(session.getVersion()));
            } else {
                ret.add(serverOrder.getBillId());
                ret.add("");
                ret.add("");
            }
        }
        return errCode;
    }

    /**
     * Checks each non-null combo with one ComboFoodChecker built for the given time. The first
     * combo that fails makes the call return null, which callers report as 10166. Null slots are
     * skipped, so the list can be shorter than the array.
     */
    private static ArrayList<ComboOrder> getCombos(PxModuleManager conn, ComboOrder[] combos, long time, boolean te) {
        ComboFoodChecker comboFoodChecker = new ComboFoodChecker(conn, time, te);
        ArrayList<ComboOrder> cos = new ArrayList<>();
        int count = combos.length;
        for (int i = 0; i < count; i++) {
            if (combos[i] != null) {
                SComboOrder comboOrder = comboFoodChecker.checkComboOrder(combos[i]);
                if (comboOrder != null) {
                    cos.add(comboOrder);
                } else {
                    return null;
                }
            }
        }
        return cos;
    }

    /**
     * Combos are checked before single foods, and the checker's error and food id come from
     * whichever check failed first. Returns null when both pass.
     */
    private static String checkFood(PxModuleManager conn, SingleOrder[] foods, ArrayList<ComboOrder> cos, IntRef ret) {
        FoodModule foodModule = conn.getFoodModule();
        FoodChecker check = new FoodChecker(foodModule);
        String s;
        if (!check.checkComboFoods(cos) || !check.checkFoods(foods)) {
            ret.value = check.getErr();
            s = check.getErrFoodId();
        } else {
            s = null;
        }
        return s;
    }

    /**
     * Prices each combo detail: need = detail num * the combo's price for the detail's item /
     * 100f, scaled by activity price / combo price when a FoodActivityDetail is present. Example:
     * num 2, item price 1500, activity price 2400 and combo price 3000 give 30 * 2400 / 3000 = 24.
     * Each detail's food also goes through useFoodNoLock, and te sets bit 0x800 on the combo and
     * its details.
     */
    private static void processComboFood(PxModuleManager conn, Session session, FoodModule foodModule, long time, List<ComboOrder> cos, boolean te) {
        if (cos != null) {
            for (int i = 0; i < cos.size(); i++) {
                SComboOrder sco = (SComboOrder) cos.get(i);
                if (te) {
                    sco.setOption(sco.getOption() | 0x800);
                }
                SingleOrder[] comboSingles = sco.getDetails();
                FoodActivityDetail detail = sco.getFoodActivityDetail();
                for (int j = 0; j < comboSingles.length; j++) {
                    SingleOrder comboSingle = comboSingles[j];
                    Food food = foodModule.findFoodByIdNoLock(comboSingle.getFoodId());
                    foodModule.useFoodNoLock(food, comboSingle.getNum());

                    OrderFoodTool.clearSingleOrder(conn, comboSingle, food, session.getUser(), conn.getUserModule(), time);
                    float need = comboSingle.getNum() * (sco.getPrice(comboSingle.getItemid())) / 100f;
                    // The check on the combo price avoids dividing by zero; a combo priced 0 keeps
                    // the unscaled need.
                    if (detail != null && sco.getComboInfo().getPrice() != 0) {
                        need = detail.getPrice() * need / sco.getComboInfo().getPrice();
                    }

                    if (te) {
                        comboSingle.setOption(comboSingle.getOption() | 0x800);
                    }
                    comboSingle.setNeed(need);
                }
            }
        }
    }

    /**
     * Same pricing as processComboFood without the useFoodNoLock call; joinTableOrderFood uses it
     * while the incoming combos are merged into the join order, before any table share is placed.
     */
    private static void processComboFoodNoUse(PxModuleManager conn, Session session, FoodModule foodModule, long time, List<ComboOrder> cos, boolean te) {
        if (cos != null) {
            for (int i = 0; i < cos.size(); i++) {
                SComboOrder sco = (SComboOrder) cos.get(i);
                if (te) {
                    sco.setOption(sco.getOption() | 0x800);
                }
                SingleOrder[] comboSingles = sco.getDetails();
                FoodActivityDetail detail = sco.getFoodActivityDetail();
                for (int j = 0; j < comboSingles.length; j++) {
                    SingleOrder comboSingle = comboSingles[j];
                    Food food = foodModule.findFoodByIdNoLock(comboSingle.getFoodId());
                    OrderFoodTool.clearSingleOrder(conn, comboSingle, food, session.getUser(), conn.getUserModule(), time);
                    float need = comboSingle.getNum() * (sco.getPrice(comboSingle.getItemid())) / 100f;
                    if (detail != null && sco.getComboInfo().getPrice() != 0) {
                        need = detail.getPrice() * need / sco.getComboInfo().getPrice();
                    }
                    if (te) {
                        comboSingle.setOption(comboSingle.getOption() | 0x800);
                    }
                    comboSingle.setNeed(need);
                }
            }
        }
    }


    /**
     * Prepares single lines for ordering. Each line gets a start time; a combo line outside te
     * mode fails with 10166 and its food id in errRet; non-temporary lines resolve their Food and
     * commodity. need becomes num * real price / 100f unless haveRealTime is set and the commodity
     * is real-time. Every processed line is appended to singleOrders, and the return is 0 or
     * 10166.
     */
    private static int processFood(PxModuleManager conn, Session session, FoodModule foodModule, long time, SingleOrder[] foods, List<SingleOrder> singleOrders, StringArrayList errRet, boolean te, boolean haveRealTime, boolean isUseFood, int tableNum) {
        int count = foods == null ? 0 : foods.length;
        for (int idx = 0; idx < count; idx++) {
            SingleOrder old = foods[idx];
            old.setStartTime(TimeTool.currentTimeMillis());
            if (!te && old.isCombo()) {
                int err = 10166;
                errRet.add(err);
                errRet.add(old.getFoodId());
                return err;
            }
            Commodity commodity;
            Food food;
            if (old.isTemp()) {
                commodity = old.getFoodInfo();
                food = null;
            } else {
                food = foodModule.findFoodByIdNoLock(old.getFoodId());

                if (isUseFood) {
                    foodModule.useFoodNoLock(food, old.getNum());
                }
                commodity = food.getCommodity();
            }
            float num = old.getNum();
            // A weighed line's num is divided by tableNum only while clearSingleOrder runs and
            // restored right after. Example: 3.0 over 3 tables is 1.0 inside clearSingleOrder and
            // 3.0 again afterwards.
            if (old.getFoodInfo().isWeight()) {
                old.setNum(num / tableNum);
            }
            OrderFoodTool.clearSingleOrder(conn, old, food, session.getUser(), conn.getUserModule(), time);
            old.setNum(num);
            if (!haveRealTime || !commodity.isRealTime()) {
                // Example: num 2 with real price 1250 gives need 25.0.
                old.setNeed(old.getNum() * old.getRealPrice() / 100f);
            }
            if (te) {
                old.setOption(old.getOption() | 0x800);
            }
            singleOrders.add(old);
        }

        return 0;
    }

    /**
     * Same as the 11-argument form except that weighed lines keep their num through
     * clearSingleOrder.
     */
    private static int processFood(PxModuleManager conn, Session session, FoodModule foodModule, long time, SingleOrder[] foods, List<SingleOrder> singleOrders, StringArrayList errRet, boolean te, boolean haveRealTime, boolean isUseFood) {
        int count = foods == null ? 0 : foods.length;
        for (int idx = 0; idx < count; idx++) {
            SingleOrder old = foods[idx];
            old.setStartTime(TimeTool.currentTimeMillis());
            if (!te && old.isCombo()) {
                int err = 10166;
                errRet.add(err);
                errRet.add(old.getFoodId());
                return err;
            }
            Commodity commodity;
            Food food;
            if (old.isTemp()) {
                commodity = old.getFoodInfo();
                food = null;
            } else {
                food = foodModule.findFoodByIdNoLock(old.getFoodId());
                if (isUseFood) {
                    foodModule.useFoodNoLock(food, old.getNum());
                }
                commodity = food.getCommodity();
            }
            OrderFoodTool.clearSingleOrder(conn, old, food, session.getUser(), conn.getUserModule(), time);
            if (!haveRealTime || !commodity.isRealTime()) {
                old.setNeed(old.getNum() * old.getRealPrice() / 100f);
            }
            if (te) {
                old.setOption(old.getOption() | 0x800);
            }
            singleOrders.add(old);
        }

        return 0;
    }

    /**
     * Sends the merged join order to the client after permission 900 is checked with one argument,
     * the join id read as a long from position 1. Single discounts are refreshed before the null
     * and finish checks. A missing order sends 10089, a finished one 10098; otherwise gzip message
     * 48 carries the order, its cloud pays and, for pre-ordained orders, the matching pre-order.
     */
    public static int getJoinTableOrder(PxModuleManager conn, Session session, MessageSender message, StringArrayList list) {
        int ret;
        if (!BaseHandler.checkPermission(session, message, 900, list, 1)) {
            ret = session.getRet();
        } else {
            list.startRead(1);
            long joinTableId = list.readLong();
            ServerOrder so = conn.getOrderModule().findMergeByJoinTableId(joinTableId);
            if (so != null) {
                updateSingleDiscount(session, so, so.getFoods(), so.getComboFoods());
            }
            if (so == null) {
                ret = message.sendMsg(10089);
            } else if (so.getFinishTime() > 0) {
                ret = message.sendMsg(10098);
            } else {
                ClientBillOrder clientOrder = new ClientBillOrder();
                clientOrder.setOrder(so);
                CloudPayResult[] cloudPays = getCloudPays(conn, so);
                clientOrder.setCloudPays(cloudPays);
                if (so.isPreOrdain()) {
                    clientOrder.setPreordain(conn.getPreOrderModule().findPreOrdain(so.getWebTime(), so.getWebOrderId()));
                }
                ret = message.sendMsgWithDataGzip(48, clientOrder, session.getVersion());
            }
        }
        return ret;
    }

    /**
     * Lists cloud pays by bill id; a Throwable is logged and leaves pays null, which is returned
     * as is.
     */
    private static CloudPayResult[] getCloudPays(PxModuleManager conn, ServerOrder order) {
        CloudPayResult[] pays = null;
        try {
            pays = conn.getCloudPayModule().listCloudPay(order.getBillId());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (pays != null && pays.length > 0) {
            int peopleNum = order.getPeople();
            for (int i = 0; i < pays.length; i++) {
                CloudPayResult pay = pays[i];
                // For pay type 9 whose drawArray has more entries than the order's people count,
                // the pay is replaced by a copy whose money is the sum of the first peopleNum
                // entries. Example: drawArray [10, 20, 30] with 2 people gives 30. Shorter arrays
                // leave the pay unchanged.
                if (pay.getPayType() == 9) {
                    String jsonStr = pay.getPayInfoJson();
                    JsonObject json = JsonObject.parse(jsonStr);
                    if (json != null) {
                        JsonArray array = json.getJSONArray("drawArray");
                        if (array != null && array.size() > peopleNum) {
                            CloudPayResult pay1 = pay.copy();
                            long money = 0;
                            ArrayList<JsonValue> moneys = array.getDatas();
                            for (int j = 0; j < peopleNum; j++) {
                                money += moneys.get(j).asLong();
                            }
                            pay1.setMoney(money);
                            pays[i] = pay1;
                        }
                    }
                }
            }
        }
        return pays;
    }

    /**
     * Handles a client bill request: after permission 702 with two arguments, position 1 is the
     * bill id and position 2 a base64 ServerBillArg read with the session version. A failed read
     * sends 10008. A free bill drops the service charge argument. clientBill writes its results
     * into list, which is then sent whatever clientBill returned.
     */
    public static int bill(PxModuleManager conn, Session session, MessageSender message, StringArrayList list) {
        int ret;
        if (!BaseHandler.checkPermissionNoClear(session, message, 702, list, 2)) {
            ret = session.getRet();
        } else {
            String orderId = list.get(1);
            String base64 = list.get(2);
            ServerBillArg billArg = new ServerBillArg();
            AccessOut ao = IOTool.base64ToInput(base64);
            try {
                if (!billArg.read(ao, session.getVersion())) {
                    return message.sendMsg(10008);
                }
            } finally {
                // The stream is closed in finally, so it is released on both a failed and a
                // successful read.
                IOTool.safeClose(ao);
            }
            if (billArg.isFree()) {
                billArg.setSc(null);
            }
            Log.d(TAG, "BillOrder %s %d %s", orderId, session.getVersion(), base64);
            clientBill(conn, session, orderId, billArg, list);
            ret = message.sendMsg(list);
        }
        return ret;
    }

    /**
     * Settles one join order. Duty comes from the last main login for the androidPhoneFoodPos
     * device type, otherwise from the user. After checkBillArg passes, under table and order write
     * locks and a transaction, it checks the order, lock and discounts, merges pre-pays, prices
     * the bill, settles VIP and coupons, and bills. Success returns 46 with the summary in ret.
     */
    private static int clientBill(PxModuleManager conn, Session session, String orderId, ServerBillArg billArg, StringArrayList ret) {
        // ret is cleared first, so the caller sends only this call's results.
        ret.clear();
        int err;
        if (conn.getRuntimeModule().isDiskFull()) {
            err = ret.add(10237);
        } else {
            Log.d(TAG, "bill session=\n%s", session);
            Duty duty;
            if ("androidPhoneFoodPos".equals(session.getClientInfo().getDevType())) {
                duty = conn.getDutyModule().getLastLoginMainDuty();
                if (duty == null) {
                    // A phone device without a main login gives 10263; any other device whose user
                    // has no duty gives 10094.
                    err = ret.add(10263);
                    return err;
                }
            } else {
                duty = conn.getDutyModule().getDuty(session.getUser());
                if (duty == null) {
                    err = ret.add(10094);
                    return err;
                }
            }
            err = ServiceBillTable.checkBillArg(conn, session, billArg, ret);
            if (err == 0) {
                OrderModule orderModule = conn.getOrderModule();
                DBManager dm = conn.getDbManager();
                String action = "收银端结账";
                conn.getTableModule().lockWrite();
                orderModule.lockWrite();
                try {
                    dm.beginTransaction(action);
                    ServerOrder order = orderModule.findOrderByBillIdNoLock(orderId);
                    orderModule.mergeJoinTableOrder(order);
                    if (order == null) {
                        err = ret.add(10097);
                        return err;
                    }
                    int checkBillErr = BillService.checkBill(order);
                    if (checkBillErr != 0) {
                        err = ret.add(checkBillErr);
                        return err;
                    }
                    if (!checkTableLock(order, session)) {
                        err = ret.add(10182);
                        return err;
                    }
                    ServerOrder old = order.copy();
                    // Free bills clear bit 2 and set bit 1; other bills clear both bits (mask 3).
                    // Bit 0x400 is then set when an invoice is to be printed. Example: option 6
                    // becomes 5 when free and 4 otherwise.
                    if (billArg.isFree()) {
                        order.setOption(order.getOption() & ~2 | 1);
                    } else {
                        order.setOption(order.getOption() & ~3);
                    }
                    order.setFreeReason(billArg.getFreeReason());
                    order.setOption(billArg.isPrintInvoice() ? order.getOption() | 0x400 : order.getOption());
                    // A single discount that fails the merge-id check returns 10122 with the
                    // offending id in ret.
                    String id = BillService.checkSingleDiscountByMergeId(order, billArg.getSingleDiscounts());
                    if (id != null) {
                        ret.add(10122);
                        ret.add(id);
                        err = 10122;
                        return err;
                    }
                    // Pre-pays found for the order are merged into the bill's pays before pricing,
                    // so calcPrice and calcBill both see them.
                    billArg.setPays(Pay.READER.mergeArray(billArg.getPays(), ServiceBillTable.getPrePays(conn, order, billArg.getPays())));
                    BillCalcResult prices = calcPrice(order, billArg, conn);
                    err = ServiceBillTable.calcBill(conn, billArg, order, prices, ret, false);
                    if (err != 0) {
                        return err;
                    }
                    float recieve = billArg.getRecieve();
                    JsonBool needSave = new JsonBool(false);
                    CloudUseVipMoneyRet useRet = new CloudUseVipMoneyRet();

                    // VIP and coupon settlement runs after calcBill passes and before the local
                    // VIP and credit deduction; needSave and useRet carry its outcome into
                    // calcVipCredit and printUseVip.
                    int cloudMoneyErr = checkUseCloudMoney(conn, session, order, billArg, ret, prices, needSave, useRet);
                    if (cloudMoneyErr != 0) {
                        return cloudMoneyErr;
                    }
                    calcVipCredit(conn, billArg, order, session, needSave.getValue());
                    if (conn.getSetModule().getSet().isSnack()) {
                        PrintType.PRINT_LABEL_BILL = true;
                    } else {
                        PrintType.PRINT_LABEL_BILL = false;
                    }
                    PayRealCalc realCalc = conn.getSetModule().getSet().getRealCalc();
                    ServerOrder billOrder = order.copy();
                    billOrder.setPays(billArg.getPays());
                    // The bill is taken when no invoice is to be printed, or when the bill is not
                    // free and both the wiped total and the real money of a copy carrying the
                    // bill's pays, under the set's PayRealCalc, are above 0; otherwise 10272 is
                    // returned.
                    if (!billArg.isFree() && prices.getWipeEndMoney() > 0 && billOrder.getBillRealMoney(realCalc) > 0 || !billArg.isPrintInvoice()) {
                        bill(conn, session, order, prices.getNeed(), prices.getDiscountEndMoney(), prices.getWipeEndMoney(), prices.getGift(), recieve, billArg, duty);
                        // The VIP slip uses the cloud balance when the cloud call succeeded. ret
                        // then receives 46, the bill id, need, discounted total, wiped total,
                        // received money, received minus wiped, and the VIP discount.
                        if (useRet.isSuccess()) {
                            printUseVip(conn, billArg, session, useRet);
                        } else {
                            printUseVip(conn, billArg, session);
                        }
                        session.setPuser(null);
                        ret.add(46);
                        ret.add(orderId);
                        ret.add(prices.getNeed());
                        ret.add(prices.getDiscountEndMoney());
                        ret.add(prices.getWipeEndMoney());
                        ret.add(recieve);
                        ret.add(recieve - prices.getWipeEndMoney());
                        ret.add(prices.getVipDiscount());
                        orderModule.getOrderChangeListener().onOrderChange("收银端结账", old, order);
                        err = 46;
                        return err;
                    } else {
                        err = ret.add(10272);
                        return err;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                } finally {
                    // Commit comes first, then the order lock and the table lock are released, the
                    // reverse of the order they were taken in.
                    dm.commitTransaction(action);
                    orderModule.unLockWrite();
                    conn.getTableModule().unLockWrite();
                }
                // Reached only after a Throwable, because every path through the try returns; the
                // result is 10004.
                err = ret.add(10004);
            }
        }
        return err;
    }

    private static boolean checkTableLock(ServerOrder order, Session session) {
        Table table = order.getTable();
        // An order without a table passes the lock check.
        return table != null ? table.checkLock(session) : true;
    }

    /**
     * For join orders each member table's service charge is looked up through the pay module; the
     * price itself is computed by NewBillCalc with the context's wipe method.
     */
    public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, PxModuleManager conn) {
        OrderCalcContext calcContext = conn.getOrderServiceModule().getOrderCalcContext();
        ArrayList<ClientServiceCharge> list = new ArrayList<>();
        if (order != null && order.isJoinTable()) {
            String[] tableNames = order.getJoinTableInfo().getTableNames();
            PayModule payModule = conn.getPayModule();
            TableModule tableModule = conn.getTableModule();
            for (int i = 0; i < (tableNames == null ? 0 : tableNames.length); i++) {
                Table table = tableModule.findTableByNameNoLock(tableNames[i]);
                payModule.findServiceCharge(table.getServiceChargeId());
            }
        }
        return new NewBillCalc(order, billArg, calcContext).calcPrice(calcContext.getWipeMethod(), true, list);
    }

    /**
     * Acts only when the bill uses coupons or a VIP paying money or score; otherwise returns 0.
     * When the cloud account does not use JSON it also returns 0 without contacting the cloud.
     * With no cloud client, coupons or chain mode give 10071, useVipNoCloud settles the VIP
     * locally with needSave set, and anything else gives 10235.
     */
    private static int checkUseCloudMoney(PxModuleManager conn, Session session, ServerOrder order, ServerBillArg billArg, StringArrayList ret, BillCalcResult prices, JsonBool needSave, CloudUseVipMoneyRet useRet) {
        int vipErr;
        Coupon[] coupons = billArg.getCoupons();
        needSave.setValue(false);
        boolean haveCoupon = coupons != null && coupons.length > 0;
        boolean haveVip = billArg.getVip() != null && (billArg.getVipPay() > 0 || billArg.getVipScore(false) > 0);
        if (haveCoupon || haveVip) {
            if (!conn.getSetModule().getCloudAccount().isUseJson()) {
                return 0;
            }
            CloudModule cloudModule = conn.getCloudModule();
            PxCloudClient pc = cloudModule.connCloud();
            if (pc == null) {
                if (haveCoupon || conn.getSetModule().getSet().isChain()) {
                    return ret.add(10071);
                }
                if (billArg.isUseVipNoCloud()) {
                    needSave.setValue(true);
                    vipErr = checkUseVipMoney(conn, session, null, order, billArg, ret, useRet);
                    return vipErr;
                } else {
                    return ret.add(10235);
                }
            }
            try {
                // With a client, the VIP is settled before coupons, and the client is closed in
                // finally on every exit. Outside chain mode the bill's Vip is replaced by a copy
                // before the cloud call.
                if (haveVip) {
                    if (!conn.getSetModule().getSet().isChain()) {
                        billArg.setVip(billArg.getVip().copy());
                    }
                    vipErr = checkUseVipMoney(conn, session, pc, order, billArg, ret, useRet);
                    if (vipErr != 0) {
                        return vipErr;
                    }
                }
                if (haveCoupon) {
                    vipErr = checkUseCoupon(pc, order, coupons, ret, prices);
                    if (vipErr != 0) {
                        return vipErr;
                    }
                }
            } finally {
                cloudModule.closeCloudClient(pc);
            }
        }
        return 0;
    }

    /**
     * Free bills skip both parts. The VIP deduction passes the VIP pay, the order's real money,
     * the score and the save flag from checkUseCloudMoney. A credit payment above 0 is charged to
     * the credit and, when getRealCredit returns a different object by reference, to that one as
     * well.
     */
    private static void calcVipCredit(PxModuleManager conn, ServerBillArg billArg, ServerOrder order, Session session, boolean save) {
        Vip vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPay();
            int score = billArg.getVipScore(false);
            conn.getVipModule().vipUseMoney(vip, vipPay, order.getRealMoney(), score, save);
        }
        Credit credit = billArg.getCredit();
        if (credit != null && !billArg.isFree()) {
            float creditPay = billArg.getCreditPay();
            if (creditPay > 0) {
                conn.getCreditModule().UseMoney(credit, creditPay);
                Credit realCredit = billArg.getRealCredit();
                if (realCredit != credit) {
                    conn.getCreditModule().UseMoney(realCredit, creditPay);
                }
            }
        }
    }

    /**
     * Prints from a copy of the Vip whose remain and score come from the cloud result, leaving the
     * bill's Vip unchanged. A slip prints only when the VIP pay including pre-pay or the score is
     * above 0.
     */
    private static void printUseVip(PxModuleManager conn, ServerBillArg billArg, Session session, CloudUseVipMoneyRet useRet) {
        Vip vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPayWithPrePay();
            int score = billArg.getVipScore(true);
            if (vipPay > 0 || score > 0) {
                Vip printVip = vip.copy();
                printVip.setRemain(useRet.getBalance());
                printVip.setScore(useRet.getPoints());
                conn.getPrintModule().printVipPay(printVip, vipPay, score, "", session);
            }
        }
    }

    /**
     * The local variant prints the bill's own Vip with its current remain and score.
     */
    private static void printUseVip(PxModuleManager conn, ServerBillArg billArg, Session session) {
        Vip vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPayWithPrePay();
            int score = billArg.getVipScore(true);
            if (vipPay > 0 || score > 0) {
                conn.getPrintModule().printVipPay(vip, vipPay, score, "", session);
            }
        }
    }

    /**
     * Settles VIP money through the cloud client, or, when client is null, locally by building a
     * successful result whose gift consumption is max(0, vipPay - remainNoGift). Example: a pay of
     * 100 with 70 non-gift remain gives 30. A null cloud result gives 10203, a failed one 10216
     * with its message; success returns 0 and may add a gift pay.
     */
    private static int checkUseVipMoney(PxModuleManager conn, Session session, PxCloudClient client, ServerOrder order, ServerBillArg billArg, StringArrayList ret, CloudUseVipMoneyRet cloudRet) {
        int result;
        int err;
        CloudUseVipMoneyRet useRet;
        if (client != null) {
            CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();
            arg.setBillId(order.getBillId());
            arg.setOpenTime(order.getOpenTime());
            arg.setCardId(String.valueOf(billArg.getVip().getPid()));
            arg.setPassword(billArg.getVipPwd());
            arg.setMoney(billArg.getVipPay());
            arg.setScore(billArg.getVipScore(false));
            arg.setScoreMoney(billArg.getVipScoreMoney());
            arg.setHotelInfoId(conn.getSetModule().getSet().getHotelId());
            arg.setDutyOpId(session.getUser().getId());
            arg.setPays(billArg.getPays());
            HotelInfo hotelInfo = client.getInfoClient().getHotelInfo();
            // A transaction number is sent only when the order already has a VIP tx number and
            // hotel info is available; it joins the hotel id, bill id and that number with
            // underscores.
            if (!order.getVipTxNo().isEmpty() && hotelInfo != null) {
                arg.setTxNo(hotelInfo.getId() + "_" + order.getBillId() + "_" + order.getVipTxNo());
            }
            useRet = client.getVipClient().useVipMoney(arg);
            cloudRet.setObject(useRet);
        } else {
            useRet = new CloudUseVipMoneyRet();
            useRet.setSuccess(true);
            useRet.setTxNo("");
            useRet.setGiftConsume(Math.max(0.0, billArg.getVipPay() - billArg.getVip().getRemainNoGift()));
        }
        if (useRet == null) {
            err = ret.add(10203);
            result = err;
        } else if (!useRet.isSuccess()) {
            ret.add(10216);
            ret.add(useRet.getErrorMsg());
            result = 10216;
        } else {
            // On success each non-pre-pay pay of type TYPE_VIP or TYPE_VIP_SCORE gets the result's
            // tx number as its memo, and the first TYPE_VIP pay is copied as the template for the
            // gift pay when gift consumption is above 0.
            Pay[] pays = billArg.getPays();
            Pay vipGiftMoney = null;
            double vipGift = useRet.getGiftConsume();
            PayMethod pm;
            if (pays != null) {
                for (int idx = 0; idx < pays.length; idx++) {
                    Pay pay = pays[idx];
                    if (pay != null && !pay.isPrePay()) {
                        pm = pay.getPm();
                        if (pm != null && (pm.getRtype() == PayMethod.TYPE_VIP || pm.getRtype() == PayMethod.TYPE_VIP_SCORE)) {
                            pm.setMemo(useRet.getTxNo());
                            if (pm.getRtype() == PayMethod.TYPE_VIP && vipGiftMoney == null && vipGift > 0) {
                                vipGiftMoney = pay.copy();
                                vipGiftMoney.setMoney((float) vipGift);
                            }
                        }
                    }
                }
            }
            // A positive gift amount adds one pay of type 23 carrying the tx number, appended
            // through Pay.add, and pay money slot 4 is reduced by it. Example: VIP pay 100 with 30
            // gift consumed leaves 70 in slot 4 and 30 in the gift pay.
            if (vipGift > 0) {
                if (vipGiftMoney == null) {
                    pm = new PayMethod();
                    vipGiftMoney = new Pay(pm, (float) vipGift);
                } else {
                    pm = vipGiftMoney.getPm();
                }
                pm.setMemo(useRet.getTxNo());
                pm.setName("会员赠送账户消费");
                pm.setType(23);
                billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
                billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
            }
            result = 0;
        }
        return result;
    }

    /**
     * Sends the coupons with the amount: discounted total - gift + service charge - order wipe +
     * wipe-method wipe + overflow groupon. Example: 200 - 20 + 10 - 0 + 0 + 0 = 190. Code 1000
     * stores the coupons on the order and returns 0; any other code puts 10204 and the message in
     * ret and returns 10204; a null result gives 10203.
     */
    private static int checkUseCoupon(PxCloudClient client, ServerOrder order, Coupon[] coupons, StringArrayList ret, BillCalcResult prices) {
        int result = 10204;
        CloudUseCouponResult useRet = client.getCouponClient().useCoupon(order, prices.getDiscountEndMoney() - prices.getGift() + prices.getServiceCharge() - order.getWipeMony() + order.getWipeMethodwipe() + order.getOverFlowGroupon(), coupons);
        if (useRet == null) {
            result = ret.add(10203);
        } else if (useRet.getCode() != 1000) {
            ret.add(10204);
            ret.add(useRet.getMsg());
        } else {
            order.setCoupons(coupons);
            result = 0;
        }
        return result;
    }

    /**
     * Finishes a join bill. Each member table that resolves is set to STATE_BILL, gets a finish
     * time, has its order saved and is cleared. The join order is then removed from the live
     * orders, filled with cashier, money, pays and member orders, ended, saved, added to history
     * and uploaded, and the bill slip is printed when requested. A member name that finds no table
     * is logged and skipped.
     */
    public static void bill(PxModuleManager conn, Session session, ServerOrder order, float need, float discount, float wipe, float gift, float recieve, ServerBillArg billArg, Duty duty) {
        Pay[] pays = billArg.getPays();
        boolean printBill = billArg.isPrintBill();
        User user = session.getUser();
        String devid = session.getDevid();
        String[] placeName = session.getPrintPlaceNames();
        Log.v(TAG, "%s %s bill order %s placeNames='%s'", user.getName(), devid, order.getBillId(), NumTool.stringArrayToString(placeName));
        long time = TimeTool.currentTimeMillis();
        String tid = order.getTableId();

        String[] tableNames = order.getJoinTableInfo().getTableNames();
        // In snack mode an order whose isOut is false is sent to the kitchen print before the
        // tables are cleared.
        if (conn.getSetModule().getSet().isSnack() && !order.isOut()) {
            ServiceOrderFood.printOrder(conn, order, order.getFoods(), order.getComboFoods(), session, false, true);
        }
        ArrayList<ServerOrder> serverOrders = new ArrayList<>();
        for (String tableName : tableNames) {
            Table table = conn.getTableModule().findTableByNameNoLock(tableName);
            if (table != null) {
                ServerOrder tableOrder = table.getOrder();
                serverOrders.add(tableOrder);
                // The table is put in STATE_BILL before cleanTable runs, so cleanTable takes its
                // default branch and frees the table.
                table.setState(Table.STATE_BILL);
                if (table.isNeedSendEvent()) {
                    conn.getEventModule().tableChanged(5, table);
                }
                // A first-bill time below 1000 counts as unset: the table order gets the current
                // time as both finish and first-bill time; otherwise its finish time copies the
                // join order's first-bill time.
                if (tableOrder.getFirstBillTime() < 1000) {
                    tableOrder.setFinishTime(time);
                    tableOrder.setFirstBillTime(time);
                } else {
                    tableOrder.setFinishTime(order.getFirstBillTime());
                }

                if (!order.isReopt()) {
                    // This sets the join order's duty id; a missing duty or one with an end time
                    // uses the automatic duty id for the user.
                    order.setDutyId(duty == null || duty.getEndTime() > 0 ? conn.getDutyModule().getAutoDutyId(user) : duty.getId());
                }
                conn.getOrderModule().save(table.getOrder());
                conn.getTableModule().modifyTableNoLock(table.getArea().getId(), String.valueOf(table.getId()), table);

                cleanTable(conn, session, table);
                conn.getCloudUploadModule().addUploadData(3, tableOrder);
                conn.getShoutMessageModule().onBill(table, user);
            } else {
                Log.e(TAG, "bill ServerOrder %s not found Table %s", order.getBillId(), tid);
            }
        }
        ServerOrder delOrder = order;
        // The join order is removed from the live orders before its final fields are set; it is
        // saved and filed into history afterwards.
        conn.getOrderModule().removeOrder(delOrder, false);
        conn.getEventModule().joinTableDataChanged(3, delOrder);
        conn.getOpModule().logOp(session, 13, order.isFree() ? "免单结账" : "结账", order.getTableDisplayName(), order.getBillId());
        CashierInfo ot = order.getCashierInfo();
        ot.setTime(time);
        ot.setNumberId(user.getNumberId());
        ot.setName(user.getDisplayName());
        order.setNeedMony(need);
        order.setDiscountMony(discount);
        order.setRecieveMony(recieve);
        order.setGiftMony(gift);
        order.setPays(pays);
        order.checkVipName();
        order.getJoinTableInfo().setServerOrders(serverOrders);
        order.getJoinTableInfo().setOrders(serverOrders);
        // The join order follows the same first-bill rule as its member orders: below 1000 both
        // times become now.
        if (order.getFirstBillTime() < 1000) {
            order.setFinishTime(time);
            order.setFirstBillTime(time);
        } else {
            order.setFinishTime(order.getFirstBillTime());
        }
        ServiceBillTable.endBill(session, order, billArg, time);
        order.setClearTime(TimeTool.currentTimeMillis());
        // Reopt orders keep their duty id and are also added to the history module's reopt list.
        if (!order.isReopt()) {
            order.setDutyId(duty == null || duty.getEndTime() > 0 ? conn.getDutyModule().getAutoDutyId(user) : duty.getId());
        } else {
            conn.getHistoryDataModule().addReoptOrder(order);
        }
        conn.getOrderModule().save(order);
        Log.d(TAG, order.toString());
        conn.getHistoryDataModule().addHistoryOrder(order);
        ServiceBillTable.tableCodePayAutoBindOrder(conn, order, time);
        conn.getCloudUploadModule().addUploadData(1, order);
        conn.getCloudUploadModule().doUpload();
        conn.getOrderServiceModule().getOrderServiceListener().onBill(session, order);
        if (order.isPreOrdain()) {
            conn.getPreOrderModule().finishPreordain(session, order.getWebOrderId(), true);
        }
        if (printBill) {
            try {
                // A print failure is logged and does not undo the bill, which is already saved.
                conn.getPrintModule().printBill(order, session, false, order.needOpenBox() && BaseHandler.checkPemission(user, 1022));
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * Frees one billed table. Returns 10080 for null, 10182 when another session holds the lock,
     * and 10089, 10090 or 10091 for free, open, or ordered and pre-printed tables, which stay as
     * they are. Any other state frees the table; its order is removed and reported only when it
     * exists and isOrdered is true, otherwise the case is logged.
     */
    private static int cleanTable(PxModuleManager conn, Session session, Table table) {
        int result = 0;
        if (table == null) {
            result = 10080;
        } else {
            if (!table.checkLock(session)) {
                result = 10182;
            } else {
                switch (table.getState()) {
                    case Table.STATE_FREE: {
                        result = 10089;
                        break;
                    }
                    case Table.STATE_OPEN: {
                        result = 10090;
                        break;
                    }
                    case Table.STATE_ORDER:
                    case Table.STATE_PRE_PRINT: {
                        result = 10091;
                        break;
                    }
                    default: {
                        ServerOrder order = table.getOrder();
                        if (order == null) {
                            Log.e(TAG, "cleanTable %s order = null", table.getName());
                        } else if (!order.isOrdered()) {
                            Log.e(TAG, "cleanTable %s Order not ordered", table.getName());
                        } else {
                            if (table.getType() == Table.TYPE_REOPT) {
                                String tid = order.getTableId();
                                if (tid.endsWith("-反结")) {
                                    // The suffix is three characters long, so tid.length() - 3
                                    // strips exactly it. Example: "A1-反结" becomes "A1".
                                    String oid = tid.substring(0, tid.length() - 3);
                                    order.setTableId(oid);
                                }
                            }
                            conn.getOrderModule().getOrderChangeListener().onRemoveOrder("清台", order);
                            conn.getOrderModule().removeOrder(order, false);
                            // The kitchen module receives a fresh list of the live orders left
                            // after the removal.
                            conn.getCxtModule().opOrder(order, false, new ArrayList<>(Arrays.asList(conn.getOrderModule().listOrderNoLock())));
                            order.setClearTime(TimeTool.currentTimeMillis());
                        }
                        table.setState(Table.STATE_FREE);
                        table.setOrder(null);
                        // When delReoptTable returns false, the freed table is announced with
                        // table event 5.
                        if (!conn.getTableModule().delReoptTable(table, false)) {
                            conn.getEventModule().tableChanged(5, table);
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Returns or gifts food on a join. opFoodArg's bill id is the join id; option 4 is a gift, any
     * other option a return. A food id of "all" acts on every line, otherwise on the lines whose
     * merge id equals the food id. Each member table is processed and saved when its step returns
     * 0, and join event 302/5 is sent when the final err is 0. Amounts under 0.001 give 10115, a
     * missing join 10264.
     */
    public static int opFood(PxModuleManager conn, Session session, OpFoodArg opFoodArg) {
        int err;

        if (opFoodArg.getNum() < 0.001) {
            err = 10115;
        } else {
            User user = session.getUser();
            User privilege = session.getPrivilege();
            int option = opFoodArg.getOption();
            float num = opFoodArg.getNum();
            String reason = opFoodArg.getReason();

            // The join is found by its id and then re-read by its bill id, which gives the order
            // whose foods and table names are used below.
            ServerOrder joinTableOrder = conn.getOrderModule().findByJoinTableId(Long.valueOf(opFoodArg.getBillId()));
            if (joinTableOrder == null) {
                return 10264;
            }
            joinTableOrder = conn.getOrderModule().findOrderByBillId(joinTableOrder.getBillId());

            String[] tableNames = joinTableOrder.getJoinTableInfo().getTableNames();
            err = 0;
            int mergeId = 0;
            boolean isGift = option == 4;
            String action;
            if (isGift) {
                action = "联台赠菜";
            } else {
                action = "联台退菜";
            }
            DBManager dm = conn.getDbManager();

            String foodId = opFoodArg.getFoodId();
            dm.beginTransaction(action);
            try {
                // For "all", each line of the combined order takes a fresh merge id, and every
                // member-table line sharing its current merge id moves to it; oldMergeId is
                // written only when empty, so the first merge id survives repeated operations.
                // Lines with an empty merge id are not retagged.
                if (foodId.equals("all")) {
                    ServerOrder fullOrder = conn.getOrderModule().findOrderByBillId(joinTableOrder.getBillId());
                    SingleOrder[] foods = fullOrder.getFoods();
                    for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                        mergeId = conn.getOrderModule().getNextMergeId();
                        for (String tableName : tableNames) {
                            Table tempTable = conn.getTableModule().findTableByNameNoLock(tableName);
                            ServerOrder tempOrder = tempTable.getOrder();
                            SingleOrder[] tempFoods = tempOrder.getFoods();
                            for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                                if (!foods[i].getMergeId().isEmpty() && tempFoods[j].getMergeId().equals(foods[i].getMergeId())) {
                                    if (StringTool.isEmpty(tempFoods[j].getOldMergeId())) {
                                        tempFoods[j].setOldMergeId(tempFoods[j].getMergeId());
                                    }
                                    tempFoods[j].setMergeId(mergeId + "");
                                }
                            }
                        }
                    }
                    ComboOrder[] combos = fullOrder.getComboFoods();
                    for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                        mergeId = conn.getOrderModule().getNextMergeId();
                        for (String tableName : tableNames) {
                            Table tempTable = conn.getTableModule().findTableByNameNoLock(tableName);
                            ServerOrder tempOrder = tempTable.getOrder();
                            ComboOrder[] tempCombos = tempOrder.getComboFoods();
                            for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                                if (!combos[i].getMergeId().isEmpty() && tempCombos[j].getMergeId().equals(combos[i].getMergeId())) {
                                    if (StringTool.isEmpty(tempCombos[j].getOldMergeId())) {
                                        tempCombos[j].setOldMergeId(tempCombos[j].getMergeId());
                                    }
                                    tempCombos[j].setMergeId(mergeId + "");
                                }
                            }
                        }
                    }
                } else {
                    // For one line a single fresh merge id is taken and handed to OpFoodByMerge
                    // for every table.
                    mergeId = conn.getOrderModule().getNextMergeId();
                }
                // A copy of the combined order, taken after retagging, is what the "all" print at
                // the end works on.
                joinTableOrder = conn.getOrderModule().findOrderByBillId(joinTableOrder.getBillId()).copy();
                for (String tableName : tableNames) {
                    Table tableOrder = conn.getTableModule().findTableByName(tableName);
                    String billId = tableName;
                    Log.v(TAG, "%s %s %s", user.getName(), action, opFoodArg);
                    CheckTableArg arg = new CheckTableArg();
                    TableModule tableModule = conn.getTableModule();
                    tableModule.lockWrite();
                    try {
                        // The table name is what checkOrder receives as its id argument, together
                        // with the isByTable flag.
                        err = OrderServiceTool.checkOrder(conn, session, billId, arg, opFoodArg.isByTable());
                        // A table that fails the check is skipped; continue inside try still
                        // releases the write lock in finally, and err keeps that failure unless a
                        // later table overwrites it.
                        if (err != 0) {
                            continue;
                        }
                        ServerOrder order = tableOrder.getOrder();
                        ServerOrder old = order.copy();
                        Table table = arg.getTable();
                        conn.getOpModule().logOp(session, isGift ? 8 : 7, action, table.getName(), order.getBillId());
                        if (foodId.equals("all")) {
                            // The per-table pass runs without printing; a return then resets the
                            // table's food amounts in the kitchen module.
                            opAllFoodByPrintFood(conn, order, table, reason, option, user, privilege, session, false);
                            if (err == 0 && !isGift) {
                                conn.getCxtModule().changeFoodAmount(order, 0);
                            }
                        } else {
                            SingleOrder[] foods = order.getFoods();
                            for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                                SingleOrder food = foods[i];
                                if (food != null && food.getMergeId().equals(foodId)) {
                                    // checkOp compares the line's own num with what the order
                                    // holds for that food id; a failure skips the line and leaves
                                    // err set.
                                    err = checkOp(order, food.getFoodId(), food.getNum());
                                    if (err != 0) {
                                        continue;
                                    }
                                    ServerOrder tuiOrder = order.copy();
                                    OpFoodByMerge op = new OpFoodByMerge(conn, option, table, food.getNum(), reason, user, privilege, session, mergeId);
                                    err = op.processOrder(order, food.getDetailId());
                                    // tuiOrder, copied before the operation, is what the kitchen
                                    // module receives for a return, together with the line's
                                    // detail id and full num.
                                    if (err == 0 && !isGift) {
                                        conn.getCxtModule().changeFoodAmount(tuiOrder, true, food.getDetailId(), food.getNum());
                                    }
                                }
                            }
                            ComboOrder[] combos = order.getComboFoods();
                            for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                                ComboOrder combo = combos[i];
                                if (combo.getMergeId().equals(foodId)) {
                                    ServerOrder tuiOrder = order.copy();
                                    // Combo lines are addressed as "combo" plus the combo's detail
                                    // id, both for OpFoodByMerge and for the kitchen module.
                                    err = new OpFoodByMerge(conn, option, table, combo.getNum(), reason, user, privilege, session, mergeId).processOrder(order, "combo" + combo.getDetailId());
                                    if (err == 0 && !isGift) {
                                        conn.getCxtModule().changeFoodAmount(tuiOrder, true, "combo" + combo.getDetailId(), combo.getNum());
                                    }
                                }
                            }
                        }
                        // A table whose step returned 0 has its real money updated, its pre-print
                        // cancelled, and is saved, reported to the listener and queued for upload.
                        if (err == 0) {
                            ServiceTool.updateServerRealMoney(conn, order);
                            OrderTool.cancelPrePrint(conn, order);
                            conn.getOrderModule().save(order);
                            conn.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
                            OrderServiceTool.orderChanged(conn, order);
                            conn.getCloudUploadModule().addUploadData(3, order);
                        }
                    } finally {
                        tableModule.unLockWrite();
                    }
                }
                if (opFoodArg.getFoodId().equals("all")) {
                    // The "all" case prints once from the combined copy, through
                    // opAllFoodByPrintFood with print true and a blank Table.
                    opAllFoodByPrintFood(conn, joinTableOrder, new Table(), reason, option, user, privilege, session, true);
                } else {
                    joinTableOrder = conn.getOrderModule().findByJoinTableId(joinTableOrder.getJoinTableInfo().getId());
                    SingleOrder[] foods = joinTableOrder.getFoods();
                    FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
                    if (privilege != null) {
                        op.setPrivilegeId(privilege.getNumberId());
                        op.setPrivilegeName(privilege.getDisplayName());
                    }

                    for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                        // Otherwise the combined order is re-read, and lines whose oldMergeId
                        // equals the food id receive the operation info. For each printer whose
                        // first entry lists type 12, the line is merged by that printer's areas
                        // and printed as a cancel slip when option is 8, otherwise as a gift slip.
                        // Combos match on merge id or old merge id and print each detail.
                        if (foods[i] != null && foods[i].getOldMergeId().equals(opFoodArg.getFoodId())) {
                            foods[i].setOpInfo(op);
                            Print[] prints = conn.getPrintModule().listAllPrint();
                            for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
                                if (ArrayTool.findInt(prints[p].getPrints()[0].getTypes(), 12) >= 0) {
                                    SingleOrder[] printFoods = conn.getOrderModule().mergeOrderByArea(joinTableOrder, new SingleOrder[]{foods[i]}, prints[p].getPrints()[0].getAreaIds());
                                    if (printFoods!=null && printFoods.length>0){
                                        printFoods[0].setOpInfo(op);
                                        if (option == 8) {
                                            conn.getPrintModule().printCancelFood(joinTableOrder, null, printFoods[0], user, session);
                                        } else {
                                            conn.getPrintModule().printGiftFood(joinTableOrder, null, printFoods[0], user, session);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    ComboOrder[] combos = joinTableOrder.getComboFoods();
                    for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                        if (combos[i] != null && (combos[i].getMergeId().equals(opFoodArg.getFoodId()) || combos[i].getOldMergeId().equals(opFoodArg.getFoodId()))) {
                            combos[i].setOpInfo(op);
                            Print[] prints = conn.getPrintModule().listAllPrint();
                            for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
                                if (prints[p].checkType(12)) {
                                    ComboOrder[] printCombos = (ComboOrder[]) conn.getOrderModule().mergeOrderByArea(joinTableOrder, new ComboOrder[]{combos[i]}, prints[p].getPrints()[0].getAreaIds());
                                    if (printCombos!=null && printCombos.length>0){
                                        SingleOrder[] details = combos[i].getDetails();
                                        for (int x = 0; x < (details == null ? 0 : details.length); x++) {
                                            if (option == 8) {
                                                conn.getPrintModule().printCancelFood(joinTableOrder, combos[i], details[x], user, session);
                                            } else {
                                                conn.getPrintModule().printGiftFood(joinTableOrder, combos[i], details[x], user, session);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (err == 0) {
                    // err here is the result of the last table processed.
                    joinTableOrder = conn.getOrderModule().findByJoinTableId(Long.valueOf(opFoodArg.getBillId()));
                    conn.getEventModule().dataChanged(302, 5, joinTableOrder.getJoinTableInfo());
                }
            } finally {
                dm.commitTransaction(action);
            }
        }
        return err;
    }

    /**
     * Applies the operation to every food and combo whose option has neither bit of 0xc set,
     * through OpFoodByDetail, which collects the touched lines in fsList and combosList. Printing
     * runs only when print is true and something was collected; the per-table calls pass false and
     * the final call on the combined order passes true.
     */
    private static void opAllFoodByPrintFood(PxModuleManager conn, ServerOrder order, Table table, String reason, int option, User user, User privilege, PrintSession printSession, boolean print) {
        SingleOrder[] fs = order.getFoods();
        List<SingleOrder> fsList = new ArrayList<>();
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                if ((so.getOption() & 0xc) == 0) {
                    OpFoodByDetail.opFood(conn, option, reason, table, order, null, so, user, privilege, printSession, fsList);
                }
            }
        }
        ComboOrder[] combos = order.getComboFoods();
        List<ComboOrder> combosList = new ArrayList<>();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                if ((combo.getOption() & 0xc) == 0) {
                    OpFoodByDetail.jointableOpComboFood(conn, option, reason, table, order, combo, user, privilege, printSession, combosList);
                }
            }
        }

        if (print && (fsList.size()>0 || combosList.size()>0)){
            printTypeOpFood(conn, order, fsList, combosList, printSession);
        }
    }

    /**
     * Holds the order's monitor while summing the matching lines without bits 0xc in foods and
     * combos. A total of 0 gives 10087; asking for more than the total by over 0.001 gives 10116.
     * Example: total 2 with num 3 gives 10116, while num 2.0005 passes.
     */
    private static int checkOp(ServerOrder order, String foodId, float num) {
        synchronized (order) {
            float total = getFoodNum(order.getFoods(), foodId) + getFoodNum(order.getComboFoods(), foodId);
            int result;
            if (total == 0) {
                result = 10087;
            } else if (total - num < -0.001) {
                result = 10116;
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * Applies the operation to num units of one food id. A line whose num equals num is preferred;
     * if no single line has the id, the request goes to opComboFood. Otherwise the amount is taken
     * across lines: a smaller line is used whole and subtracted, an equal line ends it, and a
     * larger line is split with splitSinglerOrder, the returned line operated on and added to the
     * order and the order module. Example: lines of 1 and 3 with num 2.
     */
    private static void opFood(PxModuleManager conn, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, PrintSession printSession) {
        SingleOrder[] fs = order.getFoods();
        boolean ok = false;
        boolean combo = true;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                if (so.getFoodId().equals(foodId)) {
                    combo = false;
                    if ((so.getOption() & 0xc) == 0 && so.numEqual(num)) {
                        ok = true;
                        OpFoodByDetail.joinTableOpFood(conn, option, reason, table, order, null, so, user, privilege, printSession);
                        break;
                    }
                }
            }
        }
        if (combo) {
            opComboFood(conn, order, table, foodId, num, reason, option, user, privilege, printSession);
        } else if (!ok && fs != null) {
            float total = num;
            for (int i = 0; i < fs.length; i++) {
                SingleOrder mso = fs[i];
                if (mso.getFoodId().equals(foodId) && (mso.getOption() & 0xc) == 0) {
                    if (mso.numEqual(total)) {
                        OpFoodByDetail.joinTableOpFood(conn, option, reason, table, order, null, mso, user, privilege, printSession);
                        return;
                    } else if (mso.getNum() < total) {
                        total -= mso.getNum();
                        OpFoodByDetail.joinTableOpFood(conn, option, reason, table, order, null, mso, user, privilege, printSession);
                    } else {
                        SingleOrder so = OrderTool.splitSinglerOrder(mso, total);
                        OpFoodByDetail.joinTableOpFood(conn, option, reason, table, order, null, so, user, privilege, printSession);
                        order.addFood(so);
                        conn.getOrderModule().addFood(so);
                        return;
                    }
                }
            }
        }
    }

    /**
     * For each printer the order is re-read by bill id and copied, the collected lines are merged
     * by that printer's area ids, and printOpFoodFull prints them with type 39. A Throwable ends
     * the loop and is logged as PrintFail, so later printers are skipped.
     */
    private static void printTypeOpFood(PxModuleManager conn, ServerOrder order, List<SingleOrder> singleOrders, List<ComboOrder> combos, PrintSession printSession){
        try {
            PrintModule printModule = conn.getPrintModule();
            Print[] prints = printModule.listAllPrint();
            int count = prints == null ? 0 : prints.length;
            for (int p = 0; p < count; p++) {
                String[] areas = prints[p].getPrints()[0].getAreaIds();
                order = conn.getOrderModule().findOrderByBillId(order.getBillId());
                ServerOrder printOrder = order.copy();
                SingleOrder[] newPrintFoodArr = singleOrders.toArray(new SingleOrder[singleOrders.size()]);
                ComboOrder[] newPrintComb = combos.toArray(new ComboOrder[combos.size()]);
                if (newPrintFoodArr.length > 0) {
                    newPrintFoodArr = conn.getOrderModule().mergeOrderByArea(printOrder, newPrintFoodArr, areas);
                }
                if(newPrintComb.length > 0){
                    newPrintComb = (ComboOrder[]) conn.getOrderModule().mergeOrderByArea(printOrder, newPrintComb, areas);
                }
                printModule.printOpFoodFull(printOrder, newPrintFoodArr, newPrintComb, 39, prints[p], printSession, false);
            }
        } catch (Throwable e) {
            Log.e(TAG, "PrintFail", e);
        }
    }

    /**
     * Sums the nums of lines with the given food id whose option has neither bit of 0xc set.
     */
    private static float getFoodNum(SingleOrder[] fs, String foodId) {
        float total = 0;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                if (so.getFoodId().equals(foodId) && (fs[i].getOption() & 0xc) == 0) {
                    total += fs[i].getNum();
                }
            }
        }
        return total;
    }

    /**
     * Combo counterpart of opFood with the same exact-match-then-spread rule. After a split the
     * new combo is added to the order and its details to the order module, and a non-null detail
     * id is replaced by its first detail's id.
     */
    private static void opComboFood(PxModuleManager conn, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, PrintSession printSession) {
        ComboOrder[] fs = order.getComboFoods();
        boolean ok = false;
        for (int i = 0; i < fs.length; i++) {
            ComboOrder so = fs[i];
            if (so.getFoodId().equals(foodId) && (so.getOption() & 0xc) == 0 && so.numEqual(num)) {
                ok = true;
                OpFoodByDetail.opComboFood(conn, option, reason, table, order, so, user, privilege, printSession);
                break;
            }
        }
        if (!ok) {
            float total = num;
            for (int i = 0; i < fs.length; i++) {
                ComboOrder mso = fs[i];
                if (mso.getFoodId().equals(foodId) && (mso.getOption() & 0xc) == 0) {
                    if (mso.numEqual(total)) {
                        OpFoodByDetail.opComboFood(conn, option, reason, table, order, mso, user, privilege, printSession);
                        return;
                    } else if (mso.getNum() < total) {
                        total -= mso.getNum();
                        OpFoodByDetail.opComboFood(conn, option, reason, table, order, mso, user, privilege, printSession);
                    } else {
                        ComboOrder so = OrderTool.splitComboOrder(mso, total);
                        OpFoodByDetail.opComboFood(conn, option, reason, table, order, so, user, privilege, printSession);
                        order.addCombo(so);
                        conn.getOrderModule().addFoods(so.getDetails());
                        if (so.getDetailId() != null) {
                            so.setDetailId(so.getDetails()[0].getDetailId());
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Marks every food on the table with urge bit 0x1000 and reports the urge to the kitchen
     * module. err starts at 10006 and is replaced for a missing table or order, or with 0 once
     * the urge succeeds.
     */
    public static int urgeFoodByTableName(PxModuleManager conn, Session session, int type, String tableName, String urgeId) {
        int err = 10006;
        User user = session.getUser();
        Log.v(TAG, "%s urgeFoodByTable %s %d %s", user.getName(), tableName, type, urgeId);
        DBManager dm = conn.getDbManager();
        String action = "催菜";
        conn.getTableModule().lockWrite();
        conn.getOrderModule().lockWrite();
        try {
            dm.beginTransaction(action);
            Table table = conn.getTableModule().findTableByNameNoLock(tableName);
            if (table == null) {
                err = 10080;
            } else {
                ServerOrder order = table.getOrder();
                if (order == null) {
                    err = 10089;
                } else {
                    // getAllFoods supplies the lines; each gets bit 0x1000 and the order is saved
                    // after every change.
                    SingleOrder[] allfoods=order.getAllFoods();
                    for (SingleOrder f : allfoods) {
                        int option = f.getOption();
                        option |= 0x1000;
                        f.setOption(option);
                        conn.getOrderModule().save(order);
                    }
                    err = 0;
                    conn.getEventModule().tableChanged(5, table);
                    if (err == 0 || err == 10006) {
                        // The kitchen module is told state 3 for urgeId and type after the table
                        // event.
                        conn.getCxtModule().changeFoodState(order, 3, urgeId, type);
                    }
                }
            }
        } finally {
            conn.getTableModule().unLockWrite();
            conn.getOrderModule().unLockWrite();
            dm.commitTransaction(action);
        }
        return err;
    }

    /**
     * Validates the order and dispatches on type to a ServerOrderTravoler: 1 UrgeFoodAll, 2
     * UrgeFoodType, 3 UrgeFoodSingle, 4 UrgeFoodDetail, 5 UrgeFoodMerge; getRet becomes the result
     * and other types give 10008. Checks run in order: a TYPE_REOPT table without reopt printing
     * gives 10132, a foreign lock 10182, a non-join order not yet ordered 10090, a finished order
     * 10098.
     */
    public static int urgeFood(PxModuleManager conn, Session session, ServerOrder order, Table table, int type, String urgeId) {
        int result;
        if (table.getType() == Table.TYPE_REOPT && !conn.getSetModule().getSet().isReoptPrint()) {
            result = 10132;
        } else if (!table.checkLock(session)) {
            result = 10182;
        } else if (!order.isJoinTable() && !order.isOrdered()) {
            result = 10090;
        } else if (order.getFinishTime() > 0) {
            result = 10098;
        } else {
            ServerOrderTravoler tavoler;
            switch (type) {
                case 1: {
                    tavoler = new UrgeFoodAll(session, table, order, conn);
                    break;
                }
                case 2: {
                    tavoler = new UrgeFoodType(session, urgeId, table, order, conn);
                    break;
                }
                case 3: {
                    tavoler = new UrgeFoodSingle(session, urgeId, table, order, conn);
                    break;
                }
                case 4: {
                    tavoler = new UrgeFoodDetail(session, urgeId, table, order, conn);
                    break;
                }
                case 5: {
                    tavoler = new UrgeFoodMerge(session, urgeId, table, order, conn);
                    break;
                }
                default: {
                    return 10008;
                }
            }
            tavoler.processOrder();
            result = tavoler.getRet();
        }
        return result;
    }

    /**
     * Urges food on an order found by bill id, with its table from the order or by table id;
     * either missing gives 10097, returned inside try so the locks and transaction are still
     * closed. ret stays 0, so every path that reaches the end tells the kitchen module state 3 for
     * urgeId and type.
     */
    public static int urgeFoodByBillId(PxModuleManager conn, Session session, int type, String billId, String urgeId) {
        User user = session.getUser();
        int ret = 0;

        Log.v(TAG, "%s urgeFoodByBillId %s %d %s", user.getName(), billId, type, urgeId);
        DBManager dm = conn.getDbManager();
        String action = "联台整桌催菜";
        conn.getTableModule().lockWrite();
        conn.getOrderModule().lockWrite();
        try {
            dm.beginTransaction(action);
            ServerOrder order = conn.getOrderModule().findOrderByBillIdNoLock(billId);
            if (order == null) {
                return 10097;
            }
            Table table = order.getTable();
            if (table == null) {
                table = conn.getTableModule().findTableById(order.getTableId());
            }
            if (table == null) {
                return 10097;
            }

            // An urgeId starting with "combo" marks every detail of every combo in the order with
            // bit 0x1000; any other id marks the single matching detail, then saves the order and
            // raises the table event.
            if (StringTool.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {
                ComboOrder[] comboOrder = order.getComboFoods();
                int size = comboOrder == null ? 0 : comboOrder.length;
                for (int i = 0; i <size; i++) {
                    SingleOrder[] details = comboOrder[i].getDetails();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            SingleOrder f = details[j];
                            if (f != null) {
                                int option = f.getOption();
                                option |= 0x1000;
                                f.setOption(option);
                            }
                        }
                    }
                }
            } else {
                SingleOrder f = order.findSingleOrderDetail(urgeId);
                if (f != null) {
                    int option = f.getOption();
                    option |= 0x1000;
                    f.setOption(option);
                }
                conn.getOrderModule().save(order);
                conn.getEventModule().tableChanged(5, table);
            }

            if (ret == 0) {
                conn.getCxtModule().changeFoodState(order, 3, urgeId, type);
            }
        } finally {
            conn.getTableModule().unLockWrite();
            conn.getOrderModule().unLockWrite();
            dm.commitTransaction(action);
        }
        return ret;
    }

    /**
     * Urges one merged line on a join. The order is found by bill id before locking; for a
     * non-empty mergeId each member table's foods and combos with that merge id get bit 0x1000 and
     * a kitchen state-3 change of type 4, keyed by the detail id or "combo" plus the combo's
     * detail id. Each member order is saved and its table event raised. urgeFood then runs with
     * type 5 and a new Table, and its result is returned.
     */
    public static int urgeSingeFoodByBillId(PxModuleManager conn, Session session, String billId, String mergeId) {
        User user = session.getUser();
        Log.v(TAG, "%s urgeSingeFoodByBillId %s %s", user.getName(), billId, mergeId);
        DBManager dm = conn.getDbManager();
        String action = "联台菜品催菜";
        ServerOrder order = conn.getOrderModule().findOrderByBillId(billId);
        conn.getTableModule().lockWrite();
        conn.getOrderModule().lockWrite();
        try {
            dm.beginTransaction(action);
            if (order == null) {
                return 10097;
            }
            if (StringTool.isNotEmpty(mergeId)) {
                String[] tableNames = order.getJoinTableInfo().getTableNames();
                for (String tableName : tableNames) {
                    Table table = conn.getTableModule().findTableByNameNoLock(tableName);
                    ServerOrder tableOrder = table.getOrder();
                    SingleOrder[] foods = tableOrder.getFoods();
                    if (foods != null) {
                        for (SingleOrder food : foods) {
                            if (!food.getMergeId().isEmpty() && food.getMergeId().equals(mergeId)) {
                                int option = food.getOption();
                                option |= 0x1000;
                                food.setOption(option);
                                conn.getCxtModule().changeFoodState(tableOrder.copy(), 3, food.getDetailId(), 4);
                            }
                        }
                    }
                    ComboOrder[] combos = tableOrder.getComboFoods();
                    if (combos != null) {
                        for (ComboOrder combo : combos) {
                            if (!combo.getMergeId().isEmpty() && combo.getMergeId().equals(mergeId)) {
                                SingleOrder[] details = combo.getDetails();
                                if (details != null) {
                                    for (int j = 0; j < details.length; j++) {
                                        SingleOrder f = details[j];
                                        if (f != null) {
                                            int option = f.getOption();
                                            option |= 0x1000;
                                            f.setOption(option);
                                        }
                                    }
                                }
                                conn.getCxtModule().changeFoodState(tableOrder.copy(), 3, "combo" + combo.getDetailId(), 4);
                            }
                        }
                    }
                    conn.getOrderModule().save(tableOrder);
                    conn.getEventModule().tableChanged(5, table);
                }
            }
            int ret;
            Table table = new Table();
            table.setDisplayName(order.getTableInfo().getDisplayName());
            ret = urgeFood(conn, session, order, new Table(), 5, mergeId);
            return ret;
        } finally {
            conn.getTableModule().unLockWrite();
            conn.getOrderModule().unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Holds (wait true) or calls up (wait false) lines on a join, named by merge ids in detailIds
     * or the single entry "all". Lines first get fresh merge ids across the member tables, keeping
     * the old ids in oldMergeId; then each table is processed; then cancel-wait slips are printed.
     * Empty detailIds gives 10008. The result is the last table's error, and printing and the join
     * event run only when it is 0.
     */
    public static int waitFood(PxModuleManager conn, Session session, String billId, boolean wait, String[] detailIds) {
        int err;
        if (detailIds == null || detailIds.length < 1) {
            err = 10008;
        } else {
            CheckTableArg arg = new CheckTableArg();
            DBManager dm = conn.getDbManager();
            String action;
            if (wait) {
                action = "联台等叫";
            } else {
                action = "联台叫起";
            }
            TableModule tableModule = conn.getTableModule();
            PrintModule printModule = conn.getPrintModule();
            int mergeId;
            ArrayList<SingleOrder> foodList = new ArrayList<>();
            ArrayList<ComboOrder> comboList = new ArrayList<>();
            try {
                dm.beginTransaction(action);
                err = 0;
                ServerOrder fullOrder = conn.getOrderModule().findOrderByBillId(billId);
                String[] tableNames = fullOrder.getJoinTableInfo().getTableNames();
                // Only when calling up are waiting lines of the combined order retagged and
                // collected for printing; a hold request with "all" leaves merge ids unchanged and
                // collects nothing.
                if (detailIds.length==1 && detailIds[0].equals("all")){
                    SingleOrder[] foods = fullOrder.getFoods();
                    for (int fi = 0; fi < (foods == null ? 0 : foods.length); fi++) {
                        if (!wait && foods[fi].isWait()) {
                            mergeId = conn.getOrderModule().getNextMergeId();
                            for (String tableName : tableNames) {
                                Table tempTable = conn.getTableModule().findTableByNameNoLock(tableName);
                                ServerOrder tempOrder = tempTable.getOrder();
                                SingleOrder[] tempFoods = tempOrder.getFoods();
                                for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                                    if (!foods[fi].getMergeId().isEmpty() && tempFoods[j].getMergeId().equals(foods[fi].getMergeId())) {
                                        tempFoods[j].setOldMergeId(tempFoods[j].getMergeId());
                                        tempFoods[j].setMergeId(mergeId + "");
                                    }
                                }
                            }
                            foods[fi].setMergeId(String.valueOf(mergeId));
                            foodList.add(foods[fi]);
                        }
                    }
                    ComboOrder[] combos = fullOrder.getComboFoods();
                    for (int ci = 0; ci < (combos == null ? 0 : combos.length); ci++) {
                        if (!wait && combos[ci].isWait()) {
                            mergeId = conn.getOrderModule().getNextMergeId();
                            for (String tableName : tableNames) {
                                Table tempTable = conn.getTableModule().findTableByNameNoLock(tableName);
                                ServerOrder tempOrder = tempTable.getOrder();
                                ComboOrder[] tempCombos = tempOrder.getComboFoods();
                                for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                                    if (!combos[ci].getMergeId().isEmpty() && tempCombos[j].getMergeId().equals(combos[ci].getMergeId())) {
                                        tempCombos[j].setOldMergeId(tempCombos[j].getMergeId());
                                        tempCombos[j].setMergeId(mergeId + "");
                                    }
                                }
                            }
                            combos[ci].setMergeId(String.valueOf(mergeId));
                            comboList.add(combos[ci]);
                        }
                    }
                } else {

                    // For each merge id, waiting lines of the combined order with that id are
                    // collected when calling up; then every member-table line with that id moves
                    // to a fresh merge id and records the old one, and collected items take the
                    // same pair. The per-table step below finds its lines by oldMergeId, so this
                    // retagging has to come first.
                    for (int i = 0; i < (detailIds == null ? 0 : detailIds.length); i++) {
                        SingleOrder[] foods = fullOrder.getFoods();
                        for (int x = 0; x < (foods == null ? 0 : foods.length); x++) {
                            if (!wait && foods[x].isWait() && detailIds[i].equals(foods[x].getMergeId())) {
                                foodList.add(foods[x]);
                            }
                        }
                        ComboOrder[] combos = fullOrder.getComboFoods();
                        for (int x = 0; x < (combos == null ? 0 : combos.length); x++) {
                            mergeId = conn.getOrderModule().getNextMergeId();
                            if (!wait && combos[x].isWait() && detailIds[i].equals(combos[x].getMergeId())) {
                                comboList.add(combos[x]);
                            }
                        }
                        mergeId = conn.getOrderModule().getNextMergeId();
                        for (String tableName : tableNames) {
                            Table tempTable = conn.getTableModule().findTableByNameNoLock(tableName);
                            ServerOrder tempOrder = tempTable.getOrder();
                            SingleOrder[] tempFoods = tempOrder.getFoods();
                            for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                                if (!detailIds[i].isEmpty() && tempFoods[j].getMergeId().equals(detailIds[i])) {
                                    tempFoods[j].setOldMergeId(tempFoods[j].getMergeId());
                                    tempFoods[j].setMergeId(mergeId + "");
                                    for (SingleOrder item : foodList) {
                                        if (item.getMergeId().equals(detailIds[i])) {
                                            item.setOldMergeId(tempFoods[j].getOldMergeId());
                                            item.setMergeId(tempFoods[j].getMergeId());
                                        }
                                    }
                                }

                            }
                            ComboOrder[] tempCombos = tempOrder.getComboFoods();
                            for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                                if (!detailIds[i].isEmpty() && tempCombos[j].getMergeId().equals(detailIds[i])) {
                                    tempCombos[j].setOldMergeId(tempCombos[j].getMergeId());
                                    tempCombos[j].setMergeId(mergeId + "");
                                    for (ComboOrder item : comboList) {
                                        if (item.getMergeId().equals(detailIds[i])) {
                                            item.setOldMergeId(tempCombos[j].getOldMergeId());
                                            item.setMergeId(mergeId + "");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                for (String tableName : tableNames) {
                    ArrayList<String> detailIdList = new ArrayList<>();
                    tableModule.lockWrite();
                    try {
                        err = OrderServiceTool.checkTableOrder(conn, session, tableName, arg);
                        if (err != 0) {
                            continue;
                        }
                        ServerOrder sorder = arg.getOrder();
                        conn.getOpModule().logOp(session, 46, action, tableName, sorder.getBillId());
                        // With "all", every line of the table, combo details included, is held or
                        // called up, and the table order is saved with its event raised.
                        if (detailIds.length==1 && detailIds[0].equals("all")){
                            waitAllFoods(conn, sorder, null, sorder.getFoods(), wait, printModule, session);
                            ComboOrder[] cbs = sorder.getComboFoods();
                            if (cbs != null) {
                                for (int i = 0; i < cbs.length; i++) {
                                    if (cbs[i] != null) {
                                        waitAllFoods(conn, sorder, cbs[i], cbs[i].getDetails(), wait, printModule, session);
                                    }
                                }
                            }
                            conn.getOrderModule().save(sorder);
                            conn.getEventModule().tableChanged(5, arg.getTable());
                        }else {
                            // The detail ids to change are the table lines whose oldMergeId is
                            // among detailIds, with combos given as "combo" plus their detail id.
                            SingleOrder[] tempFoods = sorder.getFoods();
                            if (tempFoods != null) {
                                for (SingleOrder food : tempFoods) {
                                    for (int x = 0; x < (detailIds == null ? 0 : detailIds.length); x++) {
                                        if (detailIds[x].equals(food.getOldMergeId())) {
                                            detailIdList.add(food.getDetailId());
                                        }
                                    }
                                }
                            }

                            ComboOrder[] tempCombos = sorder.getComboFoods();
                            if (tempCombos != null) {
                                for (ComboOrder combo : tempCombos) {
                                    for (int x = 0; x < (detailIds == null ? 0 : detailIds.length); x++) {
                                        if (detailIds[x].equals(combo.getOldMergeId())) {
                                            detailIdList.add("combo" + combo.getDetailId());
                                        }
                                    }
                                }
                            }
                            if (detailIdList.size() > 0) {
                                WaitFoodMerge wfd = new WaitFoodMerge(detailIdList.toArray(new String[detailIdList.size()]), sorder, wait, session, conn);
                                wfd.processOrder();
                                err = wfd.getRet();
                                if (err == 0) {
                                    conn.getOrderModule().save(sorder);
                                    conn.getEventModule().tableChanged(5, arg.getTable());
                                    // The kitchen module receives state 1 for a hold and 2 for a
                                    // call-up.
                                    int state = wait ? 1 : 2;
                                    conn.getCxtModule().changeFoodState(sorder, detailIdList.toArray(new String[detailIdList.size()]), state);
                                }
                            }
                        }
                    } finally {
                        tableModule.unLockWrite();
                    }
                }
                // foodList and comboList fill only when calling up, so a hold request prints
                // nothing. For each printer whose first entry lists type 6, lines are cleared of
                // waiting, merged by the printer's areas and printed as cancel-wait slips; combos
                // print each detail.
                if (err == 0) {
                    SingleOrder[] foods = foodList.toArray(new SingleOrder[foodList.size()]);
                    Print[] prints = conn.getPrintModule().listAllPrint();
                    ComboOrder[] combos = comboList.toArray(new ComboOrder[comboList.size()]);
                    ServerOrder joinTableOrder = conn.getOrderModule().findOrderByBillId(billId);
                    for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
                        if (ArrayTool.findInt(prints[p].getPrints()[0].getTypes(), 6) >= 0) {
                            for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                                foods[i].cancelWait();
                            }
                            SingleOrder[] printFoods = conn.getOrderModule().mergeOrderByArea(joinTableOrder, foods, prints[p].getPrints()[0].getAreaIds());
                            for (int i = 0; i < (printFoods == null ? 0 : printFoods.length); i++) {
                                printFoods[i].cancelWait();
                                printModule.printCancelWait(joinTableOrder, null, printFoods[i], session);
                            }
                            if (combos.length>0){
                                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                                    combos[i].cancelWait();
                                }
                                ComboOrder[] printCombos = (ComboOrder[]) conn.getOrderModule().mergeOrderByArea(fullOrder, combos, prints[p].getPrints()[0].getAreaIds());
                                for (int i = 0; i < (printCombos == null ? 0 : printCombos.length); i++) {
                                    printCombos[i].cancelWait();
                                    SingleOrder[] items = printCombos[i].getDetails();
                                    for (int j = 0; j < (items == null ? 0 : items.length); j++) {
                                        items[j].cancelWait();
                                        printModule.printCancelWait(joinTableOrder, printCombos[i], items[j], session);
                                    }
                                }
                            }
                        }
                    }
                    conn.getEventModule().dataChanged(302, 5, joinTableOrder.getJoinTableInfo());
                }
            } finally {
                dm.commitTransaction(action);
            }
        }
        return err;
    }

    /**
     * Holding marks every line waiting; calling up clears only lines that wait and reports each to
     * the kitchen module with state 2, since wait is false in that branch. foods must not be null.
     */
    private static void waitAllFoods(PxModuleManager conn, ServerOrder sorder, ComboOrder combo, SingleOrder[] foods, boolean wait, PrintModule printModule, PrintSession printSession) {
        for (int i = 0; i < foods.length; i++) {
            SingleOrder f = foods[i];
            if (wait) {
                f.waitFood();
            } else if (f.isWait()) {
                f.cancelWait();
                int state = wait ? 1 : 2;
                String[] detailIdArr ={f.getDetailId()};
                conn.getCxtModule().changeFoodState(sorder, detailIdArr, state);
            }
        }
    }

    /**
     * Changes the people count and optionally the opener of a join. tableName carries the join id
     * and is parsed with Long.valueOf, which throws NumberFormatException for non-numeric text. An
     * unknown numberId gives 10180, a missing join 10264. The count, raised to 1 when below 1, is
     * spread as in openAndJoinTable, so 5 over 2 tables gives 3 and 2, while the join order keeps
     * the full count.
     */
    public static int modifyTable(PxModuleManager conn, Session session, String tableName, int peopleNum, String numberId) {
        User user = null;
        if (StringTool.isNotEmpty(numberId)) {
            user = conn.getUserModule().findByNumberId(numberId);
            if (user == null) {
                return 10180;
            }
        }
        TableModule tableModule = conn.getTableModule();
        OrderModule orderModule = conn.getOrderModule();
        ServerOrder serverOrder = orderModule.findByJoinTableId(Long.valueOf(tableName));
        Log.v(TAG, "%s modifyOpenTable %s %d %s", session.getUser().getName(), tableName, peopleNum, numberId);
        int result;
        if (serverOrder != null) {
            DBManager dm = conn.getDbManager();
            String action = "修改抬头";
            try {
                dm.beginTransaction(action);
                ServerOrder old = serverOrder.copy();
                conn.getOpModule().logOp(session, 59, action, tableName, serverOrder.getBillId());
                if (peopleNum < 1) {
                    peopleNum = 1;
                }
                JoinTableInfo joinTableInfo = serverOrder.getJoinTableInfo();
                String[] tableNames = joinTableInfo.getTableNames();
                int singlePeopleRem = peopleNum % tableNames.length;
                int singlePeople = peopleNum / tableNames.length;
                int peopleIdx = 0;
                for (String name : tableNames) {
                    Table table = tableModule.findTableByName(name);
                    ServerOrder oldTable = table.getOrder().copy();
                    ServerOrder order = table.getOrder();
                    // Each member table is modified, reported to the listener, announced with
                    // table event 5 and passed to the kitchen module with the list of all live
                    // orders.
                    order.setPeople(singlePeople + (peopleIdx++ < singlePeopleRem ? 1 : 0));
                    tableModule.modifyTable(table.getArea().getId(), table.getId() + "", table);
                    conn.getOrderModule().getOrderChangeListener().onOrderChange("修改抬头", oldTable, table.getOrder());
                    conn.getEventModule().tableChanged(5, table);
                    conn.getCxtModule().changePeopleAmount(table.getOrder(), Arrays.asList(conn.getOrderModule().listOrder()));
                }
                serverOrder.setPeople(peopleNum);
                if (user != null) {
                    BaseOrder baseOrder = serverOrder.getBaseOrder();
                    baseOrder.setOpenerId(user.getNumberId());
                    baseOrder.setOpenerName(user.getDisplayName());
                }
                conn.getOrderModule().getOrderChangeListener().onOrderChange("修改抬头", old, serverOrder);
                conn.getOrderModule().save(serverOrder);
                conn.getEventModule().dataChanged(302, 5, serverOrder.getJoinTableInfo());
                result = 0;
            } finally {
                dm.commitTransaction(action);
            }
        } else {
            result = 10264;
        }

        return result;
    }

    /**
     * Marks every member line with the given merge id finished or not through ServiceFinishFood,
     * passing each line's own detail id and num and one shared merge order id taken up front. err
     * starts at 10006 and holds the last call's result, so a merge id matching nothing returns
     * 10006. The finally block re-reads the order and raises join event 302/5 when err is 0.
     */
    public static int finishFood(PxModuleManager conn, Session session, String billId, boolean finished, String mergeId, float num) {
        OrderModule orderModule = conn.getOrderModule();
        TableModule tableModule = conn.getTableModule();
        int err = 10006;
        try {
            String[] tableNames = orderModule.findOrderByBillId(billId).getJoinTableInfo().getTableNames();
            int mergeOrderId = orderModule.getNextMergeId();
            for (String tableName : tableNames) {
                Table table = tableModule.findTableByName(tableName);
                SingleOrder[] foods = table.getOrder().getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    SingleOrder food = foods[i];
                    if (food != null && food.getMergeId().equals(mergeId)) {
                        err = ServiceFinishFood.joinTableFinishFood(conn, session, tableName, finished, food.getDetailId(), food.getNum(), mergeOrderId);
                    }
                }
                ComboOrder[] combos = table.getOrder().getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    ComboOrder combo = combos[i];
                    if (combo != null && combo.getMergeId().equals(mergeId)) {
                        err = ServiceFinishFood.joinTableFinishFood(conn, session, tableName, finished, "combo" + combo.getDetailId(), combo.getNum(), mergeOrderId);
                    }
                }
            }
        } finally {
            ServerOrder order = orderModule.findOrderByBillId(billId);
            if (err == 0 && order != null) {
                conn.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
            }
        }
        return err;
    }

    /**
     * Removes the FoodActivityDetail from one merged line on every member table. checkBillOrder's
     * result is kept, and a bill that is not a join order returns it. Once err is non-zero the
     * remaining tables are skipped. Per table the first single line with the merge id is reset,
     * otherwise the first combo; a table with no matching line keeps err and is saved when err is
     * 0.
     */
    public static int cancelFoodActivity(PxModuleManager conn, Session session, String billId, String mergeId) {
        CheckTableArg arg = new CheckTableArg();
        TableModule tableModule = conn.getTableModule();
        DBManager dm = conn.getDbManager();
        String action = "取消时段价";
        tableModule.lockWrite();
        int err;
        try {
            dm.beginTransaction(action);
            err = OrderServiceTool.checkBillOrder(conn, session, billId, arg);
            ServerOrder joinTableOrder = conn.getOrderModule().findOrderByBillId(billId);
            if (joinTableOrder == null || !joinTableOrder.isJoinTable() || joinTableOrder.getJoinTableInfo() == null) {
                return err;
            }
            JoinTableInfo joinTableInfo = joinTableOrder.getJoinTableInfo();
            String[] tableNames = joinTableInfo.getTableNames();
            conn.getOpModule().logOp(session, 61, "取消时段价", joinTableOrder.getTableDisplayName(), joinTableOrder.getBillId());
            for (int i = 0; i < (tableNames == null ? 0 : tableNames.length); i++) {
                Table table = conn.getTableModule().findTableByNameNoLock(tableNames[i]);
                if (err != 0) {
                    continue;
                }
                ServerOrder sorder = table.getOrder();
                SingleOrder[] foods = sorder.getFoods();
                boolean isSingle = false;
                for (int x = 0; x < (foods == null ? 0 : foods.length); x++) {
                    if (foods[x].getMergeId().equals(mergeId)) {
                        err = cancelFoodActivity(foods[x]);
                        isSingle = true;
                        break;
                    }
                }
                if (!isSingle) {
                    ComboOrder[] combos = sorder.getComboFoods();
                    for (int x = 0; x < (combos == null ? 0 : combos.length); x++) {
                        if (combos[x].getMergeId().equals(mergeId)) {
                            err = cancelFoodActivity(combos[x]);
                            break;
                        }
                    }
                }

                if (err == 0) {
                    ServiceTool.updateServerRealMoney(conn, sorder);
                    OrderTool.cancelPrePrint(conn, sorder);
                    conn.getOrderModule().save(sorder);
                    conn.getEventModule().tableChanged(5, table);
                }
            }
            if (err == 0) {
                conn.getEventModule().joinTableDataChanged(5, joinTableOrder);
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        return err;
    }


    /**
     * A real-time commodity gives 10207 and a line without activity 10208. Otherwise the activity
     * is removed and the price recomputed from the commodity: need = num * price / 100f. Example:
     * num 2 at price 1500 gives need 30.0.
     */
    private static int cancelFoodActivity(SingleOrder foodOrdered) {
        Commodity commodity = foodOrdered.getFoodInfo();
        int result;
        if (commodity.isRealTime()) {
            result = 10207;
        } else if (foodOrdered.getFoodActivityDetail() == null) {
            result = 10208;
        } else {
            foodOrdered.setFoodActivityDetail(null);
            int price = foodOrdered.getRealPrice(commodity);
            foodOrdered.setNeed(foodOrdered.getNum() * price / 100f);
            foodOrdered.setRealPrice(price);
            result = 0;
        }
        return result;
    }

    /**
     * Rebuilds a combo's price after removing its activity. Each detail adds its item's add price
     * and its practice surcharges: type 1 adds the value, type 2 adds value * base price / 10000,
     * e.g. 1000 on 2000 adds 200. A missing item is logged and replaced by one priced from the
     * food info with num 100.
     */
    private static int cancelFoodActivity(ComboOrder combo) {
        int result;
        if (combo.getFoodActivityDetail() == null) {
            result = 10208;
        } else {
            ComboFood comboFood = combo.getComboInfo();
            combo.setFoodActivityDetail(null);
            int price = comboFood.getPrice();

            long need = 0;
            int addPrice = 0;
            int practicesAdd = 0;
            SingleOrder[] details = combo.getDetails();
            if (details != null) {
                for (int d = 0; d < details.length; d++) {
                    SingleOrder so = details[d];
                    ComboFoodItem item = comboFood.findItem(so.getItemid());
                    if (item == null) {
                        Log.e(TAG, "comboOrder not found item");
                        item = new ComboFoodItem();
                        item.setPrice(so.getFoodInfo().getPrice());
                        item.setNum(100);
                    }
                    addPrice += item.getAddPrice();

                    int basePrice;
                    if (so.getSpecification() != null) {
                        basePrice = so.getSpecificationPrice();
                    } else {
                        basePrice = so.getFoodInfo().getPrice();
                    }

                    if (so.getPractices() != null && so.getPractices().length > 0) {
                        for (int p = 0; p < so.getPractices().length; p++) {
                            FoodPractice practice = so.getPractices()[p];
                            switch (practice.getAddMoneyType()) {
                                case 1: {
                                    practicesAdd += practice.getAddMoneyValue();
                                    break;
                                }
                                case 2: {
                                    practicesAdd += practice.getAddMoneyValue() * basePrice / 10000L;
                                    break;
                                }
                            }
                        }
                    }
                    // need sums each detail's real price times LongCalc.doubleToLong of its num,
                    // divided by 100; each detail then takes its item's price as real price.
                    int itemNeed = so.getRealPrice(so.getFoodInfo());
                    need += itemNeed * LongCalc.doubleToLong(so.getNum()) / 100;
                    so.setNeed(LongCalc.longToFloat(itemNeed));
                    so.setRealPrice(item.getPrice());
                }
            }

            // Price type 2 combos take need from the summed details and a real price of 100 * need
            // / doubleToLong(num). Other combos use num * (combo price + add price + surcharges) /
            // 100f, e.g. 1 * (3000 + 500 + 200) / 100 = 37.0.
            if (comboFood.getPriceType() == 2) {
                combo.setNeed(LongCalc.longToFloat(need));
                combo.setRealPrice((int) (100 * need / LongCalc.doubleToLong(combo.getNum())));
            } else {
                combo.setNeed(combo.getNum() * (price + addPrice + practicesAdd) / 100f);
                combo.setRealPrice(price);
            }
            result = 0;
        }
        return result;
    }

    /**
     * Re-reads the order by bill id so the join info sent with event 302 is the module's current
     * one.
     */
    public static void sendJoinTableChange(PxModuleManager conn, int action, ServerOrder order) {
        conn.getEventModule().dataChanged(302, action, conn.getOrderModule().findOrderByBillId(order.getBillId()).getJoinTableInfo());
    }

}
