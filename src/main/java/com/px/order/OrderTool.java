/*
 * Static helpers that copy reference data into orders and that split or merge order lines while
 * keeping quantity, money, finished count and detail-id history in step. copyOpenTable and
 * fillServerOrderInfo pull cashier, opener, waiter, table and food data into an order from the
 * open-table record and from the food, table and dictionary modules. splitSinglerOrder and
 * splitComboOrder move part of a line into a new copy and append the source detail id to the
 * copy's old detail ids. mergeSingleOrder later walks those ids to fold a line back into an
 * earlier matching one and removes it from the order.
 */
package com.px.order;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.db.CashierInfo;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodSpecification;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.table.OpenTable;
import com.px.table.Table;

public class OrderTool {

    private static final String TAG     = "OrderTool";

    /**
     * Does nothing when ot is null. The table fields are copied only if the table id still
     * resolves; otherwise the area name and the other fields are still set.
     */
    public static void copyOpenTable(ServerOrder order, OpenTable ot, TableModule tableModule) {
        if (ot != null) {
            CashierInfo cash = order.getCashierInfo();
            cash.setName(ot.getCheckerName());
            cash.setNumberId(ot.getCheckerId());
            BaseOrder bo = order.getBaseOrder();
            bo.setOpenerId(ot.getOpenerId());
            bo.setOpenerName(ot.getOpenerName());
            bo.setBothStartTime(ot.getStartTime());
            bo.setReOpterId(ot.getReOpterId());
            bo.setReOpterName(ot.getReOpterName());
            bo.setWaiterId(ot.getWaiterId());
            bo.setWaiterName(ot.getWaiterName());
            TableInfo ti = order.getTableInfo();
            ti.setAreaName(ot.getAreaName());
            Table table = tableModule.findTableByIdNoLock(ot.getTableId());
            if (table != null) {
                ti.setDisplayName(table.getDisplayName());
                ti.setName(table.getName());
                ti.setNumber(table.getNumber());
                ti.setReal(table.getReal());
            }
        }
    }

    /**
     * A null order, null food or combo arrays, and null entries in them are all skipped.
     */
    public static void fillServerOrderInfo(PxModuleManager context, ServerOrder order) {
        if (order != null) {
            SingleOrder[] foods = order.getFoods();
            if (foods != null) {
                int size = foods.length;
                for (int i = 0; i < size; i++) {
                    fillSingleOrderInfo(context, foods[i]);
                }
            }
            ComboOrder[] combos = order.getComboFoods();
            if (combos != null) {
                int size = combos.length;
                for (int i = 0; i < size; i++) {
                    fillComboOrderInfo(context, combos[i]);
                }
            }
        }
    }

    private static void fillSingleOrderInfo(PxModuleManager context, SingleOrder so) {
        if (so != null) {
            Commodity foodInfo = so.getFoodInfo();
            Food food = context.getFoodModule().findFoodById(so.getFoodId());
            copyFoodInfo(context, foodInfo, food);
        }
    }

    /**
     * A null food leaves foodInfo unchanged. Otherwise foodInfo is overwritten from the food's
     * commodity, and its type and unit are then replaced by dictionary values looked up under keys
     * 3 and 1.
     */
    public static void copyFoodInfo(PxModuleManager context, Commodity foodInfo, Food food) {
        if(food!=null){
            foodInfo.copyData(food.getCommodity());
            foodInfo.setType(context.getDicModule().getValue(3, food.getFoodType()));
            foodInfo.setUnit(context.getDicModule().getValue(1, food.getUnit()));
        }
        
    }

    private static void fillComboOrderInfo(PxModuleManager context, ComboOrder co) {
        if (co != null) {
            ComboFood cf = context.getFoodModule().findComboFoodById(co.getFoodId());
            co.getComboInfo().copyData(cf);
            SingleOrder[] foods = co.getDetails();
            if(foods!=null){
                int size = foods.length;
                for (int i = 0; i < size; i++) {
                    fillSingleOrderInfo(context,foods[i]);
                }
            }
        }
    }

    /**
     * Moves total units of src into a new copy, and src keeps old - total. For example, num 5,
     * need 50 and total 2 give a unit price of 10; on the proportional branch src ends at num 3
     * and need 30, and the copy at num 2 and need 20.
     */
    public static SingleOrder splitSinglerOrder(SingleOrder src, float total) {
        float iprice = src.getNeed() / src.getNum();
        float old = src.getNum();
        float oldFinish = src.getFinishNum();
        src.setNum(old - total);
        // The copy is taken after src is reduced, so it starts with the reduced quantity and is
        // then set to total.
        SingleOrder newOrder = src.copy();
        newOrder.setNum(total);
        // Real-time priced food, food without a constant add-on, and food with an activity detail
        // are split by unit price. Any other food has both halves repriced from the practices and
        // from the specification price or the base price.
        if (src.getFoodInfo().isRealTime() || !src.haveConstAdd()||src.getFoodActivityDetail()!=null) {
            src.setNeed(src.getNum() * iprice);
            newOrder.setNeed(iprice * total);
        } else {
            src.setRealPrice(src.getRealPrice(src.getFoodInfo()));
            newOrder.setRealPrice(newOrder.getRealPrice(newOrder.getFoodInfo()));
            FoodSpecification sp = src.getSpecification();
            src.setNeed(SingleOrder.getMoney(src.getPractices(), (sp == null ? src.getFoodInfo().getPrice() : sp.getPrice()), true, src.getNum()));
            newOrder.setNeed(SingleOrder.getMoney(src.getPractices(), (sp == null ? src.getFoodInfo().getPrice() : sp.getPrice()), true, newOrder.getNum()));
        }
        // Finished units stay on src first. With num 5, finish 4 and total 2, src ends at num 3
        // and finish 3, and the copy at finish 1. With finish 2, src keeps finish 2 and the copy
        // gets 0.
        if (oldFinish > src.getNum()) {
            src.setFinishNum(src.getNum());
            newOrder.setFinishNum(oldFinish - src.getNum());
        } else {
            newOrder.setFinishNum(0);
        }
        // src's detail id is appended to the ids the copy carries; mergeSingleOrder later follows
        // these ids to find the line the copy came from.
        String[] detailIds = IOTool.base64ToStringArray(newOrder.getOldDetailIds());
        newOrder.setOldDetailIds(IOTool.stringArrayToString(StringTool.merge(detailIds, src.getDetailId())));
        return newOrder;
    }

    /**
     * Splits a combo the same way but always by unit price. Every detail line is split by the same
     * ratio, so total 1 of an old quantity of 4 takes a quarter of each detail's quantity.
     */
    public static ComboOrder splitComboOrder(ComboOrder src, float total) {
        float iprice = src.getNeed() / src.getNum();
        float old = src.getNum();
        float oldFinish = src.getFinishNum();
        float rate = total / old;
        src.setNum(old - total);
        src.setNeed(src.getNum() * iprice);
        SingleOrder[] foods = src.getDetails();
        ComboOrder newOrder = (ComboOrder) src.copy();
        newOrder.setNeed(iprice * total);
        newOrder.setNum(total);
        if (oldFinish > src.getNum()) {
            src.setFinishNum(src.getNum());
            newOrder.setFinishNum(oldFinish - src.getNum());
        } else {
            newOrder.setFinishNum(0);
        }
        if (foods != null) {
            SingleOrder[] details = new SingleOrder[foods.length];
            for (int i = 0; i < foods.length; i++) {
                SingleOrder so = foods[i];
                // splitSinglerOrder reduces each src detail in place, and the split-off part goes
                // into the copy's new details array.
                details[i] = splitSinglerOrder(so, so.getNum() * rate);
            }
            newOrder.setDetails(details);
        }
        String[] detailIds = IOTool.base64ToStringArray(newOrder.getOldDetailIds());
        newOrder.setOldDetailIds(IOTool.stringArrayToString(StringTool.merge(detailIds, src.getDetailId())));
        return newOrder;
    }

    /**
     * 合并菜品
     */
    public static boolean mergeSingleOrder(ServerOrder serverOrder, SingleOrder singleOrder) {
        // Returns false when the line carries no recorded source ids.
        String[] detailIds = IOTool.base64ToStringArray(singleOrder.getOldDetailIds());
        if (detailIds == null || detailIds.length <= 0) {
            return false;
        }
        // 从后往前查找可合并的菜品
        for (int i = detailIds.length - 1; i >= 0; i--) {
            String detailId = detailIds[i];
            if (detailId == null) {
                continue;
            }
            // The most recently appended id is tried first, so a line that was split several times
            // merges into its latest source.
            SingleOrder oldSingleOrder = serverOrder.findSingleOrderDetail(detailId);
            // 将菜品合并到已有的
            if (oldSingleOrder != null && checkEqual(oldSingleOrder, singleOrder)) {
                mergeSingleOrder(serverOrder, oldSingleOrder, singleOrder);
                return true;
            }
        }
        Log.w(TAG, "Merge fail");
        return false;
    }

    private static boolean checkEqual(SingleOrder oldSingleOrder, SingleOrder singleOrder) {
        // Two lines match when their option values are equal. For real-time priced food, the real
        // prices must also be equal; for other food, price is ignored.
        return (oldSingleOrder.getOption() == singleOrder.getOption()) && (!oldSingleOrder.getFoodInfo().isRealTime() || oldSingleOrder.getRealPrice() == singleOrder.getRealPrice());
    }

    private static void mergeSingleOrder(ServerOrder serverOrder, SingleOrder oldSingleOrder, SingleOrder singleOrder) {
        oldSingleOrder.num += singleOrder.getNum();// 合并数量
        // Uses the same pricing choice as splitSinglerOrder, but takes the constant add-on from
        // the incoming line and the activity detail from the existing line.
        if (oldSingleOrder.getFoodInfo().isRealTime() || !singleOrder.haveConstAdd()||oldSingleOrder.getFoodActivityDetail() != null) {
            oldSingleOrder.need += singleOrder.getNeed();
        } else { // 非时价且有固定加价时,重新计算金额
            oldSingleOrder.setRealPrice(oldSingleOrder.getRealPrice(oldSingleOrder.getFoodInfo()));
            FoodSpecification sp = oldSingleOrder.getSpecification();
            oldSingleOrder.setNeed(SingleOrder.getMoney(oldSingleOrder.getPractices(), (sp == null ? oldSingleOrder.getFoodInfo().getPrice() : sp.getPrice()), true, oldSingleOrder.getNum(), 1));
        }
        oldSingleOrder.finishNum += singleOrder.getFinishNum();// 合并
        // Runs after the quantity, money and finished count have been folded into the existing
        // line, so nothing from the removed line is lost.
        serverOrder.delFood(singleOrder);// 删除
    }

    /**
     * 取消预点单的打印
     */
    public static void cancelPrePrint(PxModuleManager context,ServerOrder order){
        // The phone order status is changed only when cancelPrePrint returns true and the order
        // carries a non-empty web order id. Status 2 and an empty string are passed through as
        // given.
        if(order.cancelPrePrint()&& StringTool.isNotEmpty(order.getWebOrderId())){
            WebOrderTool.changePhoneOrderStatus(context, new String[]{order.getWebOrderId()},2, "");
        }
    }
}
