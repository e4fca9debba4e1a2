/*
 * Clears every ordered dish from a table's open order. clearFood takes the table write lock, opens
 * a database transaction, finds the order and logs the operation. It then calls doClearFood, which
 * returns stock, empties the food lists, resets the bill arguments and notifies listeners before
 * saving.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;

/**
 * 清空已点菜品服务
 *
 */
public class ServiceClearFood {
    private static final String TAG = "ServiceClearFood";

    //清空已点
    public static void doClearFood(PxModuleManager context, ServerOrder sorder) {
        Log.d(TAG, "clear Food order=%s", sorder.toBase64WithVersion(74));
        // 释放库存
        SingleOrder[] foods = sorder.getAllFoods();
        if (foods != null) {
            FoodModule foodModule = context.getFoodModule();
            // Stock is returned by passing the negative quantity to useFood; temporary items are
            // skipped.
            for (int i = foods.length - 1; i >= 0; i--) {
                SingleOrder so = foods[i];
                if (so != null && !so.isTemp()) {
                    foodModule.useFood(foodModule.findFoodByIdNoLock(so.getFoodId()), -so.getNum());
                }
            }
        }
        // A copy taken before any change gives the change listener both the old state and the new
        // one.
        ServerOrder old = sorder.copy();
        //清除已点
        sorder.setFoods(null);
        sorder.setComboFoods(null);
        // The bill arguments are reset along with the foods, since they describe a bill that no
        // longer has items.
        sorder.setBillArg("");
        sorder.setBillArgVersion(0);
        context.getOrderModule().getOrderChangeListener().onOrderChange("清空已点菜品", old, sorder);
        OrderTool.cancelPrePrint(context, sorder);
        context.getOrderModule().save(sorder);
    }

    public static int clearFood(PxModuleManager context, Session session, String tableName) {
        TableModule tableModule = context.getTableModule();
        CheckTableArg arg = new CheckTableArg();
        DBManager dm = context.getDbManager();
        String action = "清空已点菜品";
        // The write lock is taken before the transaction begins and released in finally, where the
        // transaction is also committed. This runs on every exit, including the 10090 return and
        // exceptions.
        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);
            int err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
            if (err == 0) {
                ServerOrder sorder = arg.getOrder();
                //订单是否已点菜
                if (!sorder.isOrdered()) {
                    // An order with nothing ordered returns 10090 without logging or clearing
                    // anything.
                    return 10090;
                }
                context.getOpModule().logOp(session, 54, action, tableName, sorder.getBillId());

                doClearFood(context, sorder);
                // The table-changed event is sent only after the order has been cleared and saved.
                context.getEventModule().tableChanged(5, arg.getTable());
            }
            return err;
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
    }
}
