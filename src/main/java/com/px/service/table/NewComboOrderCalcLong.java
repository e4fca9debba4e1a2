/*
 * Prices one combo for the bill. It sums the combo's dishes at their own prices, takes the combo
 * price from ComboFoodPriceCalc, and records the saving and any time discount. It then applies the
 * member, instant, part and whole-order discounts in that order, each to what the previous step
 * left in remainMoney. Results stay in fields inherited from ComboOrderCalcLong, which NewBillCalc
 * reads after each combo, and the 0x10 option bit marks the combo and its dishes as member-priced.
 */
package com.px.service.table;

import com.chen.util.LongCalc;
import com.px.client.SingleDiscount;
import com.px.food.ComboFood;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

public class NewComboOrderCalcLong extends ComboOrderCalcLong {

    private static final String TAG = "NewComboOrderCalcLong";

    private final ComboFoodPriceCalc comboFoodPriceCalc;
    /**
     * Combo price times quantity after any time discount; it becomes needMoney and the starting
     * remainMoney.
     */
    private long comboNeedMoney;// 组合菜原始金额
    /**
     * Sum of the dishes at their own prices; reset at the start of each doCalc.
     */
    private long foodNeedMoney;// 菜原始金额

    public NewComboOrderCalcLong(OrderCalcContext context, ServerBillArg billArg,
            SingleDiscount[] singleDiscounts) {
        super(context, billArg, singleDiscounts);
        this.comboFoodPriceCalc = new ComboFoodPriceCalc();

    }

    /** 处理套餐 */
    @Override
    protected void doCalc(ComboOrder comboOrder, boolean calcMoney) {
        /** ------ 套餐即时打折 ------ */
        SingleDiscount singleDiscountInfo = getSingleDiscount(
                comboOrder.getDetailId());

        // A price-type instant discount always counts; a percentage one counts only when it is not
        // 100.
        boolean haveSingleDiscount = false;
        boolean priceSingleDiscount = false;
        if (singleDiscountInfo != null) {
            if (singleDiscountInfo.isIsPrice()) {
                haveSingleDiscount = true;
                priceSingleDiscount = true;
            } else {
                if (singleDiscountInfo
                        .getDiscount() != 100) {
                    haveSingleDiscount = true;
                } else {
                    haveSingleDiscount = false;
                }
            }
        }

        boolean vip;
        if (billArg.isVip() && calcMoney && !priceSingleDiscount) {// 价格折扣和会员折扣不能同时存在
            // The 0x10 bit is set on the combo and on each dish when member discounts apply and is
            // cleared otherwise, so a flag left from an earlier calculation does not survive.
            comboOrder.setOption(comboOrder.getOption() | 0x10);
            vip = true;
        } else {
            comboOrder.setOption((comboOrder.getOption() & ~0x10));
            vip = false;
        }

        foodNeedMoney = 0;
        long comboNum = LongCalc.doubleToLong(comboOrder.getNum());

        /** ----------- 套餐内单一菜的会员标记和原始金额 -------------- */
        SingleOrder[] details = comboOrder.getDetails();
        if (details != null && details.length > 0) {
            for (int i = 0; i < details.length; i++) {
                SingleOrder comboSingle = details[i];
                if (comboSingle != null) {
                    if (vip) { // 开台折扣
                        comboSingle
                                .setOption(comboSingle.getOption() | 0x10);
                    } else {
                        comboSingle.setOption(
                                comboSingle.getOption() & ~0x10);
                    }

                    long num = LongCalc.doubleToLong(comboSingle.getNum());
                    foodNeedMoney += getNeedMoney(comboSingle, num, comboNum);
                }
            }
        }

        // A gift combo's gift money is the full value of its dishes, not the combo price.
        giftPrice = comboOrder.isGift() ? foodNeedMoney
                : 0;

        long comboPrice = comboFoodPriceCalc.calcComboPrice(comboOrder);
        /** -------------时段折扣---------- */
        FoodActivityDetail foodActivityDetail = comboOrder
                .getFoodActivityDetail();
        if (foodActivityDetail != null) {
            // Time-discount price gap scaled by 10000; e.g. combo price 3000 and activity price
            // 2500 give 5000000, negated to -5000000 when the price type is 2.
            long timeDiffPrice = 10000L * comboOrder.getComboInfo().getPrice()
                    - 10000L * foodActivityDetail.getPrice();
            if (comboOrder.getComboInfo().getPriceType() == 2) {
                timeDiffPrice = -timeDiffPrice;
            }
            timeDiscount = timeDiffPrice * LongCalc.doubleToLong(comboOrder
                    .getNum()) / 1000000L;

            comboNeedMoney = (comboPrice - timeDiffPrice) * comboNum
                    / 1000000L;
            // The combo saving leaves out the part already counted as time discount, so that
            // amount is not counted twice.
            comboDiscount = foodNeedMoney - comboNeedMoney - timeDiscount;
        } else {
            comboNeedMoney = comboPrice * comboNum / 1000000L;
            comboDiscount = foodNeedMoney - comboNeedMoney;
        }
        needMoney = comboNeedMoney;
        remainMoney = comboNeedMoney;// 如果没有折扣，则可用金额最多
        // Order matters because each later discount is a percentage of what the previous one left,
        // e.g. 1000000 at member rate 90 leaves 900000, and a whole-order rate of 95 then takes
        // 45000 more.
        if (vip) {// 处理套餐vip折扣
            calcVipCombo(comboOrder, foodActivityDetail);
        }

        if (haveSingleDiscount && singleDiscountInfo != null) {
            calcSingleDiscount(comboOrder, singleDiscountInfo);
        }

        calcPartDiscount(comboOrder);
        calcFullDiscount();

        onCalcEnd(comboOrder);

    }

    /**
     * A dish's value inside the combo: the base price comes from the specification if present,
     * else from the food info. SingleOrder.getPrice then prices it with its practices and its
     * quantity per combo, and the result is multiplied by num and divided by 100.
     */
    private long getNeedMoney(SingleOrder singleOrder, long num, long comboNum) {

        FoodSpecification specification = singleOrder.getSpecification();
        long basePrice = specification == null
                ? singleOrder.getFoodInfo().getPrice() : specification
                        .getPrice();
        long newPrice = SingleOrder.getPrice(singleOrder.getPractices(),
                (int) basePrice, false,
                singleOrder.getNum() * num / comboNum);

        return newPrice * num / 100L;
    }

    private void calcVipCombo(ComboOrder comboOrder,
            FoodActivityDetail foodActivityDetail) {
        ComboFood comboFood = comboOrder.getComboInfo();
        // With member prices, the normal-to-member price gap, taken from the time activity when
        // one applies, is taken off per combo quantity before any percentage member discount.
        if (billArg.isUseVipPrice()) {// 会员价
            int priceDiff;
            if (foodActivityDetail == null) {
                priceDiff = comboFood.getPrice() - comboFood.getVipPrice();
            } else {
                priceDiff = foodActivityDetail.getPrice()
                        - foodActivityDetail.getVipPrice();
            }
            if (comboFood.getPriceType() == 2) {
                priceDiff = -priceDiff;
            }
            vipPriceDiscount = vipDiscountValue = LongCalc
                    .doubleToLong(comboOrder.getNum()) * priceDiff
                    / 100L;
            remainMoney -= vipPriceDiscount;
        }
        DisCount vipDiscount = billArg.getVipDiscount();
        if (vipDiscount != null) {
            DisCountDetail[] ddetails = vipDiscount.getDetails();
            if (ddetails != null) {
                // break stops at the first detail matching the combo's food, so at most one member
                // percentage is applied.
                for (int k = 0; k < ddetails.length; k++) {
                    if (checkDiscountDatail(ddetails[k],
                            comboOrder.getFoodId())) {
                        long discountMoney = (100
                                - ddetails[k].getDiscount()) * remainMoney
                                / 100L;
                        vipDiscountValue += discountMoney;
                        remainMoney -= discountMoney;
                        break;
                    }
                }
            }
        }
    }

    private void calcSingleDiscount(ComboOrder comboOrder,
            SingleDiscount singleDiscountInfo) {
        // A fixed instant price replaces remainMoney with quantity times that price over 100, and
        // singleDiscount is what that removed, negative if the new amount is higher; a percentage,
        // e.g. 80 on 500000, takes 100000.
        if (singleDiscountInfo.isIsPrice()) {
            long newValue = LongCalc.doubleToLong(comboOrder.getNum())
                    * singleDiscountInfo.getPrice() / 100;
            singleDiscount = remainMoney - newValue;
            remainMoney = newValue;
        } else {
            if (singleDiscountInfo
                    .getDiscount() != 100) {
                singleDiscount = (100
                        - singleDiscountInfo.getDiscount()) * remainMoney
                        / 100L;
                remainMoney -= singleDiscount;
            }
        }
    }

    private void calcFullDiscount() {
        if (billArg.getAllDiscount() != null) {
            DisCountDetail[] ddetails = billArg.getAllDiscount().getDetails();
            if (ddetails != null && ddetails.length > 0) {
                // Only the first detail of the whole-order discount is used, and it is not checked
                // against the food.
                fullDiscount = (100
                        - ddetails[0].getDiscount()) * remainMoney
                        / 100L;
                remainMoney -= fullDiscount;
            }
        }
    }

    private void calcPartDiscount(ComboOrder comboOrder) {
        DisCount[] partDiscounts = billArg.getPartDiscounts();
        if (partDiscounts != null) {
            // Each part discount applies its first detail matching the food, compounding on the
            // running remainder; e.g. 90 then 80 on 1000000 take 100000 and 180000, leaving 720000
            // with partDiscount 280000.
            long remain = remainMoney;
            long partDis = 0;
            for (int j = 0; j < partDiscounts.length; j++) {
                DisCountDetail[] details = partDiscounts[j].getDetails();
                if (details != null) {
                    for (int k = 0; k < details.length; k++) {
                        if (checkDiscountDatail(details[k],
                                comboOrder.getFoodId())) {
                            long pd = (100
                                    - details[k].getDiscount()) * remain
                                    / 100L;
                            partDis += pd;
                            remain -= pd;
                            break;
                        }
                    }
                }
                // These are overwritten after every discount, so the values after the last one
                // stand.
                partDiscount = partDis;
                remainMoney = remain;
            }

        }
    }
}
