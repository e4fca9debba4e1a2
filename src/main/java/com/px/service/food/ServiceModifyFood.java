/*
 * Changes the quantity or the unit price of one single item on a table's open order. Both public
 * methods hold the table write lock around a transaction, check the table through
 * OrderServiceTool, log the operation and find the detail. They copy the order before changing it,
 * then refresh the bill total, report the old and new orders to the change listener, cancel
 * pre-printing, save and fire a table-changed event. Quantity changes also adjust stock, update
 * the weigh amount and notify any joined-table group.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.px.Session;
import com.px.food.Food;
import com.px.food.FoodSpecification;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.table.Table;
import com.px.user.User;

/**
 * 服务端服务
 */
public class ServiceModifyFood {

    private static final String TAG = "ServiceModifyFood";

    /**
     * Only weighed foods may change quantity here. The requested amount is rounded with keep2, and
     * the difference from the current amount is charged to stock. Going from 1.5 to 2.0 uses 0.5,
     * and going down passes a negative delta. Temporary items, and foods the food module cannot
     * find, skip the stock check.
     */
    private static int modifyFoodNum(PxModuleManager moduleManager, ServerOrder order, SingleOrder singleOrder, float num) {
        if (!singleOrder.getFoodInfo().isWeight()) {
            return 10147;
        }
        float oldNum = singleOrder.getNum();
        num = LongCalc.keep2(num);
        float changeNum = num - oldNum;
        // 判断库存是否够
        if (!singleOrder.isTemp()) {
            Food food = moduleManager.getFoodModule().findFoodById(singleOrder.getFoodId());
            if (food != null) {
                if (!moduleManager.getFoodModule().useFood(food, changeNum)) {
                    return 10116;
                }
            }
        }

        // The copy is taken after the stock check but before setNum, so the change listener sees
        // the quantity as it was before the edit.
        ServerOrder oldOrder = order.copy();
        singleOrder.setNum(num);
        // Items that are not real-time, for which haveConstAdd is true and which have no activity,
        // get their real price and need rebuilt. This uses the specification or list price through
        // SingleOrder.getMoney. Every other item keeps its stored real price, and its need becomes
        // real price times num over 100.
        if (!singleOrder.getFoodInfo().isRealTime() && singleOrder.haveConstAdd() && singleOrder.getFoodActivityDetail() == null) {
            singleOrder.setRealPrice(singleOrder.getRealPrice(singleOrder.getFoodInfo()));
            FoodSpecification specification = singleOrder.getSpecification();
            int price = specification == null ? singleOrder.getFoodInfo().getPrice() : specification.getPrice();
            singleOrder.setNeed(SingleOrder.getMoney(singleOrder.getPractices(), price, true, num));
        } else {
            singleOrder.setNeed(singleOrder.getRealPrice() * num / 100f);
        }
        ServiceTool.updateServerRealMoney(moduleManager, order);
        moduleManager.getOrderModule().getOrderChangeListener().onOrderChange("修改数量", oldOrder, order);
        OrderTool.cancelPrePrint(moduleManager, order);
        moduleManager.getOrderModule().save(order);
        moduleManager.getEventModule().tableChanged(5, order.getTable());
        return 0;
    }

    public static int modifyFoodNum(PxModuleManager moduleManager, Session session, String tableName, String detailId,
                                    float num, boolean byDetailId) {
        // Amounts below 0.001, including zero and negatives, are rejected before any lock is
        // taken.
        if (num < 0.001) {
            return 10115;
        }
        int res;
        TableModule tableModule = moduleManager.getTableModule();
        final String OP = "修改菜数量";
        CheckTableArg arg = new CheckTableArg();
        DBManager dm = moduleManager.getDbManager();
        // The finally block unlocks and commits even when an error code is returned from inside
        // the try.
        tableModule.lockWrite();
        try {
            dm.beginTransaction(OP);
            Log.d(TAG, "%s modifyFoodNum %s %s %f %s",
                    session.getUser().getName(),
                    tableName,
                    detailId,
                    num,
                    String.valueOf(byDetailId));
            res = OrderServiceTool.checkTableOrder(moduleManager, session, tableName, arg);
            if (res == 0) {
                ServerOrder order = arg.getOrder();
                moduleManager.getOpModule().logOp(session, 19, OP, tableName, order.getBillId());
                SingleOrder singleOrder;
                // byDetailId chooses between a detail-id lookup and findFood on the same string,
                // and the not-found code differs to match.
                if (byDetailId) {
                    singleOrder = order.findSingleOrderDetail(detailId);
                } else {
                    singleOrder = order.findFood(detailId);
                }
                if (singleOrder == null) {
                    if (byDetailId) {
                        return 10122;
                    } else {
                        return 10087;
                    }
                }
                res = modifyFoodNum(moduleManager, order, singleOrder, num);
                if (res == 0) {
                    // The weigh amount and the joined-table notification change only after the
                    // quantity change has succeeded.
                    moduleManager.getCxtModule().changeWeighAmount(singleOrder.getDetailId(), num);
                    sendModify(moduleManager, order);
                }
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(OP);
        }
        return res;
    }

    /**
     * Looks up a join-table order by this order's table name and passes it on. An order with no
     * table sends nothing.
     */
    private static void sendModify(PxModuleManager moduleManager, ServerOrder order) {
        Table table = order.getTable();
        if (table != null) {
            ServerOrder joinOrder = moduleManager.getOrderModule().findJoinTableByTableName(table.getName());
            sendJoinTableModify(moduleManager, joinOrder);
        }
    }

    /**
     * Does nothing when there is no joined order or no join info. Otherwise it emits dataChanged
     * carrying the join info.
     */
    private static void sendJoinTableModify(PxModuleManager moduleManager, ServerOrder joinOrder) {
        if (joinOrder == null) {
            return;
        }
        JoinTableInfo joinTableInfo = joinOrder.getJoinTableInfo();
        if (joinTableInfo == null) {
            return;
        }
        moduleManager.getEventModule().dataChanged(302, 5, joinTableInfo);
    }

    public static int modifyFoodPrice(PxModuleManager moduleManager, Session session, String tableName, String detailId, float price) {
        int res;
        CheckTableArg arg = new CheckTableArg();
        DBManager dm = moduleManager.getDbManager();
        final String OP = "修改菜品价格";
        TableModule tableModule = moduleManager.getTableModule();
        tableModule.lockWrite();
        try {
            dm.beginTransaction(OP);
            res = OrderServiceTool.checkTableOrder(moduleManager, session, tableName, arg);
            if (res == 0) {
                ServerOrder serverOrder = arg.getOrder();
                moduleManager.getOpModule().logOp(session, 44, OP, tableName, serverOrder.getBillId());
                SingleOrder singleOrder = serverOrder.findSingleOrderDetail(detailId);
                if (singleOrder == null) {
                    return 10122;
                }
                ServerOrder oldOrder = serverOrder.copy();
                // Price arrives in whole currency units. Need is num times price, and real price
                // is stored in hundredths, so 12.5 becomes 1250.
                singleOrder.setNeed(singleOrder.getNum() * price);
                singleOrder.setRealPrice((int) (price * 100));
                // The price-change record is updated in place, or created, with the acting user
                // and any privilege user from the session.
                singleOrder.setPriceChangeInfo(getPriceChangeInfo(singleOrder.getPriceChangeInfo(), session, NumTool.floatStringToInt(NumTool.floatString2(price))));
                ServiceTool.updateServerRealMoney(moduleManager, serverOrder);
                moduleManager.getOrderModule().getOrderChangeListener().onOrderChange(OP, oldOrder, serverOrder);
                OrderTool.cancelPrePrint(moduleManager, serverOrder);
                moduleManager.getOrderModule().save(serverOrder);
                moduleManager.getEventModule().tableChanged(5, arg.getTable());
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(OP);
        }
        return res;
    }

    /**
     * Reuses the given record when there is one, so repeated changes overwrite a single record.
     * Privilege fields are written only when the session carries a privilege user; otherwise
     * earlier values stay.
     */
    private static FoodOpInfo getPriceChangeInfo(FoodOpInfo opInfo, Session session, int price) {
        if (opInfo == null) {
            opInfo = new FoodOpInfo();
        }
        User user = session.getUser();
        User tempUser = session.getPrivilege();
        opInfo.setOpTime(price);
        opInfo.setOpId(user.getNumberId());
        opInfo.setOpName(user.getDisplayName());
        if (tempUser != null) {
            opInfo.setPrivilegeId(tempUser.getNumberId());
            opInfo.setPrivilegeName(tempUser.getDisplayName());
        }
        return opInfo;
    }

}
