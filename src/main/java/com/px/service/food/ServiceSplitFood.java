/*
 * Splits part of the quantity of one ordered item or combo on a table off into a new line.
 * splitFood checks the table under the write lock and a transaction, then copies the order. Ids
 * starting with "combo" go to the combo path with that prefix stripped, and any other id splits
 * the single detail. On success the change listener receives the before and after orders, the
 * order is saved and a table-changed event fires.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.ArrayTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;

/**
 * 服务端服务
 */
public class ServiceSplitFood {

    private static final String TAG = "ServiceSplitFood";

    public static int splitFood(PxModuleManager moduleManager, Session session, String tableName, String detailId, float num) {
        // Near-zero and negative split amounts are rejected before locking.
        if (num < 0.0001) {
            return 10115;
        }
        int res;
        TableModule tableModule = moduleManager.getTableModule();
        CheckTableArg tableArg = new CheckTableArg();
        DBManager dm = moduleManager.getDbManager();
        final String OP = "拆菜";
        tableModule.lockWrite();
        try {
            dm.beginTransaction(OP);
            res = OrderServiceTool.checkTableOrder(moduleManager, session, tableName, tableArg);
            if (res == 0) {
                ServerOrder serverOrder = tableArg.getOrder();
                ServerOrder old = serverOrder.copy();
                moduleManager.getOpModule().logOp(session, 41, OP, tableName, serverOrder.getBillId());
                if (detailId.startsWith("combo")) {
                    ComboOrder comboOrder = serverOrder.findComboOrderDetail(detailId.substring(5));
                    if (comboOrder == null) {
                        res = 10122;
                    } else {
                        res = splitComboFood(moduleManager, serverOrder, comboOrder, num);
                    }
                } else {
                    SingleOrder singleOrder = serverOrder.findSingleOrderDetail(detailId);
                    if (singleOrder == null) {
                        res = 10122;
                    } else if (checkSplitNum(singleOrder, num)) {
                        res = 10116;
                    } else {
                        splitFood(moduleManager, serverOrder, singleOrder, num);
                    }
                }
                if (res == 0) {
                    moduleManager.getOrderModule().getOrderChangeListener().onOrderChange(OP, old, serverOrder);
                    moduleManager.getOrderModule().save(serverOrder);
                    moduleManager.getEventModule().tableChanged(5, tableArg.getTable());
                }
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(OP);
        }
        return res;
    }

    private static int splitComboFood(PxModuleManager moduleManager, ServerOrder serverOrder, ComboOrder comboOrder, float num) {
        int res = 0;
        // The ComboOrder goes to the SingleOrder check, so the same quantity rules apply to
        // combos.
        if (checkSplitNum(comboOrder, num)) {
            res = 10116;
        } else {
            ComboOrder so = OrderTool.splitComboOrder(comboOrder, num);
            serverOrder.addCombo(so);
            moduleManager.getOrderModule().addFoods(so.getDetails());
            // When the split combo has a detail id, it is replaced by the id of its first detail.
            if (so.getDetailId() != null) {
                so.setDetailId(so.getDetails()[0].getDetailId());
            }
        }
        return res;
    }

    /**
     * Rejects a split under 0.001, a split equal to the whole amount, and a split leaving less
     * than 0.001 behind. From 3, splitting 2.9995 leaves 0.0005 and is refused.
     */
    private static boolean checkSplitNum(SingleOrder singleOrder, float num) {
        return num < 0.001F || singleOrder.getNum() == num || singleOrder.getNum() - num < 0.001F;
    }

    private static void splitFood(PxModuleManager moduleManager, ServerOrder serverOrder, SingleOrder singleOrder, float num) {
        SingleOrder nso = OrderTool.splitSinglerOrder(singleOrder, num);
        // The new line starts with no old detail ids. It is inserted just after the original's
        // index as returned by ArrayTool.find.
        nso.setOldDetailIds("");
        moduleManager.getOrderModule().addFood(nso);
        serverOrder.addFood(ArrayTool.find(serverOrder.getFoods(), singleOrder) + 1, nso);
    }
}
