/*
 * Moves ordered dishes from one table's order to another, either by a list of detail ids or by a
 * food id or single detail id with a quantity. Each public entry takes the table write lock, opens
 * a transaction, validates both tables and orders, snapshots both orders with copy(), and lets a
 * traverser move the items. onSwitchFoodOk then does the work both paths share: it carries
 * per-item discounts across, recomputes money, saves both orders, and fires change, event, upload
 * and print notifications. Because unlock and commit sit in finally, they also run on every early
 * error return.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.module.EventModule;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.ServiceTool;
import com.px.service.food.order.OrderFoodTool;
import com.px.service.table.BillService;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

public class ServiceSwitchFood {
    private static final String TAG = "ServiceSwitchFood";

    /**
     * Runs with the table lock held, after the items have moved. sold and dold are the pre-switch
     * copies; they supply the original discounts and are reported as the old side to the change
     * listener.
     */
    private static void onSwitchFoodOk(PxModuleManager context, Session session, Table src, Table dst,
                                       ServerOrder sold, ServerOrder dold, long time, SingleOrder[] switchedFoods)
    {
        OrderModule orderModule = context.getOrderModule();
        ServerOrder sorder = src.getOrder();
        final ServerOrder dorder = dst.getOrder();

        // The destination is stamped with the operator doing the switch and the switch time,
        // whether or not it was already ordered.
        dorder.setWaiterId(session.getUser().getNumberId());
        dorder.setOrderTime(time);

        // A source left with no items is reset to an idle open table, unless it is flagged reopt,
        // in which case its count, time and state are kept.
        if (sorder.isEmpty() && !sorder.isReopt()) {
            sorder.getBaseOrder().setOrderCount(0);
            sorder.setOrderTime(0L);
            src.setState(Table.STATE_OPEN);
        }

        // 转菜后，折扣也要转
        BillArg sarg = sold.getCalcBillArg();
        // Discounts are read from the snapshot sold, and the rewritten lists are encoded into the
        // live orders; if no moved item had a discount, neither bill arg is touched.
        if (sarg != null) {
            SingleDiscount[] sds = sarg.getSingleDiscounts();
            if (sds != null) {
                List<SingleDiscount> sdList = new ArrayList<>();
                getSingleDiscounts(sdList, sarg, switchedFoods);
                if (sdList.size() > 0) {
                    BillArg darg = dold.getCalcBillArg();
                    if (darg == null) {
                        darg = new BillArg();
                    }

                    // The destination keeps its own discounts, or starts from an empty BillArg,
                    // and gains the moved ones; del then strips those entries from the source.
                    // Example: the source has discounts on details a and b and only a moves, so
                    // dst gains a and the source keeps b.
                    sds = SingleDiscount.READER.mergeArray(darg.getSingleDiscounts(),
                            sdList.toArray(new SingleDiscount[sdList.size()]));
                    darg.setSingleDiscounts(sds);
                    sds = del(sarg.getSingleDiscounts(), sdList);
                    sarg.setSingleDiscounts(sds);

                    // The destination adopts the source's bill arg version before encoding, and
                    // each arg is encoded with its own order's version.
                    dorder.setBillArgVersion(sold.getBillArgVersion());
                    dorder.setBillArg(darg.toBase64(dorder.getBillArgVersion()));
                    sorder.setBillArg(sarg.toBase64(sorder.getBillArgVersion()));
                }
            }
        }

        // Money is recalculated only after the bill args are rewritten, and both orders are saved
        // before the listener and events fire.
        ServiceTool.updateServerRealMoney(context, sorder);
        ServiceTool.updateServerRealMoney(context, dorder);

        OrderTool.cancelPrePrint(context, sorder);
        OrderTool.cancelPrePrint(context, dorder);

        orderModule.save(sorder);
        orderModule.save(dorder);

        orderModule.getOrderChangeListener()
                .onOrderChange("转菜", sold, sorder);
        orderModule.getOrderChangeListener()
                .onOrderChange("转菜", dold, dorder);

        EventModule eventModule = context.getEventModule();
        eventModule.tableChanged(5, src);
        eventModule.tableChanged(5, dst);

        ServerOrder srcOrder = context.getOrderModule().findJoinTableByTableName(src.getName());
        ServerOrder dstOrder = context.getOrderModule().findJoinTableByTableName(dst.getName());
        if (srcOrder != null && srcOrder.isJoinTable() && srcOrder.getJoinTableInfo() != null) {
            eventModule.dataChanged(302, 5, srcOrder.getJoinTableInfo());
        }
        if (dstOrder != null && dstOrder.isJoinTable() && dstOrder.getJoinTableInfo() != null) {
            eventModule.dataChanged(302, 5, dstOrder.getJoinTableInfo());
        }

        context.getCloudUploadModule().addUploadData(3, src);
        context.getCloudUploadModule().addUploadData(3, dst);

        context.getPrintModule().printSwitchFood(src, dst, dorder,
                session.getUser(), switchedFoods, session);
    }

    /**
     * Moves the items named by detail ids: plain ids are single dishes and ids prefixed "combo"
     * are combos. Returns 0 on success or an error code, and returns 10146 without locking when
     * both names are equal.
     */
    public static int switchFood(PxModuleManager context, Session session,
                                 String srcTableName, String dstTableName, String[] details)
    {
        int ret = 10146;
        if (srcTableName.equals(dstTableName)) {
            return ret;
        }

        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        final String action = "转菜";
        session.getUser();

        ret = 0;
        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);

            Table src = tableModule.findTableByNameNoLock(srcTableName);
            if (src == null) {
                ret = 10080;
                return ret;
            }

            IntRef errRet = new IntRef();
            // checkOrder reports failure through errRet, not through its return value, so dst is
            // used only when errRet.value stays 0.
            Table dst = OrderFoodTool.checkOrder(context, dstTableName,
                    errRet, session, false);
            if (errRet.value != 0) {
                ret = errRet.value;
                return ret;
            }

            if (!src.checkLock(session) || !dst.checkLock(session)) {
                ret = 10182;
                return ret;
            }

            OrderModule orderModule = context.getOrderModule();

            ServerOrder sorder = src.getOrder();
            ServerOrder dorder = dst.getOrder();
            if (sorder == null || dorder == null) {
                ret = 10089;
                return ret;
            }

            if (!sorder.isOrdered()) {
                ret = 10090;
                return ret;
            }
            context.getOpModule().logOp(session, 39, action,
                    srcTableName, sorder.getBillId());

            int checkBillErr = BillService.checkBill(sorder);
            if (checkBillErr != 0) {
                ret = checkBillErr;
                return ret;
            }

            // Every requested id must exist on the source. One missing id rejects the whole
            // request with 10122 before anything is mutated.
            if (!checkContain(sorder, details)) {
                ret = 10122;
                return ret;
            }

            // The snapshots are taken after all checks and before the destination is opened or
            // items move, so sold and dold hold the true pre-switch state.
            ServerOrder sold = sorder.copy();
            ServerOrder dold = dorder.copy();
            long time = TimeTool.currentTimeMillis();
            // An unordered destination is opened here: its order count becomes 1, its start time
            // is set, it gets a new bill id and the ORDER state, and the table list is marked for
            // saving.
            if (!dorder.isOrdered()) {
                dorder.getBaseOrder().setOrderCount(1);
                dorder.setStartTime(time);

                orderModule.genBillId(dorder);
                dst.setState(Table.STATE_ORDER);

                tableModule.markSave();
            }

            SwitchFoodDetail sf = new SwitchFoodDetail(details, dorder, sorder);
            sf.processOrder();
            SingleOrder[] sos = sf.getFoods();

            onSwitchFoodOk(context, session, src, dst, sold, dold, time, sos);
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }

        return ret;
    }

    /**
     * Returns true only if every id is found, and fails on the first missing one. An empty id
     * array passes as long as the order has foods or combos. Ids starting with "combo" lose those
     * five characters and are matched against combo detail ids only, so "combo17" is looked up as
     * "17". Other ids are matched against single dishes only.
     */
    private static boolean checkContain(ServerOrder order, String[] detailIds) {
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] combos = order.getComboFoods();
        if (foods == null && combos == null) {
            return false;
        }
        for (int i = 0; i < detailIds.length; i++) {
            String id = detailIds[i];
            boolean ok = false;
            if (!id.startsWith("combo")) {
                if (foods != null) {
                    for (int j = 0; j < foods.length; j++) {
                        if (foods[j].getDetailId().equals(id)) {
                            ok = true;
                            break;
                        }
                    }
                }
            } else {
                id = id.substring(5);
                if (combos != null) {
                    for (int j = 0; j < combos.length; j++) {
                        if (combos[j].getDetailId().equals(id)) {
                            ok = true;
                            break;
                        }
                    }
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves num units of one dish, identified by food id when isByDetailId is false or by one
     * detail id when it is true. Quantities at or below 0.0001 are rejected with 10115 before
     * locking.
     */
    public static int switchFood(PxModuleManager context, Session session,
                                 String srcTableName, String dstTableName,
                                 String foodId, float num, boolean isByDetailId)
    {
        if (srcTableName.equals(dstTableName)) {
            return 10146;
        }
        if (num <= 0.0001) {
            return 10115;
        }

        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        final String action = "转菜";
        tableModule.lockWrite();
        try {
            int ret = 0;
            dm.beginTransaction(action);
            final Table src = tableModule.findTableByNameNoLock(srcTableName);

            // The destination is also compared with the source's display name, so naming the same
            // table by its display name is rejected too.
            final String displayName = src != null ? src.getDisplayName() : null;
            if (displayName != null && displayName.equals(dstTableName)) {
                return 10146;
            }
            IntRef errRet = new IntRef();
            // The destination is resolved before src is null-checked, so a destination error code
            // takes precedence over 10080.
            Table dst = OrderFoodTool.checkOrder(context, dstTableName,
                    errRet, session, false);
            if (errRet.value != 0) {
                return errRet.value;
            }

            if (src == null) {
                return 10080;
            }

            if (!src.checkLock(session) || !dst.checkLock(session)) {
                return 10182;
            }

            ServerOrder sorder = src.getOrder();
            ServerOrder dorder = dst.getOrder();
            if (sorder == null || dorder == null) {
                return 10089;
            }

            if (!sorder.isOrdered()) {
                return 10090;
            }
            context.getOpModule().logOp(session, 39, action,
                    srcTableName, sorder.getBillId());

            OrderModule orderModule = context.getOrderModule();

            int checkBillErr = BillService.checkBill(sorder);
            if (checkBillErr != 0) {
                return checkBillErr;
            }

            // By food id, the summed quantity of all matching dishes and combos must cover num. By
            // detail id, only that one item counts. Both checks fail with 10116.
            if (!isByDetailId && !checkFoodNum(sorder, foodId, num)) {
                return 10116;
            }
            if (isByDetailId && !checkDetailId(sorder, foodId, num)) {
                return 10116;
            }

            ServerOrder sold = sorder.copy();
            ServerOrder dold = dorder.copy();
            long time = TimeTool.currentTimeMillis();
            if (!dorder.isOrdered()) {
                dorder.getBaseOrder().setOrderCount(1);
                dorder.setStartTime(time);

                orderModule.genBillId(dorder);

                dst.setState(Table.STATE_ORDER);
                tableModule.markSave();
                // 并台订单还没有账单号时一并生成
                ServerOrder joinTableOrder = orderModule.findJoinTableByTableName(dorder.getTableName());
                // A join-table order that already has a bill id is left untouched; otherwise it
                // gets a bill id together with an extra order count.
                if (joinTableOrder != null && joinTableOrder.isJoinTable()
                        && (joinTableOrder.getBillId() == null || joinTableOrder.getBillId().isEmpty())) {
                    orderModule.genBillId(joinTableOrder);
                    joinTableOrder.addOrderCount();
                }
            }

            SingleOrder[] sos;
            SwitchFood sf;
            if (isByDetailId) {
                // sorderCopyOrder is taken before processOrder mutates sorder, so the Cxt module
                // sees the source as it was before the switch. dorderCopyOrder is taken after
                // processing and carries the source's waiter id.
                ServerOrder sorderCopyOrder = sorder.copy();
                SwitchFoodDetailWithNum sfd = new SwitchFoodDetailWithNum(context, dorder, num);
                sfd.processOrder(sorder, foodId);
                sos = sfd.getFoods();

                ServerOrder dorderCopyOrder = dorder.copy();
                dorderCopyOrder.setWaiterId(sorder.getWaiterId());
                context.getCxtModule().switchFood(isByDetailId, foodId, num, sorderCopyOrder, dorderCopyOrder, sos);
            } else {
                // SwitchFood consumes num across matching items in traversal order, moving items
                // whole while they fit and splitting the first one that exceeds what remains.
                sf = new SwitchFood(context, foodId, num, dorder, sorder);
                sf.processOrder();
                sos = sf.getFoods();
            }

            onSwitchFoodOk(context, session, src, dst, sold, dold, time, sos);
            return ret;
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Sums the quantity of every dish and combo with this food id and checks that it covers num,
     * with a 1e-5 tolerance. Example: dishes of 1.5 and 0.5 give 2.0, so num 2.0 passes (0 >
     * -1e-5) and num 2.5 fails.
     */
    private static boolean checkFoodNum(ServerOrder order, String foodId, float num) {
        SingleOrder[] fs = order.getFoods();
        float total = 0;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].getFoodId().equals(foodId)) {
                    total += fs[i].getNum();
                }
            }
        }
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                if (combos[i].getFoodId().equals(foodId)) {
                    total += combos[i].getNum();
                }
            }
        }

        return total - num > -1e-5;
    }

    /**
     * A missing item leaves total at 0, which always fails, because callers only pass num above
     * 0.0001.
     */
    private static boolean checkDetailId(ServerOrder sorder, String detailId, float num) {
        float total = 0;
        if (detailId.startsWith("combo")) {
            ComboOrder co = sorder.findComboOrderDetail(detailId.substring(5));
            if (co != null) total = co.getNum();
        } else {
            SingleOrder f = sorder.findSingleOrderDetail(detailId);
            if (f != null) total = f.getNum();
        }

        return total - num > -1e-5;
    }

    // 转菜后，其折扣也要转过去
    private static void getSingleDiscounts(List<SingleDiscount> sds, BillArg sarg, SingleOrder[] switchedFoods) {
        SingleDiscount[] olds = sarg.getSingleDiscounts();
        for (int i = 0; i < switchedFoods.length; ++i) {
            SingleOrder food = switchedFoods[i];
            String id = food.getDetailId();
            boolean ok = false;
            for (int j = 0; j < olds.length; ++j) {
                if (id.equals(olds[j].getDetailId())) {
                    sds.add(olds[j]);
                    ok = true;
                    break;
                }
            }

            if (!ok) {
                // 如果部份转菜的话，菜品的detailId会变化
                String[] detailIds = IOTool.base64ToStringArray(food.getOldDetailIds());
                if (detailIds == null || detailIds.length <= 0) {
                    continue;
                }
                id = detailIds[detailIds.length - 1];

                for (int j = 0; j < olds.length; ++j) {
                    if (id.equals(olds[j].getDetailId())) {
                        sds.add(new SingleDiscount(food.getDetailId(), olds[j].getDiscount(),
                                olds[j].getDiscountReason()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps the entries of olds not found in sds by List.contains, and so by SingleDiscount
     * equality, in their original order; a new array is returned.
     */
    private static SingleDiscount[] del(SingleDiscount[] olds, List<SingleDiscount> sds) {
        List<SingleDiscount> news = new ArrayList<>();
        for (int i = 0; i < olds.length; ++i) {
            SingleDiscount sd = olds[i];
            if (!sds.contains(sd)) {
                news.add(sd);
            }
        }
        return news.toArray(new SingleDiscount[news.size()]);
    }
}
