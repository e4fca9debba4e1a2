/*
 * Static helpers for bill calculation: reusing FoodDiscount objects, writing each coupon's
 * allocated money back to its Pay, and computing dish and whole-table commissions through the
 * shared rule in calcCommissionValue.
 */
package com.px.service.table;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.db.Commission;
import com.px.db.Commodity;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.GrouponUseData;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.order.bill.OrderCalcContext;

import java.util.List;

public class OrderCalcTool {
    private static final String TAG = "OrderCalcTool";

    /** 初始化优惠，节约资源 */
    public static FoodDiscount initDiscount(FoodDiscount fd) {
        // Reuses the given object after a reset and creates one only when it is null.
        if (fd == null) {
            fd = new FoodDiscount();
        } else {
            fd.reset();
        }

        return fd;
    }

    /** 根据优惠券方案，更新记录 */
    public static void updateMoney(CalcFood[] foods, Pay pay) {
        long money = 0;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                CalcFood food = foods[i];
                List<GrouponUseData> grouponUses = food.getGrouponUses();
                if (grouponUses != null) {
                    // Uses are matched to the pay by the identity of the groupon's tag, which
                    // NewBillCalc.calcCouponPay sets to the pay itself; with no foods the pay
                    // money becomes 0.
                    for (int j = grouponUses.size() - 1; j >= 0; j--) {
                        GrouponUseData use = grouponUses.get(j);
                        if (use.getGroupon().getTag() == pay) {
                            money += use.getUseMoney();
                        }
                    }
                }
            }
        }
        Log.d(TAG, "setPayMoney %s = %f", pay,
                LongCalc.longToFloat(money));
        pay.setMoney(LongCalc.longToFloat(money));
    }

    /**
     * 计算单一菜的提成，赠送和退菜的提成为null
     */
    public static void calcFoodCommission(Commodity f, SingleOrder food,
            OrderCalcContext context) {
        // Gifted or cancelled dishes, and foods without commission settings, get no commission. An
        // existing FoodCommission is reused, so the waiter details are only filled in once.
        if (food.isGift() || food.isCancel() || f == null
                || f.getCommission() == null) {
            food.setCommission(null);
            return;
        }
        Commission cm = f.getCommission();
        FoodCommission fc = food.getCommission();
        if (fc == null) {
            fc = new FoodCommission();
            fc.setNumberId(food.getWaiterId());
            fc.setName(context.getUserDisplayName(food.getWaiterId()));
            food.setCommission(fc);
        }
        // 总金额是优惠后的
        calcCommissionValue(false, cm,
                food.getNeed() - food.getAllRealDiscount(), food.getNum(), fc);
    }

    public static void calcCommissionValue(boolean table, Commission cm,
            float money, float num, FoodCommission fc) {
        fc.setType(cm.getType());
        fc.setRate(cm.getRate());
        // Type 0 is a percentage of money, truncated to int, e.g. rate 5 on 200 gives 10. Any
        // other type is a fixed value, per unit for dishes and once for the whole table.
        if (fc.getType() == 0) {
            float value = fc.getRate() * money / 100.0F;
            fc.setValue((int) value);
        } else {
            fc.setValue(table ? cm.getValue() : (int) (cm.getValue() * num));
        }
    }

    /**
     * 为整单计算提成
     */
    public static void calcTableCommission(ServerOrder order, float wipeEndValue) {
        // When the table has commission settings, a new commission is built on each call, based on
        // the amount due after wipes.
        if (order.getTableInfo().getCommission() != null) {
            FoodCommission fc = new FoodCommission();
            fc.setNumberId(order.getCommissionId());
            fc.setName(order.getCommissionName());
            order.setCommission(fc);
            calcCommissionValue(true, order.getTableInfo().getCommission(),
                    wipeEndValue, 1, fc);
        }
    }

}
