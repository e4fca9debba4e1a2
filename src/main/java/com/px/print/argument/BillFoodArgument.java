/*
 * Turns single foods and combos of an order into one row argument each for bill layouts. Unit
 * prices are worked out in cents from the food's price change, real-time amount, combo item or
 * commodity, then divided by 100 for display. Each row is a positional value array plus a flag
 * array, and templates read them by the slot numbers in the trailing comments. Combo rows and
 * single rows use the same slots 0 to 15, so one layout can print both.
 */
package com.px.print.argument;

import com.chen.util.LongCalc;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

public class BillFoodArgument {

    private static final String TAG = "BillFoodArgument";


    /**
     * Returns a unit price in cents from an amount due in yuan and a quantity, and returns 0 when
     * the quantity is 0.
     */
    public static int calcPrice(float need, float num) {
        // The tiny addend keeps a value like 25.5 from landing just under 2550 cents. The
        // long/long quotient is integer division, so any remainder is dropped. Example: need 25.5,
        // num 3 gives 2550 / 3 = 850 cents.
        return num == 0 ? 0 : (int) (LongCalc.doubleToLong((need + 0.00005) * 100) / LongCalc.doubleToLong(num));
    }

    /**
     * Prices a food that sits inside a combo, taking the first source that applies: the combo's
     * matching item, a real-time price derived from the amount due, or the commodity's list
     * prices.
     */
    public static PrintArgument getBillFoodArgument(ServerOrder order, ComboOrder co, SingleOrder food) {
        Commodity f = food.getFoodInfo();
        ComboFood cf = co.getComboInfo();
        // Null when the food's item id is not an item of this combo, which sends pricing to the
        // commodity.
        ComboFoodItem item = cf.findItem(food.getItemid());
        int sp, vipsp;
        if (item == null) {
            // Real-time foods have no list price, so the unit price is the amount due divided by
            // the quantity, and the member price is the same.
            if (f.isRealTime()) {
                if (food.getNum() == 0) {
                    sp = 0;
                } else {
                    sp = calcPrice(food.getNeed(), food.getNum());
                }
                vipsp = sp;
            } else {
                sp = f.getPrice();
                vipsp = f.getVipPrice();
            }
        } else {
            sp = item.getPrice();
            vipsp = item.getVipPrice();
        }
        float vipPrice = vipsp / 100f;
        float price = sp / 100f;

        // Gifts print zero unit prices, so the line totals in slots 6 and 7 are zero too.
        if (food.isGift()) {
            price = 0;
            vipPrice = 0;
        }
        return new ArrayPrintArgument(new Object[]{
                PrintType.getFoodName(food),//0
                food.getOptionString(),//1$
                price,//2$
                vipPrice,//3$
                food.getNum(),//4$
                food.getUnit(),//5$
                food.getNum() * price,//6$
                food.getNum() * vipPrice,//7$
                food.getDetailId(),//8
                food.getMethod(),//9
                order.getMemo(),//10
                TimeTool.time(food.getStartTime()),//11
                TimeTool.time(food.getOpTime()),//12
                food.getOpName(),//13$
                order.getWaiterName(),//14$
                food.isWait() ? "(等叫)" : "",//15$
        }, 0, null, new boolean[]{
                StringTool.isNotEmpty(food.getMethod()),//0
                StringTool.isNotEmpty(order.getMemo()),//1
                food.isGift(),//2
                !food.isGift(),//3
                food.isCancel(),//4
                !food.isCancel(),//5
        });
    }


    //各种套餐列表
    public static ArrayPrintArgument getComboBillFoodArgument(ServerOrder order, ComboOrder food) {
        // The unit price is the combo's amount due divided by its quantity, for example 100.00
        // over 2 portions gives 5000 cents.
        float need = food.getNeed();
        int sp = calcPrice(need, food.getNum());
        int vipsp;
        ComboFood combo = food.getComboInfo();
        // For price type 1, the member price is the unit price moved by the list/member gap, taken
        // from the time-period activity if there is one and from the combo otherwise. For other
        // types the gap is applied the other way round. Example: price 5000, member price 4500, sp
        // 5000 gives 4500 for type 1 and 5500 otherwise.
        if (food.getComboInfo().getPriceType() == 1) {
            FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
            if (foodActivityDetail != null)
                vipsp = sp - foodActivityDetail.getPrice() + foodActivityDetail.getVipPrice();
            else
                vipsp = combo.getVipPrice() + sp - combo.getPrice();
        } else {
            vipsp = sp - combo.getVipPrice() + combo.getPrice();
        }

        // Pre-ordained orders ignore the computed value and print the combo's own member price.
        if (order.isPreOrdain()) {
            vipsp = combo.getVipPrice();
        }
        vipsp = Math.max(0, vipsp);//不允许负数
        float vipPrice = vipsp / 100f;
        float price = sp / 100f;

        // The displayed prices equal the charged ones unless a time-period activity applies below.
        float viewPrice = price;
        float viewVipPrice = vipPrice;

        FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
        if (foodActivityDetail != null) {
            // The shown price adds back the gap between the list price and the activity price.
            // Example: list 5000, activity 4000, sp 4000 gives 50.00. For type 2 the sign flips,
            // giving 30.00.
            int diff = combo.getPrice() - foodActivityDetail.getPrice();
            if (combo.getPriceType() == 2) {//换价
                diff = -diff;
            }
            viewPrice = (sp + diff) / 100f;

            diff = combo.getVipPrice() - foodActivityDetail.getVipPrice();
            if (combo.getPriceType() == 2) {//换价
                diff = -diff;
            }
            viewVipPrice = (vipsp + diff) / 100f;
        }

        // Only the first discount whose detail id matches is used.
        SingleDiscount[] singleDiscounts = order.getCalcSingleDiscounts();
        String discount = "";
        if (singleDiscounts != null) {
            for (int i = 0; i < singleDiscounts.length; i++) {
                if (singleDiscounts[i].getDetailId().equals(food.getDetailId())) {
                    int discountValue;
                    // Price-based discounts are shown as a percentage of the combo price, rounded.
                    // Example: discount price 40 against a price of 50 prints (80%).
                    if (singleDiscounts[i].isIsPrice()) {
                        int comboOrderPrice;
                        if (food.getPriceChangeInfo() != null) {
                            // When a price change exists, its getOpTime value is taken as the
                            // price, as the single-food path does too.
                            comboOrderPrice = (int) food.getPriceChangeInfo().getOpTime();
                        } else {
                            if (!food.getFoodInfo().isRealTime() && !food.isCombo()) {
                                comboOrderPrice = food.getRealPrice(food.getFoodInfo());
                            } else {
                                comboOrderPrice = food.getRealPrice();
                            }
                        }
                        discountValue = (int) Math.round(singleDiscounts[i].getPrice() * 100.0 / comboOrderPrice);
                    } else {
                        discountValue = singleDiscounts[i].getDiscount();
                    }
                    discount = "(" + discountValue + "%)";
                    break;
                }
            }
        }
        // Cancelled combos print zero totals. Slots 17 and 18 are fixed blanks here, and the
        // single-food path fills them with the unit and item id. Slot 19 marks the time-period
        // offer only on charged, non-gift, live rows.
        return new ArrayPrintArgument(new Object[]{
                PrintType.getFoodName(food),//0
                food.getOptionString(),//1$
                viewPrice,//2$
                viewVipPrice,//3$
                food.getNum(),//4$
                "份",//5$
                food.isCancel() ? 0 : food.getNum() * viewPrice,//6$
                food.isCancel() ? 0 : food.getNum() * viewVipPrice,//7$
                food.getDetailId(),//8
                food.getMethod(),//9
                order.getMemo(),//10
                TimeTool.time(food.getStartTime()),//11
                TimeTool.time(food.getOpTime()),//12
                food.getOpName(),//13$
                order.getWaiterName(),//14$
                food.isWait() ? "(等叫)" : "",//15$
                discount,//16$
                "",//17$
                0,//18
                foodActivityDetail != null && !order.isFree() && !food.isGift() && !food.isCancel() ? "(时段优惠)" : "",//19$
        }, 0, null, new boolean[]{
                StringTool.isNotEmpty(food.getMethod()),//0
                StringTool.isNotEmpty(order.getMemo()),//1
                food.isGift(),//2
                !food.isGift(),//3
                food.isCancel(),//4
                !food.isCancel(),//5
                food.isWait(),//6
                !food.isCancel() && StringTool.isNotEmpty(food.getMethod()),//7
        });
    }

    //单菜列表和套餐内单菜
    public static ArrayPrintArgument getBillFoodArgument(ServerOrder order, SingleOrder singleOrder, SingleDiscount[] singleDiscounts) {
        // Prices a single food, whether standalone or inside a combo. The discount array may be
        // null, and then slot 16 is empty.
        Commodity commodity = singleOrder.getFoodInfo();
        int sp, vipsp;
        FoodOpInfo priceChangeInfo = singleOrder.getPriceChangeInfo();
        // A confirmed price change sets both prices to the same changed value.
        if (priceChangeInfo != null) {//时价确定后
            sp = (int) priceChangeInfo.getOpTime();
            vipsp = sp;
        } else {
            // A food with no commodity is priced like a real-time food.
            if (commodity == null || commodity.isRealTime()) {//时价直接获取价格
                if (singleOrder.getNum() == 0) {
                    sp = 0;
                } else {
                    sp = calcPrice(singleOrder.getNeed(), singleOrder.getNum());
                }
                vipsp = sp;
            } else {
                // tableNum is only read when the order joins tables, so its 0 default is never
                // used as a divisor.
                int tableNum = 0;
                if (order.isJoinTable()){
                    tableNum = order.getJoinTableInfo().getTableNames().length;
                }
                float num = singleOrder.getNum();
                // For weighed foods on joined tables, the quantity is split across the tables
                // while pricing. Example: 3 kg over 2 tables is priced as 1.5 kg.
                if (order.isJoinTable() && singleOrder.getFoodInfo().isWeight()) {
                    singleOrder.setNum(num/tableNum);
                }
                sp = singleOrder.getRealPrice(commodity);
                vipsp = singleOrder.getRealVipPrice(commodity);
                // Restores the quantity, because the same SingleOrder is read again below for slot
                // 4 and is shared with the caller.
                singleOrder.setNum(num);
            }
        }
        float vipPrice = vipsp / 100f;
        float price = sp / 100f;

        FoodActivityDetail foodActivityDetail = singleOrder.getFoodActivityDetail();


        String discount = "";
        if (singleDiscounts != null) {
            for (int i = 0; i < singleDiscounts.length; i++) {
                if (singleDiscounts[i].getDetailId().equals(singleOrder.getDetailId())) {
                    int discountValue;
                    if (singleDiscounts[i].isIsPrice()) {
                        int singleOrderPrice;
                        if (singleOrder.getPriceChangeInfo() != null) {
                            singleOrderPrice = (int) singleOrder.getPriceChangeInfo().getOpTime();
                        } else {
                            if (!singleOrder.getFoodInfo().isRealTime() && !singleOrder.isCombo()) {
                                singleOrderPrice = singleOrder.getRealPrice(singleOrder.getFoodInfo());
                            } else {
                                singleOrderPrice = singleOrder.getRealPrice();
                            }
                        }
                        discountValue = (int) Math.round(singleDiscounts[i].getPrice() * 100.0 / singleOrderPrice);
                    } else {
                        discountValue = singleDiscounts[i].getDiscount();
                    }
                    discount = "(" + discountValue + "%)";
                    break;
                }
            }
        }
        // The charged total in slot 6 uses the old amount due instead of quantity times price,
        // while the member total in slot 7 is still quantity times member price.
        double needMoney = singleOrder.getOldNeed();

        // Slot 17 carries the unit only for weighed foods. Slot 19 also requires no specification
        // or the default one, so a non-default specification never shows the time-period tag.
        return new ArrayPrintArgument(new Object[]{
                PrintType.getFoodName(singleOrder),//0
                singleOrder.getOptionString(order.isFree()),//1$
                price,//2$
                vipPrice,//3$
                singleOrder.getNum(),//4$
                singleOrder.getUnit(),//5$
                singleOrder.isCancel() ? 0d : needMoney,//6$
                singleOrder.isCancel() ? 0 : singleOrder.getNum() * vipPrice,//7$
                singleOrder.getDetailId(),//8
                singleOrder.getMethod(),//9
                order.getMemo(),//10
                TimeTool.time(singleOrder.getStartTime()),//11
                TimeTool.time(singleOrder.getOpTime()),//12
                singleOrder.getOpName(),//13$
                order.getWaiterName(),//14$
                singleOrder.isWait() ? "(等叫)" : "",//15$
                discount,//16$
                singleOrder.getFoodInfo().isWeight() ? singleOrder.getUnit() : "",//17$
                singleOrder.getItemid(),//18$
                foodActivityDetail != null && !order.isFree() && !singleOrder.isGift() && !singleOrder.isCancel() && (singleOrder.getSpecification() == null || singleOrder.getSpecification().isDefault()) ? "(时段优惠)" : "",//19$
        }, 0, null, new boolean[]{
                StringTool.isNotEmpty(singleOrder.getMethod()),//0
                StringTool.isNotEmpty(order.getMemo()),//1
                singleOrder.isGift(),//2
                !singleOrder.isGift(),//3
                singleOrder.isCancel(),//4
                !singleOrder.isCancel(),//5
                singleOrder.isWait(),//6
                !singleOrder.isCancel() && StringTool.isNotEmpty(singleOrder.getMethod()),//7
        });
    }

}
