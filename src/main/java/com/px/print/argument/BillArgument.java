/*
 * Builds the argument tree for printing a bill from a ServerOrder. It can first merge matching
 * dishes and combos, then builds food, combo and payment rows and sums totals over items that are
 * not cancelled. Everything is packed into one ArrayPrintArgument that holds a value array, nested
 * row arrays and a flag array. The merge helpers group items by food option, id (or name, unit,
 * type and memo for temporary foods), specification, method, single discount and price. They add
 * num, need and discounts into copies. The food-type helpers group food rows by type and order the
 * groups by the print source's cloud sort list.
 */
package com.px.print.argument;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.order.VipPayInfo;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintDetail;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//帐单打印参数
public class BillArgument
{
    private static final String TAG = "BillArgument";

    /**
     * Convenience overload that builds a fresh PrintDetail and sets option 8192 on it only when
     * merge is true. It then delegates to the overload below, which merges only when pd.isMerge()
     * reports true.
     */
    public static PrintArgument getBillArgument(PrintType printType, ServerOrder order, boolean merge, boolean prePrint, boolean haveGuest)
    {
        PrintDetail pd = new PrintDetail();
        if (merge)
        {
            pd.setOption(8192);
        }
        return getBillArgument(printType, order, pd, prePrint, haveGuest);
    }

    /**
     * Works in stages: optional merging, item rows, payment rows, clamped net amounts, item
     * totals, order-level discount names and values, and takeaway fields. Everything ends in one
     * ArrayPrintArgument. prePrint changes the cash and red-packet handling and the odd-change
     * adjustment. haveGuest is used only to decide the red-packet flag.
     */
    public static PrintArgument getBillArgument(PrintType printType, ServerOrder order, PrintDetail pd, boolean prePrint, boolean haveGuest)
    {
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] cos = order.getComboFoods();

        // Merging passes mergeNotSameMethod as true, so dishes that differ only in cooking method
        // are printed as one row. The merged arrays replace foods and cos for every later step,
        // including the totals and the type grouping.
        if (pd.isMerge())
        {
            foods = mergeFood(foods, true);
            cos = mergeComboFood(cos, true);
        }


        // foodArguments has the same length and index order as foods. getFoodTypeArgumentsAndSort
        // depends on this, because it pairs foods[i] with foodArguments[i].
        PrintArgument[] foodArguments = getSingleFoodArgument(printType, order, foods);
        ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, cos);
        // Receives the same combo array together with the arguments just built for it.
        FoodFullArgument.getComboGroupArguments(cos, comboArguments);

        float depositMoney = order.getDepositMoney();
        // The 0.001 threshold keeps float noise from counting as a deposit. The same threshold
        // decides whether the deposit row is added below.
        boolean haveDeposit = depositMoney > 0.001;

        Pay[] pays = order.getPays();
        int payArgumentOff = 0;
        int payArgCount = pays == null ? 0 : pays.length;

        // Has one slot for each payment plus one for a possible deposit row. payArgumentOff counts
        // the filled slots. Skipped payments leave trailing nulls, so later code uses
        // payArgumentOff rather than the array length.
        PrintArgument[] payArguments = new PrintArgument[1 + payArgCount];

        // The net amount starts as the real money minus the groupon overflow. The three copies
        // below then each exclude a different kind of voucher payment.
        float real = order.getRealMoney() - order.getOverFlowGroupon();
        float realNoGroupon = real;
        float realNoCoupon = real;
        float realNoGrouponAndCoupon = real;
        float payMoney = 0f;

        float redMoney = 0;
        int creditPayOff = -1;

        // Used only on pre-print. Cash payments add up here instead of producing rows, and the
        // total is later taken off the odd change.
        double oddChangeDeci = 0.0;
        PayRealCalc calc = printType.getPrintSource().getSet().getRealCalc();
        for (int i = 0; i < payArgCount; i++)
        {
            Pay pay = pays[i];
            PayMethod pm = pay.getPm();
            float money = pay.getMoney();

            boolean isDiscount = false;
            if (pm != null)
            {
                // Example: with real 100, a coupon of 20 and a groupon of 30, the results are
                // realNoCoupon 80, realNoGroupon 70, realNoGrouponAndCoupon 50 and payMoney 50.
                // Red-packet money also adds to payMoney and is marked as a discount. VIP score
                // and gift payments are marked as discounts but change no totals.
                switch (pm.getRtype())
                {
                    case PayMethod.TYPE_CASH:
                        // On pre-print, cash is not listed as a payment row. The continue skips
                        // the row entirely.
                        if (prePrint)
                        {
                            oddChangeDeci += money;
                            continue;
                        }
                        break;
                    case PayMethod.TYPE_COUPON:
                        payMoney += money;
                        realNoCoupon -= money;
                        realNoGrouponAndCoupon -= money;
                        break;
                    case PayMethod.TYPE_GROUPON:
                        payMoney += money;
                        realNoGroupon -= money;
                        realNoGrouponAndCoupon -= money;
                        break;
                    case PayMethod.TYPE_RED:
                        payMoney += money;
                        redMoney += money;
                        isDiscount = true;
                        break;
                    case PayMethod.TYPE_VIP_SCORE:
                    case PayMethod.TYPE_VIP_GIFT:
                        isDiscount = true;
                        break;

                }
            }

            // Drops payments of about zero unless they are coupons with a positive count. Those
            // coupons still print a row, showing how many were used.
            if (!(money > 0.001) && !(pay.getNum() > 0 && pay.isCoupon()))
            {
                continue;
            }

            // Splits the payment into a real part and a not-real part using the shop's
            // PayRealCalc. The real part decides flag 2, and the not-real part feeds the coupon
            // flag.
            double realPay = calc.getRealPayMoney(pay.getPm(), money, pay.getNum());

            // The values are the method name (or the raw payment method id when pm is null), the
            // amount, the not-real part, the real part and the VIP score. The flags are: always
            // shown, is a discount, has a real part, is a discount other than VIP score, is a
            // coupon with a not-real part, and is VIP score.
            ArrayPrintArgument printArgument = new ArrayPrintArgument(
                    new Object[]{
                            pm == null ? pay.getPayMethodId() : pm.getName(),
                            money,
                            calc.getNotRealPayMoney(pay.getPm(), money, pay.getNum()),
                            realPay,
                            order.getVipPayInfo() != null ? order.getVipPayInfo().getScore() : 0,
                    },
                    0,
                    null,
                    new boolean[]{
                            true,
                            isDiscount,
                            realPay > 0.005f,
                            isDiscount && !(pm != null && pm.getRtype() == PayMethod.TYPE_VIP_SCORE),
                            pay.isCoupon() && calc.getNotRealPayMoney(pay.getPm(), money, pay.getNum()) > 0.0,
                            pm == null ? false : pm.getRtype() == PayMethod.TYPE_VIP_SCORE
                    });

            // Records where the credit row sits so it can be moved to the end. If there are
            // several credit payments, only the last one is remembered.
            if (pm != null && pm.getRtype() == PayMethod.TYPE_CREDIT)
            {
                creditPayOff = payArgumentOff;
            }

            payArguments[payArgumentOff++] = printArgument;
        }


        // depositRemain is just a copy of depositMoney. Any positive deposit is written to the
        // error log.
        float depositRemain = depositMoney;
        if (depositRemain > 0.001)
        {
            Log.e(TAG, "depositRemain>0.001 depositRemain=%f", depositRemain);
        }
        if (haveDeposit)
        {
            // The deposit row carries the deposit as both the amount and the real part, and 0 as
            // the not-real part. Only its first flag is set.
            payArguments[payArgumentOff++] = new ArrayPrintArgument(
                    new Object[]{
                            "押金",
                            depositMoney,
                            0,
                            depositMoney,
                    },
                    0,
                    null,
                    new boolean[]{
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                    });
        }

        // 挂账记录移到最后一条
        if (creditPayOff >= 0 && payArgumentOff - 1 != creditPayOff)
        {
            // Swaps the credit row with the last filled slot, which may be the deposit row.
            // Example: cash, credit and wechat plus a deposit fill slots 0 to 3, and creditPayOff
            // is 1. After the swap the order is cash, deposit, wechat, credit.
            PrintArgument creditArg = payArguments[creditPayOff];
            payArguments[creditPayOff] = payArguments[payArgumentOff - 1];
            payArguments[payArgumentOff - 1] = creditArg;
        }

        // Vouchers can exceed the net amount, so each derived net value is kept from printing as
        // negative.
        if (realNoGroupon <= 0)
        {
            realNoGroupon = 0f;
        }
        if (realNoCoupon <= 0)
        {
            realNoCoupon = 0f;
        }
        if (realNoGrouponAndCoupon <= 0)
        {
            realNoGrouponAndCoupon = 0f;
        }


        // Adds up the FoodDiscount objects of non-gift items only. oldNeed and vipNeed collect the
        // item need, and vipNeed also takes off the VIP discount of each item.
        FoodDiscount discounts = new FoodDiscount();
        float oldNeed = 0f, vipNeed = 0;
        float oddChange = order.getOddChange();
        float wipeMoney = order.getWipeMony();

        // The wipe method amount is stored negated. Free orders print no system wipe.
        float sysWipe = order.isFree() ? 0f : -order.getWipeMethodwipe();

        float giftDiscount = 0f;

        if (foods != null)
        {
            for (int i = 0; i < foods.length; i++)
            {
                SingleOrder f = foods[i];
                // Cancelled items add nothing to any total.
                if (f.isCancel())
                {
                    continue;
                }
                FoodDiscount fd = f.getDiscounts();
                float timeDiscount = fd == null ? 0 : fd.getTimeDiscount();
                // For a gift item, the need and its time discount go into both giftDiscount and
                // oldNeed. Example: need 10 and time discount 2 add 12 to each. For non-gift
                // items, the time discount is added later through discounts.getTimeDiscount().
                if (f.isGift())
                {
                    giftDiscount += f.getNeed() + timeDiscount;
                    oldNeed += f.getNeed() + timeDiscount;
                    vipNeed += f.getNeed() + timeDiscount - (fd == null ? 0 : fd.getVipDiscount());
                }
                else
                {
                    discounts.add(fd);

                    oldNeed += f.getNeed();
                    vipNeed += f.getNeed() - (fd == null ? 0 : fd.getVipDiscount());
                }
            }
        }
        // Totals combos the same way as single foods. The one difference is that a gift combo
        // still adds its combo discount into the aggregate comboDiscount.
        if (cos != null)
        {
            for (int i = 0; i < cos.length; i++)
            {
                ComboOrder f = cos[i];
                if (f.isCancel())
                {
                    continue;
                }
                FoodDiscount fd = f.getDiscounts();
                float timeDiscount = fd == null ? 0 : fd.getTimeDiscount();
                if (f.isGift())
                {
                    giftDiscount += f.getNeed() + timeDiscount;
                    oldNeed += f.getNeed() + timeDiscount;
                    vipNeed += f.getNeed() + timeDiscount - (fd == null ? 0 : fd.getVipDiscount());

                    if (fd != null)
                    {
                        discounts.setComboDiscount(discounts.getComboDiscount() + fd.getComboDiscount());
                    }
                }
                else
                {
                    discounts.add(fd);

                    oldNeed += f.getNeed();
                    vipNeed += f.getNeed() - (fd == null ? 0 : fd.getVipDiscount());
                }
            }
        }

        // 100 is the default value for both discount values. The vipDiscountValue < 100 flags
        // treat it as no VIP discount.
        int fullDiscountValue = 100;
        String fullDiscountName = "";
        String partDiscountName = "";
        int vipDiscountValue = 100;

        String vipCardName = "";
        if (order.getVipPayInfo() != null)
        {
            // The VIP level name is printed as the card name.
            vipCardName = order.getVipPayInfo().getVip().getLevel();
        }

        // Later discounts of the same type overwrite earlier ones. The TYPE_ALL and TYPE_VIP cases
        // read dts[0], so their detail arrays must hold at least one entry.
        DisCount[] dis = order.getDiscounts();

        if (dis != null)
        {
            for (int i = 0; i < dis.length; i++)
            {
                DisCount discount = dis[i];
                if (discount == null)
                {
                    continue;
                }

                DisCountDetail[] dts = discount.getDetails();
                switch (discount.getType())
                {
                    case DisCount.TYPE_ALL:
                        fullDiscountValue = dts[0].getDiscount();
                        fullDiscountName = discount.getName();
                        break;

                    case DisCount.TYPE_SCHEME:
                        partDiscountName = discount.getName();
                        break;

                    case DisCount.TYPE_VIP:
                        vipDiscountValue = dts[0].getDiscount();
                        break;
                }
            }
        }

        PrintSource printSource = printType.getPrintSource();


        String weiXing = printSource.getWeiXing();
        String weiXinPayUrl = null;


        String outOption = order.getOutOption();
        // Only pre-printed bills carry the cloud pay URL.
        if (prePrint)
            weiXinPayUrl = order.getCloudPayUrl();

        // Red-packet money counts as a discount only on the final bill. Tiny or negative results
        // are set to 0 so the amount printed below is never negative.
        if (!prePrint)
        {
            real -= redMoney;
        }
        if (real < 0.00001)
        {
            real = 0;
        }

        TableInfo table = order.getTableInfo();
        // The red-packet URL is dropped whenever a pay URL is printed. The red-packet snack flag
        // needs a URL, no guest and bit 0 of the pay option. The three flags that follow then
        // split it by pay option 1, 2 or 3.
        String redUrl = StringTool.isEmpty(weiXinPayUrl) ? order.getRedUrl() : null;
        boolean isSnackWithRed = StringTool.isNotEmpty(redUrl) && !haveGuest && (order.getPayOption() & 1) > 0;
        //会员价差优惠
        float noVipPriceVipDiscount = order.getNoVipPriceVipDiscount();

        // For non-free orders the single-item discount also includes time discounts.
        float singleDiscount = order.isFree() ? discounts.getSingleDiscount() : discounts.getSingleDiscount() + discounts.getTimeDiscount();

        boolean haveInvoiceTitle = StringTool.isNotEmpty(order.getInvoiceTitle());

        PrintArgument[] rechargePas = null;
        // Only the final bill gets a VIP recharge row, and only when the order has VIP pay info.
        // It is placed at nested index 0.
        if (!prePrint)
        {
            VipPayInfo vipPayInfo = order.getVipPayInfo();
            if (vipPayInfo != null)
            {
                rechargePas = new PrintArgument[1];
                rechargePas[0] = VipPayArgument.getVipPayArgument(vipPayInfo.getVip(), vipPayInfo.getMoney(), vipPayInfo.getScore(), "");
            }
        }
        else if (oddChange > 0)
        {
            oddChange -= oddChangeDeci;
        }

        boolean isOut = order.isOut();
        float sendMoney = 0f;
        float mealMoney = 0f;
        float outDiscount = 0f;
        String outTypeName = "";
        String takeId = "";
        double serviceFee = 0.0;
        // The takeaway amounts stay at zero and the names stay empty unless the order is takeaway
        // and has simple info.
        if (isOut)
        {
            OutOrderSimpleInfo outOrderSimpleInfo = order.getOutOrderSimpleInfo();
            if (outOrderSimpleInfo != null)
            {
                sendMoney = outOrderSimpleInfo.getSendMoney();
                mealMoney = outOrderSimpleInfo.getMealMoney();
                outDiscount = outOrderSimpleInfo.getDiscountMoney();
                outTypeName = outOrderSimpleInfo.getTypeName();
                outOrderSimpleInfo.getBoxTotalNum();
                takeId = outOrderSimpleInfo.getTakeId();
                serviceFee = outOrderSimpleInfo.getOutOrderServiceFee();
            }
        }

        PayRealCalc realCalc = printSource.getSet().getRealCalc();

        oldNeed += 0.0001;
        // The calculator comes from the same print-source settings as calc above. Bill real money
        // and coupon discount are both derived from it.
        double realMoney = order.getBillRealMoney(realCalc);
        double couponDiscount = order.getCouponDiscount(realCalc);
        // Example for an eat-in order: need 100, service charge 10, real money 90, and no meal
        // box, delivery or combo discount give a discount of 20. Takeaway orders print the
        // platform discount instead.
        double need = oldNeed + discounts.getTimeDiscount();
        double totalNeed = need + order.getServiceChargeValue();
        double discount = isOut ? outDiscount : totalNeed - realMoney + mealMoney + sendMoney + discounts.getComboDiscount();


        // Each entry is identified only by its position in the value, nested and flag arrays, so
        // inserting or reordering shifts every later entry. The nested rows are recharge at index
        // 0, food at 4, payment at 5, type groups at 14 and combos at 16. The preordain name and
        // phone appear twice on purpose of position, not by mistake of content.
        ArrayPrintArgument mPrintArgument = new ArrayPrintArgument(
                new Object[]{
                        printSource.getRestaurantName(),          //餐厅名称
                        order.getOptionString(),                 //订单方式
                        table.getName(),                          //桌台名称
                        table.getDisplayName(),                   //桌号
                        table.getAreaName(),                      //区域名称
                        order.getPeople(),                        //客数
                        order.getOpenerName(),                    //开单人员
                        order.getWaiterName(),                    //服务员
                        order.getCheckerName(),                   //结账员工名称
                        order.getBillId(),                        //账单号
                        TimeTool.time2(order.getBaseOrder().getStartTime()),        //订单生成时间
                        TimeTool.time2(order.getFinishTime()),           //订单结账时间
                        TimeTool.time2(order.getOrderTime()),                //订单时间
                        discounts.getFullDiscount(),                          //整单折扣
                        singleDiscount,                          //单品折扣
                        discounts.getPartDiscount(),                          //X件Y折
                        discounts.getTimeDiscount() + vipNeed,
                        order.getServiceChargeValue(),                   //服务费
                        order.getFoodNeedMoney(),                        //需求金额
                        realMoney,            //实收
                        oddChange,                        //零头
                        wipeMoney,                   //手抹金额
                        order.getMemo(),                         //整单备注
                        printSource.getAd(),          //广告
                        printSource.getAddress(),                 //店头:店址
                        printSource.getPhone(),                   //店头:电话

                        realNoGroupon,                          //非团购实收
                        realNoCoupon,      //非优惠券实收
                        realNoGrouponAndCoupon,  //非团购与优惠券实收
                        fullDiscountValue,                          //整单折扣值
                        discounts.getVipDiscount(),                 //会员折扣金额
                        vipDiscountValue, weiXing, order.getVipName(), order.getDayID(),
                        weiXinPayUrl,
                        order.getCardId(),
                        "",
                        "",
                        outOption,
                        "",
                        redUrl,
                        NumTool.getID(order.getSerialId(), 4),
                        depositMoney,
                        noVipPriceVipDiscount,
                        Math.max(0, real - payMoney),
                        order.getCreditName(),
                        order.getPreordainName(),
                        order.getPreordainPhone(),
                        order.getPreordainName(),
                        order.getPreordainPhone(),
                        order.isFree() ? 0 : order.getRealMoney() - order.getOverFlowGroupon(),
                        order.getInvoiceTitle(),
                        printSource.getLogo(),//logo
                        0,
                        order.getFoodNeedMoney() + order.getServiceChargeValue(),
                        redMoney,
                        couponDiscount,
                        discount,

                        sysWipe,
                        "",
                        "",
                        "",
                        fullDiscountName,
                        partDiscountName,
                        vipCardName,
                        discounts.getVipPriceDiscount(),
                        discounts.getVipDiscountDiscount(),
                        mealMoney,

                        outTypeName,                  //外卖订单类型
                        outDiscount,                //外卖优惠
                        giftDiscount,    //赠送金额优惠
                        order.getFreeReason(),
                        sendMoney,
                        takeId,      //外卖配送id
                        order.isFree() ? 0 : discounts.getComboDiscount(),
                        serviceFee,
                },
                14,
                new PrintArgument[][]{
                        rechargePas,//会员消费
                        null,
                        null,
                        null,
                        foodArguments,//产品打印
                        payArguments,//支付
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        getFoodTypeArgumentsAndSort(foods, foodArguments, printType),
                        null,
                        comboArguments,//套餐菜品信息
                },
                new boolean[]{
                        order.isFree(),
                        order.isCredit(),
                        discounts.getFullDiscount() > 0.005f,
                        NumTool.haveMoney(singleDiscount),
                        discounts.getPartDiscount() > 0.005f,
                        order.getServiceChargeValue() > 0.005f, //服务费
                        oddChange > 0.005f,//零头
                        wipeMoney > 0.005f,
                        StringTool.isNotEmpty(order.getMemo()),//整单备注
                        false,
                        discounts.getVipDiscount() > 0.005f,
                        vipDiscountValue < 100,
                        discounts.getVipDiscount() > 0.005f && vipDiscountValue < 100,
                        StringTool.isNotEmpty(weiXing),
                        StringTool.isNotEmpty(order.getVipName()),
                        false,
                        true,
                        StringTool.isNotEmpty(weiXinPayUrl),
                        StringTool.isNotEmpty(outOption),
                        PrintArgumentTool.isSnackWithCard(printSource, order),
                        PrintArgumentTool.isNotSnack(printSource, order),
                        false,
                        isSnackWithRed,
                        isSnackWithRed && order.getPayOption() == 1,
                        isSnackWithRed && order.getPayOption() == 2,
                        isSnackWithRed && order.getPayOption() == 3,
                        PrintArgumentTool.isSnackNoCard(printSource, order),
                        order.getDepositMoney() > 0.001,
                        noVipPriceVipDiscount > 0.001,//是否显示vip折扣
                        StringTool.isNotEmpty(order.getCreditName()),
                        order.isPreOrdain(),
                        order.isPreOrder(),
                        haveInvoiceTitle,
                        haveInvoiceTitle,
                        payArgumentOff > 0,
                        redMoney > 0.005f,
                        discount > 0.005f || discount < -0.005f,
                        Math.abs(couponDiscount) > 0.005f,//true打印优惠券金额
                        printSource.getSet().isSnack(),
                        sysWipe > 0.005f || sysWipe < -0.005f,

                        false, false, discounts.getVipPriceDiscount() > 0.005f, discounts.getVipDiscountDiscount() > 0.005f,

                        isOut,//是否外卖订单
                        NumTool.haveMoney(giftDiscount) && !order.isFree(),//赠送金额优惠
                        isOut && sendMoney > 0.005f,
                        isOut && mealMoney > 0.005f,
                        isOut && outDiscount > 0.005f,
                        isOut && (sendMoney > 0.005f || mealMoney > 0.005f),
                        (!order.isFree()) && discounts.getComboDiscount() > 0.005f,
                        serviceFee > 0.005f,
                        !isOut,

                });

        // Always a single argument object, and it is never null.
        return mPrintArgument;
    }


    private static PrintArgument[] getSingleFoodArgument(PrintType printType, ServerOrder order, SingleOrder[] foods)
    {
        // A null food array gives an empty array. The calculated single discounts are fetched once
        // and shared by every row.
        int size = foods == null ? 0 : foods.length;
        PrintArgument[] foodArguments = new PrintArgument[size];
        SingleDiscount[] singleDiscounts = order.getCalcSingleDiscounts();
        for (int i = 0; i < size; i++)
        {
            foodArguments[i] = BillFoodArgument.getBillFoodArgument(order, foods[i], singleDiscounts);
        }
        return foodArguments;
    }


    /**
     * 打印选择的套餐子菜品归类
     */
    private static PrintArgument[] getComboFoodArgument(PrintType printType, ServerOrder order, ComboOrder[] combos)
    {
        // Null combos leave a null slot. Each combo row starts at 18 and nests one array holding
        // the rows of its detail foods.
        int size = combos == null ? 0 : combos.length;
        PrintArgument[] foodArguments = new PrintArgument[size];
        for (int i = 0; i < size; i++)
        {
            ComboOrder combo = combos[i];
            if (combo == null)
            {
                continue;
            }
            ArrayPrintArgument pa = BillFoodArgument.getComboBillFoodArgument(order, combo);
            foodArguments[i] = pa;
            pa.setStart(18);
            pa.setPas(new PrintArgument[][]{getSingleFoodArgument(printType, order, combo.getDetails())});
        }
        return foodArguments;
    }


    public static SingleOrder[] mergeFood(SingleOrder[] singleOrders)
    {
        // Passes false, so items merge only when their methods are equal.
        return mergeFood(singleOrders, false);
    }

    /**
     * 合并菜品
     */
    public static SingleOrder[] mergeFood(SingleOrder[] singleOrders, boolean mergeNotSameMethod)
    {
        // A null input returns null. Null elements are dropped, and the result keeps the order in
        // which each group first appears.
        SingleOrder[] orders = null;
        if (singleOrders != null)
        {

            ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
            for (int i = 0; i < singleOrders.length; i++)
            {
                SingleOrder food = singleOrders[i];
                if (food == null)
                {
                    continue;
                }

                String id = food.getFoodId();
                String name = food.getName();
                String specificationString = food.getSpecificationString();
                float price = food.getPrice();
                SingleOrder old = null;
                String memo = food.getMemo();
                String method = food.getMethod();

                boolean tempFood = food.isTemp();
                int option = food.getFoodOption();
                Commodity commodity = food.getFoodInfo();

                // Compares against groups already collected and takes the first one that matches.
                // Items with a different food option never merge.
                for (int j = 0; j < sos.size(); j++)
                {
                    SingleOrder mold = sos.get(j);
                    if (mold.getFoodOption() != option)
                    {
                        continue;
                    }

                    // Temporary foods have no stable id, so they match by name, unit, type and
                    // memo, with food info required on both items. Regular foods match by id
                    // alone, so their memos may differ.
                    if (tempFood)
                    {
                        Commodity foodinfo = mold.getFoodInfo();
                        if (!name.equals(foodinfo.getName())
                                || !commodity.getUnit().equals(foodinfo.getUnit())
                                || !commodity.getType().equals(foodinfo.getType())
                                || !mold.getMemo().equals(memo))
                        {
                            continue;
                        }
                    }
                    else
                    {
                        if (!mold.getFoodId().equals(id))
                        {
                            continue;
                        }
                    }

                    if (!mold.getSpecificationString().equals(specificationString))
                    {
                        continue;
                    }

                    if (!(mergeNotSameMethod || mold.getMethod().equals(method)))
                    {
                        continue;
                    }

                    // Items whose single discounts differ by 0.001 or more stay in separate rows.
                    if (!checkSingleDiscount(mold, food))
                    {
                        continue;
                    }

                    // Prices must agree within 0.001 in either direction.
                    float priceDiff = price - mold.getPrice();
                    if (priceDiff < 0.001 && priceDiff > -0.001)
                    {
                        old = mold;
                        break;
                    }


                }

                if (old == null)
                {
                    // The first item of a group is copied, and later matches are added to that
                    // copy rather than to the input element.
                    old = food.copy();
                    sos.add(old);

                }
                else
                {


                    // Example: num 1 with need 20 plus num 2 with need 40 gives num 3 with need
                    // 60.
                    old.setNum(old.getNum() + food.getNum());
                    old.setNeed(old.getNeed() + food.getNeed());


                    // Adds the incoming discounts to the group's discounts. If the group has none,
                    // it takes a copy of the incoming ones instead.
                    if (old.getDiscounts() != null)
                    {
                        old.getDiscounts().add(food.getDiscounts());
                    }
                    else if (food.getDiscounts() != null)
                    {
                        old.setDiscounts(food.getDiscounts().copy());
                    }


                }
            }

            orders = sos.toArray(new SingleOrder[sos.size()]);
        }
        return orders;
    }

    private static boolean isSameSingleFood(SingleOrder srcOrder, SingleOrder dstOrder, double rate, boolean mergeNotSameMethod)
    {
        // Two detail foods match if they are the same object. Otherwise option, id, specification,
        // method (unless ignored), price within 0.001 and the num ratio must all agree. Memo is
        // not compared.
        if (srcOrder == dstOrder)
        {
            return true;
        }
        if (srcOrder == null || dstOrder == null || dstOrder.getNum() == 0)
        {
            return false;
        }
        if (srcOrder.getFoodOption() != dstOrder.getFoodOption())
        {
            return false;
        }
        if (!srcOrder.getFoodId().equals(dstOrder.getFoodId()))
        {
            return false;
        }
        if (!srcOrder.getSpecificationString().equals(dstOrder.getSpecificationString()))
        {
            return false;
        }
        if (!(mergeNotSameMethod || srcOrder.getMethod().equals(dstOrder.getMethod())))
        {
            return false;
        }
        if (!(Math.abs(srcOrder.getPrice() - dstOrder.getPrice()) < 0.001))
        {
            return false;
        }
        // The detail quantities must scale like the combo quantities. Example: combos of num 2 and
        // 1 give rate 2, and detail nums 4 and 2 match it.
        if (!(Math.abs(rate - srcOrder.getNum() / dstOrder.getNum()) < 0.001))
        {
            return false;
        }
        return true;
    }

    private static boolean isSameComboFood(ComboOrder src, ComboOrder dst, boolean mergeNotSameMethod)
    {
        // Details are compared position by position, so the same foods in a different order do not
        // match. A destination combo with num 0 never matches, which avoids dividing by zero.
        SingleOrder[] srcOrders = src.getDetails();
        SingleOrder[] dstOrders = dst.getDetails();
        if (srcOrders == dstOrders)
        {
            return true;
        }
        if (srcOrders == null || dstOrders == null || srcOrders.length != dstOrders.length)
        {
            return false;
        }
        double srcNum = src.getNum();
        double dstNum = dst.getNum();
        if (dstNum == 0)
        {
            return false;
        }
        double rate = srcNum / dstNum;
        for (int i = 0, end = srcOrders.length; i < end; i++)
        {
            if (!isSameSingleFood(srcOrders[i], dstOrders[i], rate, mergeNotSameMethod))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 合并套餐
     */
    public static ComboOrder[] mergeComboFood(ComboOrder[] combos, boolean mergeNotSameMethod)
    {
        // A null input returns null. Combos merge when option, id and (unless ignored) method are
        // equal and their details are proportional. The first matching group wins.
        ComboOrder[] orders = null;
        if (combos != null)
        {
            ArrayList<ComboOrder> comboList = new ArrayList<>();
            for (int i = 0; i < combos.length; i++)
            {
                ComboOrder comboOrder = combos[i];
                if (comboOrder == null)
                {
                    continue;
                }
                String combID = comboOrder.getFoodId();
                String method = comboOrder.getMethod();
                int option = comboOrder.getFoodOption();
                ComboOrder old = null;
                for (int j = 0; j < comboList.size(); j++)
                {
                    ComboOrder sosComboOrder = comboList.get(j);
                    if (sosComboOrder.getFoodOption() != option)
                    {
                        continue;
                    }
                    if (!StringTool.equals(combID, sosComboOrder.getFoodId()))
                    {
                        continue;
                    }
                    if (!(mergeNotSameMethod || StringTool.equals(method, sosComboOrder.getMethod())))
                    {
                        continue;
                    }
                    if (!isSameComboFood(comboOrder, sosComboOrder, mergeNotSameMethod))
                    {
                        continue;
                    }
                    old = sosComboOrder;
                    break;
                }
                if (old == null)
                {
                    // The first combo of a group is copied, and later matches are added into that
                    // copy.
                    old = (ComboOrder) comboOrder.copy();
                    comboList.add(old);
                    continue;
                }
                old.setNum(old.getNum() + comboOrder.getNum());
                old.setNeed(old.getNeed() + comboOrder.getNeed());
                if (old.getDiscounts() != null)
                {
                    old.getDiscounts().add(comboOrder.getDiscounts());
                }
                else if (comboOrder.getDiscounts() != null)
                {
                    old.setDiscounts(comboOrder.getDiscounts().copy());
                }
                // Adds each detail of the merged combo into the detail at the same index.
                // isSameComboFood has already confirmed that the lengths are equal.
                comboAddNum(old, comboOrder);
            }
            orders = comboList.toArray(new ComboOrder[comboList.size()]);
        }
        return orders;
    }


    /**
     * 根据菜品类型进行归类统计
     */
    public static PrintArgument[] getFoodTypeArguments(SingleOrder[] foods, PrintArgument[] foodArguments)
    {
        // Returns null for a null or empty food array. foodArguments must be index-aligned with
        // foods. Groups come out of the HashMap in no fixed order, so they are sorted with
        // FoodTypeSorter(0).
        PrintArgument[] arguments = null;
        if (foods != null && foods.length > 0)
        {

            HashMap<String, FoodTypeArgument> types = new HashMap<String, FoodTypeArgument>();
            for (int i = 0, size = foods.length; i < size; i++)
            {
                SingleOrder food = foods[i];
                if (food == null)
                {
                    continue;
                }
                String type = food.getFoodType();
                FoodTypeArgument arg = types.get(type);
                if (arg == null)
                {
                    arg = new FoodTypeArgument(type);
                    types.put(type, arg);
                }
                // Adds the food and its row into the group for its type. Foods that are null
                // contribute nothing.
                arg.addFood(food, foodArguments[i]);
            }

            arguments = new PrintArgument[types.size()];
            int i = 0;
            Iterator<FoodTypeArgument> typeArgs = types.values().iterator();
            while (typeArgs.hasNext())
            {
                arguments[i] = typeArgs.next().getPrintArgument();
                i++;
            }
            Arrays.sort(arguments, new FoodTypeSorter(0));
        }

        return arguments;
    }

    /**
     * 根据菜品类型进行归类统计
     * 并且根据云端排序的顺序对菜品类型进行排序
     */
    public static PrintArgument[] getFoodTypeArgumentsAndSort(SingleOrder[] foods, PrintArgument[] foodArguments, PrintType printType)
    {
        // Groups the rows exactly as getFoodTypeArguments does. The groups are then reordered by
        // the cloud sort list when it is present. When it is absent, the HashMap order is returned
        // without sorting.
        PrintArgument[] ret = null;
        if (foods != null && foods.length > 0)
        {

            HashMap<String, FoodTypeArgument> types = new HashMap<String, FoodTypeArgument>();
            for (int i = 0, size = foods.length; i < size; i++)
            {
                SingleOrder food = foods[i];
                if (food == null)
                {
                    continue;
                }
                String type = food.getFoodType();
                FoodTypeArgument arg = types.get(type);
                if (arg == null)
                {
                    arg = new FoodTypeArgument(type);
                    types.put(type, arg);
                }
                arg.addFood(food, foodArguments[i]);
            }

            ret = new PrintArgument[types.size()];
            int i = 0;
            Iterator<FoodTypeArgument> typeArgs = types.values().iterator();
            while (typeArgs.hasNext())
            {
                ret[i] = typeArgs.next().getPrintArgument();
                i++;
            }



            // 对菜品类型进行排序
            List<Dic> foodTypes = printType.getPrintSource().getFoodTypeByCloudSort();

            if (foodTypes != null)
            {
                // 按云端排序的菜品类型顺序重排 ret，未找到的类型追加在后面
                ArrayList<PrintArgument> mSortRet = new ArrayList<PrintArgument>(ArrayTool.arrayLength(ret));

                // For each cloud entry, takes the first group whose value at index 0 equals the
                // entry content. Example: the cloud order Drinks, Mains with groups Mains, Soup
                // and Drinks gives Drinks, Mains, then Soup.
                for (int j = 0, typeSize = foodTypes.size(); j < typeSize; j++)
                {
                    Dic mdic = foodTypes.get(j);

                    for (int k = 0; k < ArrayTool.arrayLength(ret); k++)
                    {

                        // Null entries in the cloud list are skipped, and getContent() must not be
                        // null.
                        if (mdic != null && mdic.getContent().equals(ret[k].get(0)))
                        {
                            mSortRet.add(ret[k]);
                            break;
                        }
                    }
                }
                // Groups whose type is not in the cloud list are logged as a warning and appended
                // in their HashMap order.
                for (int j = 0; j < ret.length; j++)
                {
                    PrintArgument arg = ret[j];
                    if (!mSortRet.contains(arg))
                    {
                        Log.w(TAG, "add notFoundType arg %s", arg.get(0));
                        mSortRet.add(arg);
                    }
                }

                ret = mSortRet.toArray(new PrintArgument[ArrayTool.arrayLength(ret)]);
            }
        }
        return ret;
    }

    private static void comboAddNum(ComboOrder old, ComboOrder sos)
    {
        // Nothing happens when the merged combo has no details. Null detail slots are skipped, and
        // otherwise the two arrays are read at the same index.
        SingleOrder[] srcOrders = old.getDetails();
        SingleOrder[] dstOrders = sos.getDetails();
        if (srcOrders == null)
        {
            return;
        }
        for (int i = 0, end = srcOrders.length; i < end; i++)
        {
            SingleOrder so = srcOrders[i];
            if (so == null)
            {
                continue;
            }
            {
                SingleOrder dst = dstOrders[i];

                so.setNum(so.getNum() + dst.getNum());
                so.setNeed(so.getNeed() + dst.getNeed());


                if (so.getDiscounts() != null)
                {
                    so.getDiscounts().add(dst.getDiscounts());
                }
                else if (dst.getDiscounts() != null)
                {
                    so.setDiscounts(dst.getDiscounts().copy());
                }


            }

        }
    }

    private static boolean checkSingleDiscount(SingleOrder mold, SingleOrder food)
    {
        FoodDiscount ofd = mold.getDiscounts();
        FoodDiscount fd = food.getDiscounts();
        // Two items match if they share the same discount object or both have none. If only one
        // has a discount, they do not match. Otherwise their single-discount amounts must agree
        // within 0.001.
        if (ofd != fd)
        {
            if (ofd == null)
            {
                return fd == null;
            }
            if (fd == null)
            {
                return false;
            }
            float osd = ofd.getSingleDiscount();
            float sd = fd.getSingleDiscount();
            float priceDiff = osd - sd;
            if (priceDiff < 0.001 && priceDiff > -0.001)
            {
                return true;
            }
            return false;
        }
        return true;
    }
}
