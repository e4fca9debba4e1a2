/*
 * Computes a table order's bill. Per-dish and per-combo amounts are summed into the long totals
 * held in the fields. A service charge and a wipe (rounding) are then applied to the discounted
 * total, and coupon payments are allocated across the foods. The results are written back onto the
 * order and returned as a BillCalcResult. Both calcPrice overloads run calcComboFoods and
 * calcFoods first, and the fields are only ever added to and never reset, so a second calcPrice on
 * the same instance would count every food again.
 */
package com.px.service.table;

import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.px.client.SingleDiscount;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.GrouponCalc;
import com.px.groupon.calc.ICGroupon;
import com.px.order.ComboOrder;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import java.util.ArrayList;
import java.util.List;

public class NewBillCalc {
    private static final String TAG = "NewBillCalc";
    private static final long INT_100 = 100L;

    /**
     * Undiscounted total of the dishes and combos counted as payable; gift money is kept apart in
     * giftPrice.
     */
    private long price = 0;
    /**
     * Total left after all per-food discounts; the service charge, wipe and coupon allocation are
     * based on it.
     */
    private long disPrice = 0;
    private long giftPrice = 0;
    private long vipDiscountValue = 0;
    private long fullDiscount = 0;
    private long partDiscount = 0;
    private long singleDiscount = 0;
    private long comboDiscount = 0;
    /**
     * Both time totals take the payable dishes' time discounts, but timeDiscount also takes every
     * combo's time discount even when the combo is not payable, while clientTimeDiscount only
     * takes payable ones.
     */
    private long timeDiscount = 0;
    private long clientTimeDiscount = 0;
    private long serviceCharge = 0;
    private long couponServiceCharge = 0;// 优惠券消费的服务费
    private long couponVipDiscount = 0;// 优惠券消费的开台折扣
    private long couponPartDiscount = 0;// 优惠券消费的部分折扣
    private long couponFullDiscount = 0;// 优惠券消费的全单折扣
    private long couponSingleDiscount = 0;// 优惠券消费的即时折扣

    private final ServerOrder order;
    private final ServerBillArg billArg;
    private final OrderCalcContext context;
    private final SingleDiscount[] singleDiscounts;

    /**
     * The single discounts are read from billArg once here and shared with every dish and combo
     * calculator created later.
     */
    public NewBillCalc(ServerOrder order, ServerBillArg billArg,
            OrderCalcContext context) {
        this.order = order;
        this.billArg = billArg;
        this.singleDiscounts = billArg.getSingleDiscounts();
        this.context = context;
    }

    /**
     * 计算账单金额
     *
     * @param method 抹零方式
     * @param updateFoodDiscount
     * @return 计算结果
     */
    public BillCalcResult calcPrice(int method, boolean updateFoodDiscount) {
        // Combos and dishes must be totalled before the service charge, because the rate and
        // minimum-spend cases read price and disPrice.
        calcComboFoods(order.getComboFoods());// 给套餐菜
        calcFoods(order.getFoods());
        /*-----------------------------------------付款状态------------------------------------------------------*/
        ServiceCharge sc = billArg.getSc();
        if (sc != null) {// 服务费
            // Types 1 and 3 use sc's value as a fixed amount, and any unlisted type zeroes both
            // the charge and sc's value.
            switch (sc.getType()) {
                case 0:// 比率
                    // Rate on the undiscounted price, e.g. price 500000 at rate 10 gives 50000.
                    serviceCharge = price * sc.getDiscount() / INT_100;
                    // The result is stored on sc as an int and read back, so serviceCharge matches
                    // what sc holds after that conversion.
                    sc.setValue(LongCalc.longToInt(serviceCharge));
                    serviceCharge = sc.getValue() * 10000L;
                    break;
                case 1:
                case 3:
                    serviceCharge = sc.getValue() * 10000L;
                    break;
                case 2:// 消费金额
                    // Minimum spend: sc's value is scaled by 10000 to compare with disPrice, and
                    // only the shortfall is charged, floored at zero; e.g. value 300 gives
                    // 3000000, so disPrice 2500000 yields 500000, while any disPrice above 3000000
                    // yields 0.
                    long minMoney = sc.getValue() * 10000L;// 消费金额
                    serviceCharge = Math.max(0, minMoney - disPrice);
                    sc.setValue(LongCalc.longToInt(serviceCharge));
                    break;
                default:
                    serviceCharge = 0;
                    sc.setValue(0);
            }
        }

        long disEnd = disPrice + serviceCharge - couponServiceCharge;// 折后金额加服务费
        long wipeEnd = disEnd;
        /*-----------------------------------------抹零------------------------------------------------------*/
        if ((method & 3) != 0) {
            // Only the low two bits of method select a wipe; e.g. method 5 gives 5 & 3 = 1 so
            // calcWipe runs, while method 4 gives 0 and wipeEnd stays equal to disEnd.
            wipeEnd = BillService.calcWipe(disEnd, method);
        }

        // The signed wipe difference is passed so calcCouponPay can treat a round-up as extra
        // charge and a round-down as money already covered.
        if (billArg.haveCouponPay()) {// 有固定金额的抵用券，记录抵用券消费的金额
            calcCouponPay(order, billArg, serviceCharge, wipeEnd - disEnd,
                    updateFoodDiscount);
        }

        /*-----------------------------------------结算------------------------------------------------------*/

        order.setServiceCharge(sc);
        order.setWipeMethod(method);
        // The automatic wipe is saved as a signed difference, negative when the total was rounded
        // down; the manual wipe from billArg is stored separately.
        order.setWipeMethodwipe(LongCalc.longToFloat(wipeEnd - disEnd));
        order.setWipeMony(billArg.getWipe());

        // The old table commission is cleared first, so an order whose table has no commission
        // settings ends up with none.
        order.setCommission(null);
        // Amount actually due: the wiped total minus the manual wipe, which is also the base for
        // the table commission.
        float wipeEndValue = LongCalc
                .longToFloat(wipeEnd - LongCalc.doubleToLong(billArg.getWipe()));
        OrderCalcTool.calcTableCommission(order, wipeEndValue);
        float timeDiscountMoney = LongCalc.longToFloat(timeDiscount);
        order.setTimeDiscountMoney(timeDiscountMoney);

        // 外卖计算中添加外卖打包费和配送费
        long mealMoney = 0;
        long sendMoney = 0;
        // For takeaway orders, packing and delivery money is scaled by NumTool.INT_100 and 10000
        // before being added to the totals.
        if (order.isOut()) {
            mealMoney = NumTool.INT_100(order.getOutOrderSimpleInfo().getMealMoney())
                    * 10000L;
            sendMoney = NumTool.INT_100(order.getOutOrderSimpleInfo().getSendMoney())
                    * 10000L;
        }
        long outMealAndSendMoney = mealMoney + sendMoney;

        // Packing and delivery money enters the undiscounted, discounted and due amounts but not
        // the service charge or wipe, which were already computed.
        return new BillCalcResult(method,
                LongCalc.longToFloat(
                        price + giftPrice + outMealAndSendMoney),// 未折扣的价格
                LongCalc.longToFloat(disPrice + giftPrice + outMealAndSendMoney),// 折扣价格
                wipeEndValue + LongCalc.longToFloat(outMealAndSendMoney), LongCalc.longToFloat(giftPrice),// 本次赠送的菜金额
                LongCalc.longToFloat(vipDiscountValue), LongCalc.longToFloat(partDiscount),
                LongCalc.longToFloat(fullDiscount), LongCalc.longToFloat(singleDiscount),
                LongCalc.longToFloat(serviceCharge), LongCalc.longToFloat(comboDiscount), order.getMinMoney(),
                timeDiscountMoney, LongCalc.longToFloat(clientTimeDiscount),
                LongCalc.longToDouble(couponServiceCharge),
                LongCalc.longToDouble(couponVipDiscount),
                LongCalc.longToDouble(couponPartDiscount),
                LongCalc.longToDouble(couponFullDiscount),
                LongCalc.longToDouble(couponSingleDiscount));
    }

    /**
     * 计算账单金额，并扣除服务费项目的金额
     *
     * @param method 抹零方式
     * @param updateFoodDiscount
     * @param serviceList 服务费项目
     * @return 计算结果
     */
    public BillCalcResult calcPrice(int method, boolean updateFoodDiscount,
            ArrayList<ClientServiceCharge> serviceList) {
        calcComboFoods(order.getComboFoods());// 给套餐菜
        calcFoods(order.getFoods());
        /*-----------------------------------------付款状态------------------------------------------------------*/
        ServiceCharge sc = billArg.getSc();
        // Sum of every service item's RValue; serviceList must not be null, and an empty list
        // gives 0, which deducts nothing below.
        long itemminmoney = 0;
        for (ClientServiceCharge item : serviceList) {
            itemminmoney += item.getRValue();
        }
        if (sc != null) {// 服务费
            switch (sc.getType()) {
                case 0:// 比率
                    // Unlike the other overload, the rate result is not read back from sc, so
                    // serviceCharge keeps its full long value.
                    serviceCharge = price * sc.getDiscount() / INT_100;
                    sc.setValue(LongCalc.longToInt(serviceCharge));
                    break;
                case 1:
                case 3:
                    serviceCharge = sc.getValue() * 10000L;
                    break;
                case 2:// 消费金额
                    long minMoney = sc.getValue() * 10000L;// 消费金额
                    serviceCharge = Math.max(0, minMoney - disPrice);
                    sc.setValue(LongCalc.longToInt(serviceCharge));
                    break;
                default:
                    serviceCharge = 0;
                    sc.setValue(0);
            }

            // The items are deducted only when disPrice already covers their scaled total; e.g.
            // items worth 50 give 500000, so disPrice 800000 takes 500000 off the charge and 50
            // off sc's value, while disPrice 300000 leaves both unchanged.
            long largestitem = Math.max(0, itemminmoney * 10000L - disPrice);
            if (largestitem <= 0) {
                serviceCharge -= itemminmoney
                        * 10000L;
                sc.setValue((int) (sc.getValue() - itemminmoney));
            }

        }

        long disEnd = disPrice + serviceCharge - couponServiceCharge;// 折后金额加服务费
        long wipeEnd = disEnd;
        /*-----------------------------------------抹零------------------------------------------------------*/
        if ((method & 3) != 0) {
            wipeEnd = BillService.calcWipe(disEnd, method);
        }

        if (billArg.haveCouponPay()) {// 有固定金额的抵用券，记录抵用券消费的金额
            calcCouponPay(order, billArg, serviceCharge, wipeEnd - disEnd,
                    updateFoodDiscount);
        }

        /*-----------------------------------------结算------------------------------------------------------*/

        order.setServiceCharge(sc);
        order.setWipeMethod(method);
        order.setWipeMethodwipe(LongCalc.longToFloat(wipeEnd - disEnd));
        order.setWipeMony(billArg.getWipe());

        order.setCommission(null);
        float wipeEndValue = LongCalc
                .longToFloat(wipeEnd - LongCalc.doubleToLong(billArg.getWipe()));
        OrderCalcTool.calcTableCommission(order, wipeEndValue);
        float timeDiscountMoney = LongCalc.longToFloat(timeDiscount);
        order.setTimeDiscountMoney(timeDiscountMoney);

        // This overload adds no takeaway packing or delivery money to the result.
        return new BillCalcResult(method,
                LongCalc.longToFloat(
                        price + giftPrice),// 未折扣的价格
                LongCalc.longToFloat(disPrice + giftPrice),// 折扣价格
                wipeEndValue,
                LongCalc.longToFloat(giftPrice),// 本次赠送的菜金额
                LongCalc.longToFloat(vipDiscountValue),
                LongCalc.longToFloat(partDiscount),
                LongCalc.longToFloat(fullDiscount),
                LongCalc.longToFloat(singleDiscount),
                LongCalc.longToFloat(serviceCharge),
                LongCalc.longToFloat(comboDiscount), order.getMinMoney(),
                timeDiscountMoney, LongCalc.longToFloat(clientTimeDiscount),
                LongCalc.longToDouble(couponServiceCharge),
                LongCalc.longToDouble(couponVipDiscount),
                LongCalc.longToDouble(couponPartDiscount),
                LongCalc.longToDouble(couponFullDiscount),
                LongCalc.longToDouble(couponSingleDiscount));
    }

    /**
     * One SingleOrderCalcLong is reused for all dishes, and its public fields hold only the last
     * dish's amounts, so they are read right after each calcSingleOrder call. Null entries are
     * skipped. Gift money is added for each dish, while the other totals are added only when
     * calcSingleOrder returns true.
     */
    private void calcFoods(SingleOrder[] singleOrders) {
        if (singleOrders != null) {
            int size = singleOrders.length;
            if (size > 0) {
                SingleOrderCalcLong singleOrderCalcLong = new SingleOrderCalcLong(
                        context, billArg, singleDiscounts);
                for (int i = 0; i < size; i++) {
                    SingleOrder singleOrder = singleOrders[i];
                    if (singleOrder != null) {
                        boolean calcMoney = singleOrderCalcLong.calcSingleOrder(singleOrder,order);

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

    // 计算套餐
    private void calcComboFoods(ComboOrder[] comboOrders) {
        // Combos use a NewComboOrderCalcLong, reused the same way as the dish calculator. Gift
        // money and timeDiscount are added for every non-null combo, and the remaining totals and
        // comboDiscount only when calcComboOrder returns true.
        if (comboOrders != null) {
            int size = comboOrders.length;
            if (size > 0) {
                ComboOrderCalcLong comboOrderCalcLong = new NewComboOrderCalcLong(
                        context, billArg, singleDiscounts);
                for (int i = 0; i < size; i++) {
                    ComboOrder comboOrder = comboOrders[i];
                    if (comboOrder != null) {
                        boolean calcMoney = comboOrderCalcLong
                                .calcComboOrder(comboOrder);// 处理优惠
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

    /**
     * Allocates the coupon payments over the order's foods with GrouponCalc and writes each
     * coupon's share back as its pay money. systemWipe is the signed automatic wipe: a round-up is
     * added to the service charge value the allocation sees, and a round-down is added to the
     * money paid by other means.
     */
    private void calcCouponPay(ServerOrder order, ServerBillArg billArg,
            long serviceChargeValue, long systemWipe,
            boolean updateFoodDiscount) {
        List<ICGroupon> checkedGroupons = new ArrayList<>();
        Pay[] pays = billArg.getPays();
        // pays must not be null. Each coupon pay is tagged with itself so that
        // OrderCalcTool.updateMoney can later match its uses by identity.
        for (int j = 0; j < pays.length; j++) {
            Pay pay = pays[j];
            if (pay.isCoupon()) {
                pay.setTag(pay);
                checkedGroupons.add(pay);
            }
        }
        GrouponCalc grouponCalc = GrouponCalc.getGrouponCalc(order,
                checkedGroupons);

        if (systemWipe > 0) {
            serviceChargeValue += systemWipe;
        }

        // 其他支付方式，用于计算总价格
        long otherPayMoney = LongCalc.doubleToLong(billArg.getWipe()
                + billArg.getPayMoney(9)
                + billArg.getPayMoney(7)
                + billArg.getPayMoney(6));
        // Subtracting a negative wipe adds it; e.g. 1234000 wiped to 1230000 gives systemWipe
        // -4000 and raises otherPayMoney by 4000.
        if (systemWipe < 0) {
            otherPayMoney -= systemWipe;
        }

        grouponCalc.setOtherPayMoney(otherPayMoney);
        grouponCalc.setServiceCharge(serviceChargeValue, billArg.getSc());
        // Both setters must run before allocate, which returns the foods with their coupon uses
        // filled in.
        CalcFood[] foods = grouponCalc.allocate();
        for (int j = 0; j < pays.length; j++) {
            Pay pay = pays[j];
            if (pay.isCoupon()) {
                OrderCalcTool.updateMoney(foods, pay);
            }
        }
    }

}
