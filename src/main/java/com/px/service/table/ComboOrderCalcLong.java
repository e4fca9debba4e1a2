/*
 * Prices each sub-dish of a set meal and rolls the per-dish discounts up into the set meal's own
 * discount record. calcComboOrder zeroes the inherited totals and decides whether the set is
 * charged. doCalc then passes each sub-order to calcComboDetail, which writes a FoodDiscount onto
 * that sub-order and adds into the shared totals. onCalcEnd finally copies those totals onto the
 * set. Because the totals are instance fields, one instance can be reused across set orders only
 * by going through calcComboOrder, which clears them first.
 */
package com.px.service.table;

import static com.chen.util.LongCalc.doubleToLong;
import static com.chen.util.LongCalc.longToFloat;
import static com.chen.util.LongCalc.longToInt;

import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

public class ComboOrderCalcLong extends SingleOrderCalcLong {
    private static final String TAG = "ComboOrderCalcLong";

    /**
     * Sum of set-price gap discounts over the sub-dishes of the current set order; cleared by
     * calcComboOrder, then read by onCalcEnd and by callers once calcComboOrder returns.
     */
    protected long comboDiscount = 0;

    public ComboOrderCalcLong(OrderCalcContext context, ServerBillArg billArg, SingleDiscount[] singleDiscounts) {
        super(context, billArg, singleDiscounts);
    }

    /**
     * 计算套餐菜品
     *
     * @param comboOrder 套餐菜品
     * @return false表示该菜品不计价, true 计算优惠
     */

    public boolean calcComboOrder(ComboOrder comboOrder) {
        // Clears the totals left by the previous set order, so a reused instance reports only the
        // current one.
        vipDiscountValue = 0;
        vipPriceDiscount = 0;
        fullDiscount = 0;
        partDiscount = 0;
        singleDiscount = 0;
        comboDiscount = 0;
        timeDiscount = 0;
        remainMoney = 0;

        boolean priceComboFoodOrder;
        // Cancelled or gifted sets are still walked, so every sub-dish gets its discount record,
        // but calcMoney false skips VIP pricing and commission, and the false return tells the
        // caller to leave out most totals.
        if (comboOrder.isCancel() || comboOrder.isGift()) {
            //如果是退菜或赠菜,不计价
            priceComboFoodOrder = false;
        } else {
            //否则计价
            priceComboFoodOrder = true;
        }

        doCalc(comboOrder, priceComboFoodOrder);
        return priceComboFoodOrder;
    }

    /**
     * diff is how far the activity price lowers the set's list price. For example, a set listed at
     * 1000 with activity price 800 gives diff 200, which calcComboDetail shares out by each item's
     * part of 1000. Without an activity detail diff stays 0.
     */
    protected void doCalc(ComboOrder comboOrder, boolean calcMoney) {
        FoodActivityDetail detail = comboOrder.getFoodActivityDetail();
        ComboFood comboFood = comboOrder.getComboInfo();
        int comboPrice = comboFood.getPrice();
        int diff = 0;
        if (detail != null) {
            diff = comboPrice - detail.getPrice();
        }
        SingleOrder[] details = comboOrder.getDetails();
        // onCalcEnd runs only when there is at least one sub-order, so a set with no sub-orders
        // keeps its existing discount record and VIP price.
        if (details != null && details.length > 0) {
            //逐个计算子菜
            for (int j = 0; j < details.length; j++) {
                SingleOrder comboSingle = details[j];
                calcComboDetail(comboFood, comboSingle, comboPrice, detail, diff, calcMoney);
            }
            onCalcEnd(comboOrder);
        }
    }

    protected void onCalcEnd(ComboOrder comboOrder) {
        FoodDiscount cfd = OrderCalcTool.initDiscount(comboOrder.getDiscounts());
        cfd.setSingleDiscount(longToFloat(singleDiscount));
        cfd.setFullDiscount(longToFloat(fullDiscount));
        cfd.setVipDiscount(longToFloat(vipDiscountValue));
        cfd.setVipPriceDiscount(longToFloat(vipPriceDiscount));
        // The percentage part of the VIP saving is what is left once the VIP-price part is taken
        // out.
        cfd.setVipDiscountDiscount(longToFloat(vipDiscountValue - vipPriceDiscount));
        cfd.setPartDiscount(longToFloat(partDiscount));
        cfd.setComboDiscount(longToFloat(comboDiscount));
        cfd.setTimeDiscount(longToFloat(timeDiscount));
        // A record with no discount is stored as null instead of as an empty object.
        if (!cfd.haveDiscount()) {
            cfd = null;
        }
        comboOrder.setDiscounts(cfd);
        // Per-unit VIP price: the remaining money divided by the set count, with both truncated to
        // int before the integer division.
        comboOrder.setRealVipPrice(longToInt(remainMoney) / (int) comboOrder.getNum());
    }

    private void calcComboDetail(ComboFood comboFood, SingleOrder comboSingle, int comboPrice,
                                 FoodActivityDetail detail, int diff, boolean calcMoney) {
        FoodDiscount cfd = OrderCalcTool.initDiscount(comboSingle.getDiscounts());
        Commodity commodity = comboSingle.getFoodInfo();
        int oldPrice = comboSingle.getRealPrice(commodity);
        // getNeed gives the sub-dish's charge before discounts. old is lowered step by step, while
        // need keeps the starting amount for needMoney and giftPrice.
        long old = getNeed(comboSingle);
        long need = old;
        long vipDis = 0;
        long vipPriceDis = 0;

        long comboDis = 0;
        long timeDis = 0;

        ComboFoodItem item = comboFood.findItem(comboSingle.getItemid());

        SingleDiscount singleDiscountInfo = getSingleDiscount(comboSingle.getDetailId());

        // A single-dish discount counts only if it sets a price or a rate other than 100. When it
        // counts, it blocks both VIP pricing and the whole-bill discount.
        boolean haveSingleDiscount = singleDiscountInfo != null && (singleDiscountInfo.isIsPrice()
                || singleDiscountInfo.getDiscount() != 100);
        // Sub-dishes with no matching set item have no item price to compare against, so only a
        // time discount is taken, based on the commodity's own price.
        if (item != null) {
            //含子菜
            if (detail != null) {
                //子菜时价
                if (comboPrice != 0) {
                    // The item's share of the activity reduction. With N = doubleToLong(num), item
                    // price 500, diff 200 and comboPrice 1000, timeDis = N*500*200/1000/100 = N.
                    timeDis = doubleToLong(comboSingle.getNum()) * item.getPrice() * diff / comboPrice / 100L;
                }
                // This branch divides by comboPrice only when it is not zero, like the time
                // discount just above it.
                if (comboPrice != 0) {
                    // comboDis is the gap between the dish's own price and its set item price,
                    // scaled by detail price over set price while an activity price applies.
                    comboDis = doubleToLong(comboSingle.getNum()) * (oldPrice - item.getPrice()) * detail.getPrice
                            () / comboPrice / 100L;
                }
            } else {
                //子菜非时价
                comboDis = doubleToLong(comboSingle.getNum()) * (oldPrice - item.getPrice()) / 100L;
            }
        } else if (detail != null && comboFood.getPrice() != 0) {
            //随机子菜
            timeDis = doubleToLong(comboSingle.getNum()) * commodity.getPrice() * diff / comboPrice / 100L;
        }
        // Bit 0x10 of the option flags is set only when VIP handling runs for this sub-dish and is
        // cleared otherwise.
        if (billArg.isVip() && calcMoney && !haveSingleDiscount) {
            //VIP价格
            comboSingle.setOption(comboSingle.getOption() | 0x10);
            if (item != null && billArg.isUseVipPrice()) {
                //子菜VIP价格
                int comboVipPrice = comboFood.getVipPrice();
                // Under an activity price, the VIP figures are scaled by the detail's VIP price
                // over the set's VIP price, and timeDis is recomputed with the set VIP price as
                // divisor, replacing the value worked out above.
                if (detail != null && comboVipPrice != 0) {
                    //子菜时价
                    timeDis = doubleToLong(comboSingle.getNum()) * item.getPrice() * diff / comboVipPrice / 100L;
                    old = doubleToLong(comboSingle.getNum()) * item.getVipPrice() * detail.getVipPrice
                            () / comboVipPrice / 100L;
                    vipDis = doubleToLong(comboSingle.getNum()) * (item.getPrice() - item.getVipPrice()) *
                            detail.getVipPrice() / comboVipPrice / 100L;
                } else {
                    // old is replaced by the item VIP price times the count, so the getNeed amount
                    // no longer feeds the later discounts.
                    old = doubleToLong(comboSingle.getNum()) * item.getVipPrice() / 100L;
                    vipDis = doubleToLong(comboSingle.getNum()) * (item.getPrice() - item.getVipPrice()) / 100L;
                }
                vipPriceDis = vipDis;
                cfd.setVipPriceDiscount(longToFloat(vipPriceDis));
            }
            //VIP折扣
            DisCount vipDiscount = billArg.getVipDiscount();
            // Type 1 VIP discounts are skipped. Only the first detail that matches the food
            // applies: rate 90 on old 2000 gives sd 200 and leaves old at 1800.
            if (vipDiscount != null && vipDiscount.getType() != 1) {
                DisCountDetail[] ddetails = vipDiscount.getDetails();
                if (ddetails != null) {
                    for (int k = 0; k < ddetails.length; k++) {
                        if (checkDiscountDatail(ddetails[k], comboSingle.getFoodId())) {
                            long sd = (100 - ddetails[k].getDiscount()) * old / 100L;
                            vipDis += sd;
                            old -= sd;
                            break;
                        }
                    }
                }
            }
        } else {
            comboSingle.setOption(comboSingle.getOption() & ~0x10);
        }
        // A gifted sub-dish reports its value with the time and set reductions added back onto
        // need.
        giftPrice = comboSingle.isGift() ? need + timeDis + comboDis : 0;
        needMoney = need;

        long dis = old;

        if (billArg.isVip()) {
            vipDiscountValue += vipDis;
            vipPriceDiscount += vipPriceDis;
            cfd.setVipDiscount(longToFloat(vipDis));
            cfd.setVipDiscountDiscount(longToFloat(vipDis - vipPriceDis));
        }
        long partDis = 0;
        long fullDis = 0;
        long singleDis = 0;

        // Single-dish and whole-bill discounts exclude each other. The whole-bill rate uses only
        // its first detail and applies to what is left after the VIP steps, so rate 95 on 1800
        // gives fullDis 90.
        if (haveSingleDiscount) {
            //执行单个菜品优惠
            if (singleDiscountInfo != null) {
                // A set price replaces the amount outright, so singleDis comes out negative when
                // that price is above old.
                if (singleDiscountInfo.isIsPrice()) {
                    //时价优惠
                    long newValue = doubleToLong(comboSingle.getNum()) * singleDiscountInfo
                            .getPrice() / 100L;
                    singleDis = old - newValue;
                    dis = newValue;
                } else {
                    //折扣优惠
                    if (singleDiscountInfo.getDiscount() != 100) {
                        singleDis = (100 - singleDiscountInfo.getDiscount()) * old / 100L;
                        dis -= singleDis;
                    }
                }
            }
        } else {
            if (billArg.getAllDiscount() != null) {
                DisCountDetail[] ddetails = billArg.getAllDiscount().getDetails();
                if (ddetails != null) {
                    //执行整单优惠
                    if (ddetails.length > 0) {
                        //全单折扣
                        fullDis = (100 - ddetails[0].getDiscount()) * dis / 100L;
                        dis -= fullDis;
                    }
                }
            }
        }

        // These fields are added to, so the set totals build up across its sub-dishes; partDis is
        // always zero here.
        remainMoney += dis;
        partDiscount += partDis;
        fullDiscount += fullDis;
        singleDiscount += singleDis;

        comboDiscount += comboDis;
        timeDiscount += timeDis;
        cfd.setPartDiscount(longToFloat(partDis));
        cfd.setFullDiscount(longToFloat(fullDis));
        cfd.setSingleDiscount(longToFloat(singleDis));
        cfd.setComboDiscount(longToFloat(comboDis));
        cfd.setTimeDiscount(longToFloat(timeDis));
        if (!cfd.haveDiscount()) {
            cfd = null;
        }
        comboSingle.setDiscounts(cfd);
        // Commission is worked out only for charged sets.
        if (calcMoney) {
            OrderCalcTool.calcFoodCommission(commodity, comboSingle, context);
        }
    }
}
