/*
 * Works out a bill from an order's set meals and single dishes, then adds the service charge,
 * rounding and coupon allocation. calcPrice runs every set and dish through a calculator and sums
 * their per-item totals into this object's fields. It then derives the service charge from those
 * sums, applies the rounding method, and hands the result to the coupon allocator when coupons are
 * paid. Finally it writes the service charge, rounding and commission back onto the order and
 * returns a BillCalcResult. The sums are never cleared, so a second calcPrice call adds onto the
 * first call's totals.
 */
package com.px.service.table;

import static com.chen.util.LongCalc.doubleToLong;
import static com.chen.util.LongCalc.longToDouble;
import static com.chen.util.LongCalc.longToFloat;
import static com.chen.util.LongCalc.longToInt;

import com.px.client.SingleDiscount;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.GrouponCalc;
import com.px.groupon.calc.ICGroupon;
import com.px.order.ComboOrder;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ServiceCharge;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import java.util.ArrayList;
import java.util.List;

public class JoinTableNewBillCalc {
    private static final String TAG = "JoinTableNewBillCalc";
    /**
     * As a divisor it turns a percentage rate into a share; applied twice as a factor it scales
     * service-charge values by 10000 to match the money totals.
     */
    private static final long INT_100 = 100;

    private final ServerOrder order;
    private final ServerBillArg billArg;

    private final SingleDiscount[] sds;
    private final OrderCalcContext context;

    private long price = 0;
    private long disPrice = 0;
    private long giftPrice = 0;
    private long vipDiscountValue = 0;
    private long fullDiscount = 0;
    private long partDiscount = 0;
    private long singleDiscount = 0;
    private long comboDiscount = 0;
    private long timeDiscount = 0;
    /**
     * Holds time discounts from charged items only; timeDiscount also takes in set time discounts
     * from uncharged sets.
     */
    private long clientTimeDiscount = 0;
    private long serviceCharge = 0;

    private long couponServiceCharge = 0;
    private long couponVipDiscount = 0;
    private long couponPartDiscount = 0;
    private long couponFullDiscount = 0;
    private long couponSingleDiscount = 0;

    public JoinTableNewBillCalc(ServerOrder order, ServerBillArg billArg, OrderCalcContext context) {
        this.order = order;
        this.billArg = billArg;
        this.sds = billArg.getSingleDiscounts();
        this.context = context;
    }

    public BillCalcResult calcPrice(int method, boolean updateFoodDiscount) {
        // Both calls must finish before the service charge reads price and disPrice.
        calcComboFoods(order.getComboFoods());
        calcFoods(order.getFoods());
        //服务费
        ServiceCharge sc = billArg.getSc();
        if (sc != null) {
            switch (sc.getType()) {
                // Percentage of the pre-discount price: rate 10 on price 500000 gives 50000, which
                // is written back to sc.
                case 0:
                    serviceCharge = price * sc.getDiscount() / INT_100;
                    sc.setValue(longToInt(serviceCharge));
                    break;
                case 1:
                // Fixed amounts, scaled by 10000.
                case 3:
                    serviceCharge = sc.getValue() * INT_100 * INT_100;
                    break;
                // Minimum spend charges only the shortfall: value 100 gives 1000000, so with
                // disPrice 700000 the charge is 300000. Math.max keeps it from going below zero.
                case 2:
                    long minMoney = sc.getValue() * INT_100 * INT_100;
                    serviceCharge = Math.max(0, minMoney - disPrice);
                    sc.setValue(longToInt(serviceCharge));
                    break;
                // Unknown types clear both the charge and sc's value.
                default:
                    serviceCharge = 0;
                    sc.setValue(0);
                    break;
            }
        }
        long disEnd = disPrice + serviceCharge - couponServiceCharge;
        long wipeEnd;
        // Only the low two bits of method choose a rounding mode; with both clear, the amount is
        // left as it is.
        if ((method & 0x3) != 0) {
            wipeEnd = BillService.calcWipe(disEnd, method);
        } else {
            wipeEnd = disEnd;
        }

        // wipeEnd - disEnd is positive when rounding raised the total and negative when it lowered
        // it; calcCouponPay handles each sign differently.
        if (billArg.haveCouponPay()) {
            calcCouponPay(order, billArg, serviceCharge, wipeEnd - disEnd, updateFoodDiscount);
        }
        order.setServiceCharge(sc);

        order.setWipeMethod(method);
        order.setWipeMethodwipe(longToFloat(wipeEnd - disEnd));
        order.setWipeMony(billArg.getWipe());
        order.setCommission(null);
        // The final amount also takes off the manual wipe from billArg.
        float wipeEndValue = longToFloat(wipeEnd - doubleToLong(billArg.getWipe()));
        OrderCalcTool.calcTableCommission(order, wipeEndValue);

        float timeDiscountMoney = longToFloat(timeDiscount);
        order.setTimeDiscountMoney(timeDiscountMoney);
        // The price and discounted-price totals include the value of gifted items.
        BillCalcResult billCalcResult = new BillCalcResult(method,
                longToFloat(price + giftPrice),
                longToFloat(disPrice + giftPrice),
                wipeEndValue,
                longToFloat(giftPrice),
                longToFloat(vipDiscountValue),
                longToFloat(partDiscount),
                longToFloat(fullDiscount),
                longToFloat(singleDiscount),
                longToFloat(serviceCharge),
                longToFloat(comboDiscount),
                order.getMinMoney(),
                timeDiscountMoney,
                longToFloat(clientTimeDiscount),
                longToDouble(couponServiceCharge),
                longToDouble(couponVipDiscount),
                longToDouble(couponPartDiscount),
                longToDouble(couponFullDiscount),
                longToDouble(couponSingleDiscount)
        );

        return billCalcResult;
    }

    private void calcFoods(SingleOrder[] singleOrders) {
        if (singleOrders != null) {
            int size = singleOrders.length;
            if (size > 0) {
                // One calculator is reused for every dish. Gift value is added for every dish, and
                // the other totals only for charged ones.
                SingleOrderCalcLong singleOrderCalcLong = new SingleOrderCalcLong(context, billArg, sds);
                for (int i = 0; i < size; i++) {
                    SingleOrder singleOrder = singleOrders[i];
                    if (singleOrder != null) {
                        boolean calcMoney = singleOrderCalcLong.calcSingleOrder(singleOrder);
                        giftPrice += singleOrderCalcLong.giftPrice;
                        if (calcMoney) {
                            price += singleOrderCalcLong.needMoney;
                            vipDiscountValue += singleOrderCalcLong.vipDiscountValue;
                            disPrice += singleOrderCalcLong.remainMoney;
                            clientTimeDiscount += singleOrderCalcLong.timeDiscount;

                            partDiscount += singleOrderCalcLong.partDiscount;
                            fullDiscount += singleOrderCalcLong.fullDiscount;
                            singleDiscount += singleOrderCalcLong.singleDiscount;
                            timeDiscount += singleOrderCalcLong.timeDiscount;
                        }
                    }
                }
            }
        }
    }

    private void calcComboFoods(ComboOrder[] comboOrders) {
        if (comboOrders != null) {
            int size = comboOrders.length;
            if (size > 0) {
                ComboOrderCalcLong comboOrderCalcLong = new NewComboOrderCalcLong(context, billArg, sds);
                for (int i = 0; i < size; i++) {
                    ComboOrder comboOrder = comboOrders[i];
                    if (comboOrder != null) {
                        // A set's time discount goes into timeDiscount even when the set is not
                        // charged, but into clientTimeDiscount only when it is.
                        boolean calcMoney = comboOrderCalcLong.calcComboOrder(comboOrder);
                        giftPrice += comboOrderCalcLong.giftPrice;
                        timeDiscount += comboOrderCalcLong.timeDiscount;

                        if (calcMoney) {
                            price += comboOrderCalcLong.needMoney;
                            vipDiscountValue += comboOrderCalcLong.vipDiscountValue;
                            disPrice += comboOrderCalcLong.remainMoney;
                            clientTimeDiscount += comboOrderCalcLong.timeDiscount;
                            partDiscount += comboOrderCalcLong.partDiscount;
                            fullDiscount += comboOrderCalcLong.fullDiscount;
                            singleDiscount += comboOrderCalcLong.singleDiscount;
                            comboDiscount += comboOrderCalcLong.comboDiscount;
                        }
                    }
                }
            }
        }
    }

    private void calcCouponPay(ServerOrder order, ServerBillArg billArg, long serviceChargeValue, long systemWipe,
                               boolean updateFoodDiscount) {
        // Each coupon pay is tagged with itself and passed to the allocator as an ICGroupon.
        List<ICGroupon> checkedGroupons = new ArrayList<ICGroupon>();
        Pay[] pays = billArg.getPays();
        for (int i = 0; i < pays.length; i++) {
            Pay pay = pays[i];
            if (pay.isCoupon()) {
                pay.setTag(pay);
                checkedGroupons.add(pay);
            }
        }
        GrouponCalc grouponCalc = GrouponCalc.getGrouponCalc(order, checkedGroupons);
        // Rounding up is added to the service-charge amount, while rounding down is counted as
        // money paid by other means.
        if (systemWipe > 0) {
            serviceChargeValue += systemWipe;
        }
        // The manual wipe plus the pay amounts for methods 9, 7 and 6 are passed to the allocator
        // as other payment money.
        long otherPayMoney = doubleToLong(billArg.getWipe() + billArg.getPayMoney(9) +
                billArg.getPayMoney(7) + billArg.getPayMoney(6));
        if (systemWipe < 0) {
            otherPayMoney -= systemWipe;
        }
        grouponCalc.setOtherPayMoney(otherPayMoney);
        grouponCalc.setServiceCharge(serviceChargeValue, billArg.getSc());

        CalcFood[] foods = grouponCalc.allocate();
        // After allocation, each coupon pay's amounts are updated from the per-food results.
        for (int i = 0; i < pays.length; i++) {
            Pay pay = pays[i];
            if (pay.isCoupon()) {
                OrderCalcTool.updateMoney(foods, pay);
            }
        }
    }

}
