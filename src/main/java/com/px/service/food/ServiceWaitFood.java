/*
 * Marks ordered dishes on one table as waiting to be called, or releases them. waitFood validates
 * the table order under the write lock inside a transaction. It then either walks every dish and
 * combo itself through waitAllFoods or hands the listed detail ids to WaitFoodDetail. On success
 * the order is saved and a table event fired, and the join-table broadcast follows after the lock
 * is released.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.px.Session;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;

public class ServiceWaitFood {
    private static final String TAG = "ServiceWaitFood";

    /**
     * wait true marks dishes as waiting and false releases them, and the single id "all" selects
     * everything. A null or empty id array returns 10008 without locking.
     */
    public static int waitFood(PxModuleManager context, Session session,
                               String tableName, boolean wait,
                               String[] detailIds)
    {
        if (detailIds == null || detailIds.length < 1) {
            return 10008;
        }

        CheckTableArg arg = new CheckTableArg();

        DBManager dm = context.getDbManager();
        final String action = (wait ? "等叫" : "叫起");
        TableModule tableModule = context.getTableModule();
        PrintModule printModule = context.getPrintModule();

        int err;
        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);

            err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
            if (err == 0) {
                ServerOrder sorder = arg.getOrder();
                context.getOpModule().logOp(session, 46, action,
                        tableName, sorder.getBillId());
                // Loose dishes pass a null combo, and each non-null combo's details pass that
                // combo for printing. The combo's merge id is then backed out or regenerated just
                // like its dishes'.
                if (detailIds.length == 1 && detailIds[0].equals("all")) {
                    waitAllFoods(context, sorder, null, sorder.getFoods(), wait, printModule, session);
                    ComboOrder[] cbs = sorder.getComboFoods();
                    if (cbs != null) {
                        for (int i = 0; i < cbs.length; ++i) {
                            if (cbs[i] != null) {
                                waitAllFoods(context, sorder, cbs[i], cbs[i].getDetails(), wait, printModule, session);
                                if (wait) {
                                    context.getOrderModule().backMergeId(cbs[i]);
                                } else {
                                    context.getOrderModule().genMergeId(cbs[i]);
                                }
                            }
                        }
                    }
                    context.getOrderModule().save(sorder);
                    context.getEventModule().tableChanged(5, arg.getTable());
                } else {
                    WaitFoodDetail wfd = new WaitFoodDetail(detailIds, sorder, wait, session, context);
                    wfd.processOrder();
                    err = wfd.getRet();
                    if (err == 0) {
                        context.getOrderModule().save(sorder);
                        context.getEventModule().tableChanged(5, arg.getTable());

                        // Only on success is the change forwarded, with state 1 for waiting and 2
                        // for released.
                        int state = wait ? 1 : 2;
                        context.getCxtModule().changeFoodState(sorder, detailIds, state);
                    }
                }
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }

        // Runs after unlock and commit, and only when err is 0.
        if (err == 0) {
            ServerOrder order = context.getOrderModule().findJoinTableByTableName(tableName);
            if (order != null) {
                context.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
            }
        }

        return err;
    }

    /**
     * Waiting marks every dish and backs out its merge id. Releasing acts only on dishes currently
     * waiting: it cancels the wait, forwards state 2 for that detail id and prints a cancel-wait
     * slip.
     */
    private static void waitAllFoods(PxModuleManager context, ServerOrder sorder, ComboOrder combo,
                                     SingleOrder[] foods, boolean wait, PrintModule printModule,
                                     PrintSession printSession)
    {
        if (foods == null || foods.length <= 0) {
            return;
        }
        for (int i = 0; i < foods.length; ++i) {
            SingleOrder f = foods[i];
            if (wait) {
                f.waitFood();
                context.getOrderModule().backMergeId(f);
            } else if (f.isWait()) {
                f.cancelWait();
                context.getOrderModule().genMergeId(f);

                int state = wait ? 1 : 2;
                String[] detailIdArr = new String[1];
                detailIdArr[0] = f.getDetailId();
                context.getCxtModule().changeFoodState(sorder, detailIdArr, state);
                printModule.printCancelWait(sorder, combo, f, printSession);
            }
            // Afterwards every dish, waiting or not, gets a merge id on release unless the table
            // belongs to a join-table order; when waiting, the merge id is backed out again.
            if (wait) {
                context.getOrderModule().backMergeId(f);
            } else {
                String tableName = sorder.getTableName();
                ServerOrder joinOrder = context.getOrderModule().findJoinTableByTableName(tableName);
                if (joinOrder == null || !joinOrder.isJoinTable()) {
                    context.getOrderModule().genMergeId(f);
                }
            }
        }
    }
}
