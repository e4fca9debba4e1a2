/*
 * Static helpers that build per-food bill print arguments. A price in cents is chosen from the
 * combo item, the commodity or need divided by num, then scaled down by 100. It is zeroed for
 * gifts and placed in a fixed 16-value array with flags for method, memo, gift and cancel.
 * getFoodTypeArguments groups already built food arguments by the type names of time-sheet items,
 * pairing them by position.
 */
package com.px.print.argument;

import com.chen.util.LongCalc;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.TimeFoodSheetGroup;
import com.px.order.sheet.TimeFoodSheetItem;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.HashMap;
import java.util.Iterator;

public class TimeFoodSheetFoodArgument {
    private static final String TAG = "TimeFoodSheetFoodArgument";

    /**
     * 由总金额和数量计算菜品单价（单位：分），数量为0时返回0
     */
    public static int calcTotalPrice(float need, float num) {
        // num == 0 returns 0 before any division. Otherwise need plus 0.00005 is scaled by 100 and
        // divided by num using long division, which drops the remainder. For example, need 25.0
        // and num 3 give 2500.005; if LongCalc.doubleToLong turns that into 2500 and 3 into 3, the
        // result is 833.
        return num == 0 ? 0 : (int) (LongCalc.doubleToLong((need + 0.00005)
                * 100) / LongCalc.doubleToLong(num));
    }

    /**
     * 生成账单菜品打印参数
     */
    public static PrintArgument getBillFoodArgument(ServerOrder order,
                                                    ComboOrder combo, SingleOrder food) {
        // 获得该菜品的详细信息和所属套餐的详细信息
        Commodity commodity = food.getFoodInfo();
        // combo must be non-null; its combo info is searched by the food's item id.
        ComboFood comboFood = combo.getComboInfo();

        // 获得当前菜品所属套餐项
        ComboFoodItem item = comboFood.findItem(food.getItemid());
        int sp, vipsp;

        // 不属于任何套餐项
        if (item == null) {
            if (commodity.isRealTime()) {
                if (food.getNum() == 0) {
                    sp = 0;
                } else {
                    sp = calcTotalPrice(food.getNeed(), food.getNum());
                }
                vipsp = sp;
            } else {
                sp = commodity.getPrice();
                vipsp = commodity.getVipPrice();
            }
        } else {
            sp = item.getPrice();
            vipsp = item.getVipPrice();
        }

        // 获得商品价格以及VIP价格
        float vipPrice = vipsp / 100f;
        float price = sp / 100f;

        // 如果是赠品则置空
        if (food.isGift()) {
            price = 0;
            vipPrice = price;
        }

        // Flags in order are method non-empty, memo non-empty, gift, not gift, cancelled, not
        // cancelled. Value index 15 is a fixed marker string for waiting foods and empty
        // otherwise.
        return new ArrayPrintArgument(new Object[]{PrintType.getFoodName(food), food.getOptionString(),
                price, vipPrice,// 4
                food.getNum(), food.getUnit(), price * food.getNum(), vipPrice * food.getNum(),// 8
                food.getDetailId(), food.getMethod(), order.getMemo(),// 11
                TimeTool.time(food.getStartTime()), TimeTool.time(food.getOpTime()),// 13
                food.getOpName(), order.getWaiterName(), food.isWait() ? "(\u6302)" : ""}, // 16
                0, (PrintArgument[][]) null, new boolean[]{
                StringTool.isNotEmpty(food.getMethod()),
                StringTool.isNotEmpty(order.getMemo()),
                food.isGift(), !food.isGift(),
                food.isCancel(), !food.isCancel(),
        });
    }

    /**
     * 获得套餐参数
     */
    public static ArrayPrintArgument getComboBillFoodArgument(ServerOrder order, ComboOrder food) {
        // 类型为1的套餐取套餐定价，其他按总金额和数量计算单价
        float need = food.getNeed();
        int sp, vipsp;
        if (food.getComboInfo().getType() == ComboFood.TYPE_CONST) {
            sp = food.getComboInfo().getPrice();
        } else {
            sp = calcTotalPrice(need, food.getNum());
        }
        // The VIP price always equals the regular price for combos.
        vipsp = sp;

        // 获得商品价格以及VIP价格
        float vipPrice = vipsp / 100f;
        float price = sp / 100f;

        // 如果是赠品则置空
        if (food.isGift()) {
            price = 0;
            vipPrice = price;
        }

        // Same layout as getBillFoodArgument, except that the unit is a fixed string and a seventh
        // flag, isWait, is appended.
        return new ArrayPrintArgument(new Object[]{
                PrintType.getFoodName(food), food.getOptionString(),
                price, vipPrice, food.getNum(), "\u4efd", price * food.getNum(),
                vipPrice * food.getNum(), food.getDetailId(),
                food.getMethod(), order.getMemo(),
                TimeTool.time(food.getStartTime()),
                TimeTool.time(food.getOpTime()),
                food.getOpName(), order.getWaiterName(),
                food.isWait() ? "(\u6302)" : "",
        },
                0,
                (PrintArgument[][]) null,
                new boolean[]{
                        StringTool.isNotEmpty(food.getMethod()),
                        StringTool.isNotEmpty(order.getMemo()),
                        food.isGift(), !food.isGift(),
                        food.isCancel(), !food.isCancel(),
                        food.isWait()});
    }

    /**
     * 获得菜品类别参数列表
     */
    public static PrintArgument[] getFoodTypeArguments(
            TimeFoodSheetGroup[] groups, PrintArgument[] foodArguments) {
        // Returns null, not an empty array, when groups is null or empty.
        PrintArgument[] arguments = null;
        if (groups != null && groups.length > 0) {
            // 建立菜品分类参数表
            HashMap<String, FoodTypeArgument> types = new HashMap<>();

            // k walks foodArguments across the items of every non-null group in order, so
            // foodArguments needs at least one entry per item, in that order. Null groups use no
            // slots. Items are not null-checked, and the plain HashMap leaves type order
            // unspecified, with no sort afterwards.
            int size = groups.length, k = 0;
            for (int i = 0; i < size; i++) {
                TimeFoodSheetGroup group = groups[i];

                if (group != null) {
                    for (int j = 0; j < groups[i].getItems().size(); j++) {
                        TimeFoodSheetItem item = groups[i].getItems().get(j);

                        // 获得当前分类的名称以及参数列表
                        String type = item.getFoodTypeName();
                        FoodTypeArgument arg = types.get(type);

                        // 未建立参数表则建立
                        if (arg == null) {
                            arg = new FoodTypeArgument(type,
                                    44);
                            types.put(type, arg);
                        }
                        arg.addItem(item, foodArguments[k++]);
                    }
                }
            }

            arguments = new PrintArgument[types.size()];
            Iterator<FoodTypeArgument> typeArgs = types.values().iterator();
            int i = 0;
            while (typeArgs.hasNext()) {
                arguments[i] = typeArgs.next().getPrintArgument();
                i++;
            }
        }
        return arguments;
    }
}
