/*
 * Works out the amount to pay and the discounts for one order line as long amounts, using LongCalc
 * to convert to and from float. Running totals live in instance fields, so calls on one instance
 * must not overlap. A call resets the fields, applies the time-limited price, then VIP pricing,
 * then either a per-line override or the bill's part and full discounts. The results are written
 * into the line's FoodDiscount before commission is computed.
 */
package com.px.service.table;

import com.chen.util.LongCalc;
import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.FoodDiscount;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import java.math.BigDecimal;

public class SingleOrderCalcLong {
    /**
     * Percent base: a discount rate of 100 leaves the amount unchanged, and an amount of quantity
     * times price is divided by this.
     */
    protected static final long INT_100 = 100L;

    protected final OrderCalcContext context;

    private static final String TAG = SingleOrderCalcLong.class.getSimpleName();

    protected final ServerBillArg billArg;
    /**
     * Each discount step reads this and lowers it, so the order of the steps decides the final
     * amount.
     */
    protected long remainMoney;// 剩余金额
    /**
     * The line's amount from getNeed before any discount; calcVip does not change it, so it stays
     * available for pricing gifts.
     */
    protected long needMoney;
    protected long vipDiscountValue;// 会员优惠
    protected long vipPriceDiscount;// 会员价优惠
    protected long singleDiscount;// 单品折扣
    protected long timeDiscount;// 限时折扣
    protected long fullDiscount;// 全单折扣
    protected long partDiscount;// 部分折扣
    protected long giftPrice;// 赠菜价格
    /**
     * Per-line overrides looked up by detail id; null means there are none.
     */
    private final SingleDiscount[] singleDiscounts;

    public SingleOrderCalcLong(OrderCalcContext context, ServerBillArg billArg, SingleDiscount[] singleDiscounts) {
        this.context = context;
        this.billArg = billArg;
        this.singleDiscounts = singleDiscounts;
    }

    /**
     * 单个计算 除会员按总价
     */
    public boolean calcSingleOrder(SingleOrder detail) {
        // Returns true only when the line is charged, meaning it is neither cancelled nor a gift;
        // either way the line's discounts and VIP bit are updated.
        final Commodity commodity = detail.getFoodInfo();
        FoodDiscount fd = OrderCalcTool.initDiscount(detail.getDiscounts());
        // Every accumulator is reset here because the fields still hold the previous line's
        // figures.
        remainMoney = getNeed(detail);
        needMoney = remainMoney;
        vipDiscountValue = 0;// 会员优惠
        vipPriceDiscount = 0;// 会员价优惠
        singleDiscount = 0;
        timeDiscount = 0;// 限时折扣
        fullDiscount = 0;// 全单折扣
        partDiscount = 0;// 部分折扣
        //限时折扣
        FoodActivityDetail foodActivityDetail = detail.getFoodActivityDetail();
        // A time-limited activity price only counts when there is no specification or the
        // specification is the default one.
        if (detail.getSpecification() != null){
            if (!detail.getSpecification().isDefault()){
                foodActivityDetail = null;
            }
        }
        if (foodActivityDetail != null) {
            // The time discount is quantity times the gap between the specification price and the
            // activity price; it is only recorded, and remainMoney is not reduced by it here.
            timeDiscount = LongCalc.doubleToLong(detail.getNum()) * (detail.getSpecificationPrice() - foodActivityDetail.getPrice()) / INT_100;
        }
        // 单品折扣
        SingleDiscount sd = getSingleDiscount(detail.getDetailId());
        boolean isDiscountSingle = false;
        boolean priceSingleDiscount = false;// 单品折扣调价
        // A price override always counts as a single discount and also blocks VIP handling; a rate
        // override of exactly 100 is ignored, so the line falls through to the part and full
        // discounts.
        if (sd != null) {
            if (sd.isIsPrice()) {
                isDiscountSingle = true;
                priceSingleDiscount = true;
            } else {
                if (sd.getDiscount() != 100) {
                    isDiscountSingle = true;
                } else {
                    isDiscountSingle = false;
                }
            }
        }
        // Gifts, cancelled lines and price overrides skip VIP handling, but bit 0x10 of the option
        // still mirrors whether the bill is a VIP bill.
        if (billArg.isVip() && !detail.isGift() && !detail.isCancel() && !priceSingleDiscount) {// 是会员
            calcVip(detail, fd);
        } else {
            detail.setOption(billArg.isVip() ? detail.getOption() | 0x10 : detail.getOption() & ~0x10);
        }
        // 赠菜
        giftPrice = detail.isGift() ? (needMoney + timeDiscount) : 0;// 赠菜按原价 会员无优惠

        // The single discount and the part and full discounts exclude each other: a line with an
        // override gets neither bill-level discount.
        if (isDiscountSingle && sd != null) {// 单品折扣有这道菜
            calcSingleDiscount(detail, sd);
        } else {
            calcPartDiscount(detail);// 部分折扣
            calcFullDiscount(detail);// 全单折扣
        }
        if (billArg.isVip()&&!priceSingleDiscount) {// 是会员
            // The second value is only the rate-based share, which is the total VIP discount minus
            // the VIP price saving.
            fd.setVipDiscount(LongCalc.longToFloat(vipDiscountValue));
            fd.setVipDiscountDiscount(LongCalc.longToFloat(vipDiscountValue-vipPriceDiscount));
        }
        fd.setPartDiscount(LongCalc.longToFloat(partDiscount));
        fd.setFullDiscount(LongCalc.longToFloat(fullDiscount));
        fd.setSingleDiscount(LongCalc.longToFloat(singleDiscount));
        fd.setTimeDiscount(LongCalc.longToFloat(timeDiscount));
        // An empty discount object is dropped, so lines without any discount carry null.
        if (!fd.haveDiscount()) {
            fd = null;
        }
        detail.setDiscounts(fd);

        // Commission is computed after the final discounts are stored on the line.
        OrderCalcTool.calcFoodCommission(commodity, detail, context);
        return !detail.isCancel() && !detail.isGift();// 是否收钱
    }

    /**
     * 单个计算 除会员按总价（按订单判断是否并桌）
     */
    public boolean calcSingleOrder(SingleOrder detail, ServerOrder order) {
        // Same steps as the overload above, except that the order is passed to calcVip so weighed
        // food on joined tables gets its VIP price from the per-table quantity.
        final Commodity commodity = detail.getFoodInfo();
        FoodDiscount fd = OrderCalcTool.initDiscount(detail.getDiscounts());
        remainMoney = getNeed(detail);
        needMoney = remainMoney;
        vipDiscountValue = 0;// 会员优惠
        vipPriceDiscount = 0;// 会员价优惠
        singleDiscount = 0;
        timeDiscount = 0;// 限时折扣
        fullDiscount = 0;// 全单折扣
        partDiscount = 0;// 部分折扣
        //限时折扣
        FoodActivityDetail foodActivityDetail = detail.getFoodActivityDetail();
        if (detail.getSpecification() != null){
            if (!detail.getSpecification().isDefault()){
                foodActivityDetail = null;
            }
        }
        if (foodActivityDetail != null) {
            timeDiscount = LongCalc.doubleToLong(detail.getNum()) * (detail.getSpecificationPrice() - foodActivityDetail.getPrice()) / INT_100;
        }
        // 单品折扣
        SingleDiscount sd = getSingleDiscount(detail.getDetailId());
        boolean isDiscountSingle = false;
        boolean priceSingleDiscount = false;// 单品折扣调价
        if (sd != null) {
            if (sd.isIsPrice()) {
                isDiscountSingle = true;
                priceSingleDiscount = true;
            } else {
                if (sd.getDiscount() != 100) {
                    isDiscountSingle = true;
                } else {
                    isDiscountSingle = false;
                }
            }
        }
        if (billArg.isVip() && !detail.isGift() && !detail.isCancel() && !priceSingleDiscount) {// 是会员
            calcVip(detail, fd, order);
        } else {
            detail.setOption(billArg.isVip() ? detail.getOption() | 0x10 : detail.getOption() & ~0x10);
        }
        // 赠菜
        giftPrice = detail.isGift() ? (needMoney + timeDiscount) : 0;// 赠菜按原价 会员无优惠

        if (isDiscountSingle && sd != null) {// 单品折扣有这道菜
            calcSingleDiscount(detail, sd);
        } else {
            calcPartDiscount(detail);// 部分折扣
            calcFullDiscount(detail);// 全单折扣
        }
        if (billArg.isVip()&&!priceSingleDiscount) {// 是会员
            fd.setVipDiscount(LongCalc.longToFloat(vipDiscountValue));
            fd.setVipDiscountDiscount(LongCalc.longToFloat(vipDiscountValue-vipPriceDiscount));
        }
        fd.setPartDiscount(LongCalc.longToFloat(partDiscount));
        fd.setFullDiscount(LongCalc.longToFloat(fullDiscount));
        fd.setSingleDiscount(LongCalc.longToFloat(singleDiscount));
        fd.setTimeDiscount(LongCalc.longToFloat(timeDiscount));
        if (!fd.haveDiscount()) {
            fd = null;
        }
        detail.setDiscounts(fd);

        OrderCalcTool.calcFoodCommission(commodity, detail, context);
        return !detail.isCancel() && !detail.isGift();// 是否收钱
    }

    /**
     * For a rate, 5000 at 80 gives 20 * 5000 / 100 = 1000 off and leaves 4000. For a price
     * override, the new amount is quantity times the override price, and the discount is whatever
     * that saves against remainMoney; it is negative if the override is higher.
     */
    private void calcSingleDiscount(SingleOrder detail, SingleDiscount sd) {
        // These locals shadow the fields of the same name, and the fields are written only at the
        // end.
        long needMoney = remainMoney;
        long singleDiscount = needMoney;

        if (sd.isIsPrice()) {// 调价 不考虑折上折
            needMoney = LongCalc.doubleToLong(detail.getNum()) * sd.getPrice() / INT_100;
            singleDiscount -= needMoney;
        } else {
            if (sd.getDiscount() != 100) {
                singleDiscount = (INT_100 - sd.getDiscount()) * remainMoney / INT_100;
                needMoney -= singleDiscount;
            }
        }
        remainMoney = needMoney;
        this.singleDiscount = singleDiscount;
    }

    /**
     * Each DisCount adds at most its first matching detail, and the rates compound on what is
     * left. For 90 then 80 on 1000, 100 and then 180 come off, partDiscount is 280 and 720 is
     * left. With no part discounts, partDiscount keeps its reset value of zero.
     */
    private void calcPartDiscount(SingleOrder detail) {
        DisCount[] discounts = billArg.getPartDiscounts();
        if (discounts != null) {
            long needMoney = remainMoney;
            long discountMoney = 0;
            for (int i = 0; i < discounts.length; i++) {
                DisCountDetail[] details = discounts[i].getDetails();
                if (details != null) {
                    for (int j = 0; j < details.length; j++) {
                        if (checkDiscountDatail(details[j], detail.getFoodId())) {
                            // Integer division truncates, so the fractional part of each cut stays
                            // in the amount to pay.
                            long disNum = (INT_100 - details[j].getDiscount()) * needMoney / INT_100;
                            discountMoney += disNum;
                            needMoney -= disNum;
                            break;
                        }
                    }
                }
            }
            this.partDiscount = discountMoney;
            remainMoney = needMoney;
        }
    }

    private void calcFullDiscount(SingleOrder detail) {
        // Only the first detail is used, with no food match check, and it applies to what is left
        // after the part discounts: 720 at 95 loses 36, leaving 684.
        if (billArg.getAllDiscount() != null) {
            DisCountDetail[] details = billArg.getAllDiscount().getDetails();
            if (details != null && details.length > 0) {
                long disNum = (INT_100 - details[0].getDiscount()) * remainMoney / INT_100;
                fullDiscount = disNum;
                remainMoney -= disNum;
            }
        }
    }

    /**
     * Sets the VIP bit, applies the VIP price when allowed, then lets the first matching VIP rate
     * cut what remains and adds that cut to the VIP discount.
     */
    private void calcVip(SingleOrder detail, FoodDiscount fd) {
        final Commodity commodity = detail.getFoodInfo();
        detail.setOption(detail.getOption() | 0x10);
        if (commodity != null && !commodity.isRealTime() && detail.getPriceChangeInfo() == null && billArg.isUseVipPrice()) {// 实时沽清商品无会员价
            int price = detail.getRealPrice();
            int vipPrice = detail.getRealVipPrice();
            // This replaces the getNeed amount outright rather than subtracting from it, and the
            // whole saving is recorded as both the VIP discount and the VIP price discount.
            remainMoney = LongCalc.doubleToLong(detail.getNum()) * vipPrice / INT_100;
            this.vipDiscountValue = this.vipPriceDiscount = LongCalc.doubleToLong(detail.getNum()) * (price - vipPrice) / INT_100;
            fd.setVipPriceDiscount(LongCalc.longToFloat(vipPriceDiscount));
        }

        // The rate applies after the VIP price: 4000 at 90 adds 400 to the VIP discount and leaves
        // 3600.
        if (billArg.getVipDiscount() != null) {
            DisCountDetail[] details = billArg.getVipDiscount().getDetails();
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    if (checkDiscountDatail(details[i], detail.getFoodId())) {
                        long disNum = (INT_100 - details[i].getDiscount()) * remainMoney / INT_100;
                        vipDiscountValue += (disNum);
                        remainMoney -= disNum;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 计算会员价（并桌时称重商品按桌数分摊数量取会员价）
     */
    private void calcVip(SingleOrder detail, FoodDiscount fd, ServerOrder order) {
        final Commodity commodity = detail.getFoodInfo();
        detail.setOption(detail.getOption() | 0x10);
        if (commodity != null && !commodity.isRealTime() && detail.getPriceChangeInfo() == null && billArg.isUseVipPrice()) {// 实时沽清商品无会员价
            // The table count is the number of table names on a joined order, and 1 otherwise.
            int tablesize = 1;
            if (order != null && order.isJoinTable()) {
                tablesize = order.getJoinTableInfo().getTableNames().length;
            }
            float num = detail.getNum();
            int price = detail.getRealPrice();
            // For weighed food on a joined order, the quantity is divided by the table count only
            // while getRealVipPrice is read; for example, 3 units over 3 tables is looked up as 1.
            // The full quantity is restored before any amount is computed.
            if(order!=null &&  order.isJoinTable() && detail.getFoodInfo().isWeight()){
                detail.setNum(num/tablesize);
            }
            int vipPrice = detail.getRealVipPrice();
            detail.setNum(num);
            remainMoney = LongCalc.doubleToLong(detail.getNum()) * vipPrice / INT_100;
            this.vipDiscountValue = this.vipPriceDiscount = LongCalc.doubleToLong(detail.getNum()) * (price - vipPrice) / INT_100;
            fd.setVipPriceDiscount(LongCalc.longToFloat(vipPriceDiscount));
        }

        if (billArg.getVipDiscount() != null) {
            DisCountDetail[] details = billArg.getVipDiscount().getDetails();
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    if (checkDiscountDatail(details[i], detail.getFoodId())) {
                        long disNum = (INT_100 - details[i].getDiscount()) * remainMoney / INT_100;
                        vipDiscountValue += disNum;
                        remainMoney -= disNum;
                        break;
                    }
                }
            }
        }
    }


    /**
     * String.valueOf gives the short decimal text of the float rather than the exact binary
     * expansion that new BigDecimal(float) would, and toPlainString keeps exponent notation out of
     * the text passed to LongCalc with 6.
     */
    protected static long getNeed(SingleOrder bean) {
        return LongCalc.floatStringToLong(new BigDecimal(String.valueOf(bean.getNeed())).toPlainString(), 6);
    }


    /**
     * Linear search in which the first entry with an equal detail id wins; returns null when the
     * array is null or nothing matches.
     */
    protected SingleDiscount getSingleDiscount(String detailId) {
        if (singleDiscounts != null) {
            for (int i = 0; i < singleDiscounts.length; i++) {
                SingleDiscount s = singleDiscounts[i];
                if (s.getDetailId().equals(detailId)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Type 0 covers every food, 1 covers the same food type as the detail id, 2 the same food
     * style, and 3 the same food id; types 1 and 2 fail when the context cannot find the food.
     */
    protected boolean checkDiscountDatail(DisCountDetail detail, String foodId) {
        boolean result = false;
        switch (detail.getType()) {

            case 0:// 所有
                result = true;
                break;
            case 1:
                Food food = context.findFoodById(foodId);
                if (food != null && food.getFoodType().equals(detail.getId())) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 2:
                Food food2 = context.findFoodById(foodId);
                if (food2 != null && food2.getFoodStyle().equals(detail.getId())) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 3:
                result = foodId.equals(detail.getId());
                break;
            // Any other type matches nothing, though option 1 below then turns that into a match.
            default:
                break;
        }
        // 选项为1时取反
        if (detail.getOption() == 1) {
            if (!result) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

}
