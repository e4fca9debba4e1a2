/*
 * Cancels the time-period price activity on one ordered item and recomputes that item's amounts.
 * The public entry takes the table write lock and opens a transaction. It then checks the bill
 * through OrderServiceTool and looks the detail up, first as a single item and then as a combo,
 * and passes it to the matching private overload. Each overload clears the activity detail and
 * rebuilds need and real price. A zero result then triggers merge-id regeneration, a bill total
 * refresh, pre-print cancellation, saving and a table-changed event.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.Session;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodPractice;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;

/**
 * 服务端服务
 */
public class ServiceFoodActivity {
    private static final String TAG = "ServiceFoodActivity";

    // 取消活动
    private static int cancelFoodActivity(SingleOrder singleOrder) {
        Commodity commodity = singleOrder.getFoodInfo();
        if (commodity.isRealTime()) {
            return 10207;
        }
        if (singleOrder.getFoodActivityDetail() == null) {
            return 10208;
        }
        singleOrder.setFoodActivityDetail(null);
        int price = singleOrder.getRealPrice(commodity);
        singleOrder.setNeed(singleOrder.getNum() * price / 100.0f);
        singleOrder.setRealPrice(price);
        return 0;
    }

    /**
     * Rebuilds each detail's need and real price from that detail's own real price. For
     * fixed-priced combos it also sums the item add prices and the practice surcharges.
     */
    private static int cancelFoodActivity(ComboOrder comboOrder) {
        if (comboOrder.getFoodActivityDetail() == null) {
            return 10208;
        }
        ComboFood comboFood = comboOrder.getComboInfo();
        comboOrder.setFoodActivityDetail(null);
        int price = comboFood.getPrice();
        long totalSinglePrice = 0;
        int totalAdd = 0;
        int practiceAdd = 0;
        SingleOrder[] foods = comboOrder.getDetails();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder singleOrder = foods[i];
                ComboFoodItem foodItem = comboFood.findItem(singleOrder.getItemid());
                // When a detail's item is not in the combo definition, an item carrying the food's
                // list price and num 100 stands in, so the loop goes on.
                if (foodItem == null) {
                    Log.e(TAG, "comboOrder not found item");
                    foodItem = new ComboFoodItem();
                    foodItem.setPrice(singleOrder.getFoodInfo().getPrice());
                    foodItem.setNum(100);
                }
                totalAdd += foodItem.getAddPrice();
                int itemPrice;
                if (singleOrder.getSpecification() != null) {
                    itemPrice = singleOrder.getSpecificationPrice();
                } else {
                    itemPrice = singleOrder.getFoodInfo().getPrice();
                }
                if (singleOrder.getPractices() != null && singleOrder.getPractices().length > 0) {
                    for (int j = 0; j < singleOrder.getPractices().length; j++) {
                        FoodPractice practice = singleOrder.getPractices()[j];
                        int addType = practice.getAddMoneyType();
                        switch (addType) {
                            case 1:// 加钱
                                practiceAdd += practice.getAddMoneyValue();
                                break;
                            case 2:// 在单价基础上加钱
                                // This surcharge is the value times the item's unit price over
                                // 10000, truncated to int, so value 500 on price 2000 adds 100.
                                practiceAdd += (int) (practice.getAddMoneyValue() * itemPrice / 10000L);
                                break;
                        }
                    }
                }
                int realItemPrice = singleOrder.getRealPrice(singleOrder.getFoodInfo());
                totalSinglePrice += realItemPrice * LongCalc.doubleToLong(singleOrder.getNum()) / 100;
                singleOrder.setNeed(LongCalc.longToFloat(realItemPrice * LongCalc.doubleToLong(singleOrder.getNum()) / 100));
                singleOrder.setRealPrice(realItemPrice);
            }
        }
        // Price type 2 bills the combo as the sum of its details and divides back by the quantity
        // to get a unit real price. Other types charge the combo price plus all item and practice
        // additions, times num over 100.
        if (comboFood.getPriceType() == 2) {
            comboOrder.setNeed(LongCalc.longToFloat(totalSinglePrice));
            comboOrder.setRealPrice((int) (totalSinglePrice * 100 / LongCalc.doubleToLong(comboOrder.getNum())));
        } else {
            comboOrder.setNeed((comboOrder.getNum() * (price + totalAdd + practiceAdd)) / 100.0f);
            comboOrder.setRealPrice(price);
        }
        return 0;
    }

    public static int cancelFoodActivity(PxModuleManager moduleManager, Session session, String billId, String detailId) {
        int res;
        CheckTableArg tableArg = new CheckTableArg();
        TableModule tableModule = moduleManager.getTableModule();
        DBManager dm = moduleManager.getDbManager();
        final String OP = "取消时段价";
        // The lock is taken before the try, so finally releases it only once it is held. The
        // transaction is committed in finally even when an error code or the early return leaves
        // the order unchanged.
        tableModule.lockWrite();
        try {
            dm.beginTransaction(OP);
            res = OrderServiceTool.checkBillOrder(moduleManager, session, billId, tableArg);
            if (res == 0) {
                ServerOrder serverOrder = tableArg.getOrder();
                // The operation is logged before the detail lookup, so a failed lookup still
                // leaves a log entry.
                moduleManager.getOpModule().logOp(session, 61, OP, serverOrder.getTableName(), serverOrder.getBillId());
                SingleOrder singleOrder = serverOrder.findSingleOrderDetail(detailId);
                if (singleOrder == null) {
                    // When no single detail matches, the id is tried again as a combo with its
                    // first five characters dropped.
                    ComboOrder comboOrder = serverOrder.findComboOrderDetail(detailId.substring(5));
                    if (comboOrder == null) {
                        return 10122;
                    }
                    res = cancelFoodActivity(comboOrder);
                    if (res == 0) {
                        moduleManager.getOrderModule().genMergeId(comboOrder);
                    }
                } else {
                    res = cancelFoodActivity(singleOrder);
                    if (res == 0) {
                        moduleManager.getOrderModule().genMergeId(singleOrder);
                    }
                }
                if (res == 0) {
                    ServiceTool.updateServerRealMoney(moduleManager, serverOrder);
                    OrderTool.cancelPrePrint(moduleManager, serverOrder);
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
}
