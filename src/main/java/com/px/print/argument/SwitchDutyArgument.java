/*
 * Builds the shift-handover print job from a Duty and its DutyInfo. buildArgument first derives
 * payment rows and totals, food sell rows grouped by type and by category, and gift and cancel
 * rows. It then packs over fifty positional values, the nested row arrays at fixed slots and ten
 * flags into one argument. The grouping helpers recurse once, with foods set to null, to produce
 * the flat item rows under each group.
 */
package com.px.print.argument;

import com.chen.json.JsonDouble;
import com.chen.util.IntRef;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;
import com.px.duty.VipPayInfo;
import com.px.order.FoodSellDetail;
import com.px.pay.PayMethod;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交接班的打印参数
 */

public class SwitchDutyArgument extends BaseArgument {

    private static final String TAG = "SwitchDutyArgument";

    private final User user;
    private final Duty duty;

    public SwitchDutyArgument(PrintType printManager, User user, Duty duty, float money) {
        super(printManager);
        this.user = user;
        this.duty = duty;
    }

    /**
     * Builds one row per payment, adds each payment's count into payCount and writes the summed
     * money into payMoney. With null pays the result is empty and payMoney becomes 0. The discount
     * column is money minus real money, e.g. 100 billed and 90 received shows 10 and sets the
     * discount flag. The last two flags choose the discount or non-discount layout from the
     * payment method.
     */
    private ArrayPrintArgument[] getPayArgument(PayInfo[] pays, IntRef payCount, JsonDouble payMoney) {
        ArrayPrintArgument[] mpas = new ArrayPrintArgument[pays == null ? 0 : pays.length];
        //打印付款参数，增加支付数量的统计
        double mpayMoney = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayInfo pi = pays[i];
                payCount.add(pi.getCount());
                mpayMoney += pi.getMoney();
                double notRealMoney = pi.getMoney() - pi.getRealMoney();
                boolean isDiscount = pi.getPayMethod().isDiscount();
                mpas[i] = new ArrayPrintArgument(new Object[]{
                        pi.getName(),
                        pi.getCount(),
                        pi.getMoney(),
                        notRealMoney,
                        pi.getRealMoney()
                }, 0, (PrintArgument[][]) null, new boolean[]{pi.getCount() > 0,//数量
                        pi.getMoney() > 0.005F,//应收
                        notRealMoney > 0.005F,//优惠
                        pi.getRealMoney() > 0.005F,//实收
                        isDiscount,
                        !isDiscount
                });
            }
        }
        payMoney.setValue(mpayMoney);
        return mpas;
    }

    /**
     * With foods given, the last category entry is not turned into a row and its slot stays null.
     * Every other row gets nested item rows, starting at 51, built from that category's foods.
     * With foods null, every entry becomes a flat row. One list is cleared and reused per
     * category; this works because toArray copies it each time.
     */
    private ArrayPrintArgument[] getFoodCategorySellArgument(FoodSellDetail[] foodCategories, FoodSellDetail[] foods) {
        ArrayPrintArgument[] mpas = new ArrayPrintArgument[foodCategories == null ? 0 : foodCategories.length];
        List<FoodSellDetail> foodCategoryFoods = null;
        if (foodCategories != null) {
            int end = foods == null ? foodCategories.length : foodCategories.length - 1;
            for (int i = 0; i < end; i++) {
                FoodSellDetail fs = foodCategories[i];
                String categoryName = fs.getFoodName();
                ArrayPrintArgument foodCategoryArg = new ArrayPrintArgument(new Object[]{
                        categoryName,
                        fs.getNeed(),
                        fs.getReal(),
                        fs.getDiscount(),
                        fs.getNum()
                });
                mpas[i] = foodCategoryArg;
                if (foods != null) {
                    if (foodCategoryFoods == null) {
                        foodCategoryFoods = new ArrayList<>();
                    } else {
                        foodCategoryFoods.clear();
                    }
                    foodCategoryArg.setStart(51);
                    foodCategoryArg.setPas(new ArrayPrintArgument[][]{
                            getFoodCategorySellArgument(getFoodsByCategory(categoryName, foods, foodCategoryFoods), null)
                    });
                }
            }
        }
        return mpas;
    }

    /**
     * Same shape as the category version, but it groups by food type and nests at 36. It sorts the
     * group rows with FoodTypeSorter(0) only when foods were given, so flat recursive results keep
     * their input order.
     */
    private ArrayPrintArgument[] getFoodTypeSellArgument(FoodSellDetail[] foodTypes, FoodSellDetail[] foods) {
        ArrayPrintArgument[] mpas = new ArrayPrintArgument[foodTypes == null ? 0 : foodTypes.length];
        List<FoodSellDetail> foodTypeFoods = null;
        if (foodTypes != null) {
            int end = foods == null ? foodTypes.length : foodTypes.length - 1;
            for (int i = 0; i < end; i++) {
                FoodSellDetail fs = foodTypes[i];
                String foodType = fs.getFoodName();
                ArrayPrintArgument foodTypeArg = new ArrayPrintArgument(new Object[]{
                        foodType,
                        fs.getNeed(),
                        fs.getReal(),
                        fs.getDiscount(),
                        fs.getNum()
                });
                mpas[i] = foodTypeArg;
                if (foods != null) {
                    if (foodTypeFoods == null) {
                        foodTypeFoods = new ArrayList<>();
                    } else {
                        foodTypeFoods.clear();
                    }
                    foodTypeArg.setStart(36);
                    foodTypeArg.setPas(new ArrayPrintArgument[][]{
                            getFoodTypeSellArgument(getFoods(foodType, foods, foodTypeFoods), null)
                    });
                }
            }

        }
        if (foods != null) {
            Arrays.sort(mpas, new FoodTypeSorter(0));
        }

        return mpas;
    }

    /**
     * Collects the foods whose type equals foodType, skipping the total row named 菜品合计：. It also
     * writes 套餐 as the type of any combo item with an empty type. This changes the shared
     * FoodSellDetail, so later lookups and rows see that type.
     */
    private FoodSellDetail[] getFoods(String foodType, FoodSellDetail[] foods, List<FoodSellDetail> foodTypeFoods) {
        int end = foods.length;
        for (int i = 0; i < end; i++) {
            FoodSellDetail food = foods[i];
            if (food.getComboNum() > 0 && StringTool.isEmpty(food.getFoodType())) {
                food.setFoodType("套餐");
            }
            if (food.getFoodType().equals(foodType) && !StringTool.equals(food.getFoodName(), "菜品合计：")) {
                foodTypeFoods.add(food);
            }
        }
        return foodTypeFoods.toArray(new FoodSellDetail[foodTypeFoods.size()]);
    }

    private FoodSellDetail[] getFoodsByCategory(String foodCategory, FoodSellDetail[] foods, List<FoodSellDetail> foodCategoryFoods) {
        int end = foods.length;
        for (int i = 0; i < end; i++) {
            FoodSellDetail food = foods[i];
            // Unlike getFoods, this excludes no total row and fills in no type; matching is by
            // exact category name.
            if (food.getFoodCategoryName().equals(foodCategory)) {
                foodCategoryFoods.add(food);
            }
        }
        return foodCategoryFoods.toArray(new FoodSellDetail[foodCategoryFoods.size()]);
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        DutyInfo di = duty.getDutyInfo();
        if (di == null) {
            // A missing DutyInfo is replaced by DutyInfo.READER, and everything below reads from
            // that instance.
            di = DutyInfo.READER;
        }
        //每个付款的具体值
        IntRef payCount = new IntRef();
        JsonDouble payMoney = new JsonDouble(0);
        PayInfo[] pays = di.getPays();
        // payCount and payMoney are filled by getPayArgument and printed at slots 13 and 33.
        ArrayPrintArgument[] mpas = getPayArgument(pays, payCount, payMoney);
        // 菜品销售情况
        ArrayPrintArgument[] foodTypes = getFoodTypeSellArgument(di.getFoodTypeSell(), di.getFoodSell());
        ArrayPrintArgument[] foodCategories = getFoodCategorySellArgument(di.getFoodCategorySell(), di.getFoodSell());
        // Passing null foods makes every food sell entry a flat row, including the final totals
        // row.
        ArrayPrintArgument[] foods = getFoodTypeSellArgument(di.getFoodSell(), null);

        // 退单菜品
        FoodSellDetail[] cancels = di.getFoodCancel();
        //赠菜增加参数值
        FoodSellDetail[] gifts = di.getFoodGift();
        ArrayPrintArgument[] giftFoods = getFoodTypeSellArgument(gifts, null);
        ArrayPrintArgument[] cancelFoods = getFoodTypeSellArgument(cancels, null);
        // 菜品数量和金额
        double foodSellCount = 0, foodSellNeedMoneyCount = 0, foodSellRealMoneyCount = 0;
        FoodSellDetail[] fs = di.getFoodSell();
        if (fs != null && fs.length > 0) {
            // The last food sell entry is read as the totals row for count, billed money and
            // received money.
            FoodSellDetail total = fs[fs.length - 1];
            foodSellCount = total.getNum();
            foodSellNeedMoneyCount = total.getNeed();
            foodSellRealMoneyCount = total.getReal();
        }
        int i, realCount = 0, notRealCount = 0;//实收和优惠
        double realMoney = 0;
        if (pays != null) {
            for (i = 0; i < pays.length; i++) {
                PayInfo pi = pays[i];
                realCount += pi.getRealCount();
                realMoney += pi.getRealMoney();
                // notRealCount adds the full count of each payment whose money exceeds its real
                // money by more than 0.0001. For example, a payment used 5 times with 100 billed
                // and 90 received adds 5.
                if ((pi.getMoney() - pi.getRealMoney()) > 0.0001) {
                    notRealCount += pi.getCount();
                }
            }
        }
        VipDuty vipDuty = di.getVipDuty();
        //上下班时间
        String dutyTime = di.getDutyTime();
        //优惠合计(总金额-优惠后的总金额)
        double discountTotal = di.getOldNeedMoney() - di.getNeedMoney();
        //外卖优惠
        double outDiscountTotal = di.getOutNeedMoney() - di.getOutRealMoney();
        // Positions matter, and the inline numbers mark indices. Slot 20 divides the service
        // charge by 100, so 1000 prints 10.0. Slot 25 sums the two wipe amounts.
        Object[] os = {
                duty.getId(),//0
                TimeTool.time2(duty.getStartTime()),
                TimeTool.time2(duty.getEndTime()),
                user.getPrintName(),
                duty.getToName(),

                di.getTableCount(),//5
                di.getNotBillCount(),
                di.getPeopleCount(),
                duty.getImprestMoney(),
                duty.getMemo(),

                di.getFreeCount(),//10
                di.getCreditCount(),//当班挂账次数
                di.getFreeMoney(),
                payCount.value,//支付数量的统计
                duty.getNeedMoney(),

                duty.getPreMoney(),//15
                di.getMoneyPerOrder(), //结单均价
                di.getMoneyPerPeople(),
                di.getGiftMoney(),//赠菜金
                di.getDiscountMoney(),//打折金

                di.getServiceCharge() / 100.0,//20,按比例的服务费需要除以100
                di.getFoodRealMoney(),
                di.getOverFlowMoney(),
                di.getWipeMethodWipe(),
                di.getWipeMoney(),

                di.getWipeMethodWipe() + di.getWipeMoney(),//当班抹数金额合计
                duty.getCashier(),
                vipDuty.getVipAddCount(),
                vipDuty.getVipRechargeCount(),
                vipDuty.getVipDeposit(),

                vipDuty.getVipWithdrawal(),
                di.getNotBillMoney(),//未结单金额 即 消费合计
                di.getOldNeedMoney(),//总金额 即 总结单金额
                payMoney.getValue(),//支付金额的统计
                di.getRecieveDeposit(),//收到的押金合计

                di.getBillDeposit(),//结单金额包含押金金额统计 35
                foodSellCount,//菜品总数量
                foodSellNeedMoneyCount,//菜品应收金额
                foodSellRealMoneyCount,//菜品实收金额
                vipDuty.getVipRechargeGiftMoney(),//会员充值赠送金额

                vipDuty.getVipRechargeGiftScore(),//40 会员充值赠送积分
                di.getCouponDiscount(),//优惠券
                di.getGrouponDiscount(),//团购金额
                di.getCouponDiscount() + di.getGrouponDiscount(),//优惠券与团购合计
                NumTool.haveMoney(discountTotal) ? discountTotal : 0,//优惠合计(总金额-优惠后的总金额)

                realCount,//实收 45
                realMoney,
                dutyTime,
                printType.getPrintSource().getRestaurantName(),
                di.getInNeedMoney(),

                di.getOutNeedMoney(),
                di.getInRealMoney(),
                di.getOutRealMoney(),
                NumTool.haveMoney(outDiscountTotal) ? outDiscountTotal : 0,
        };

        // Nested arrays sit at fixed slots: payments at 0, food types at 8, flat foods at 16,
        // gifts at 17, cancels at 18, member recharge and deposit payments at 20 and 21, and
        // categories at 31. The gift and cancel flags test the last entry's quantity, so a last
        // gift row with quantity 0 hides the gift section.
        ArrayPrintArgument switchDuty = new ArrayPrintArgument(os, 20,
                new ArrayPrintArgument[][]{
                        mpas,
                        null, null, null, null,
                        null, null, null, foodTypes, null,
                        null, null, null, null, null,
                        null, foods, giftFoods, cancelFoods, null,
                        getPayArguments(vipDuty.getVipRechargePays()),
                        getPayArguments(vipDuty.getVipDepositPays()),
                        null, null, null, null, null, null, null, null, null,
                        foodCategories
                }, new boolean[]{
                StringTool.isNotEmpty(duty.getMemo()),//备注
                di.getFreeCount() > 0,
                di.getCreditCount() > 0,//当班挂账次数
                gifts != null && gifts.length > 0 && gifts[gifts.length - 1].getNum() > 0,//有值才打印
                cancels != null && cancels.length > 0 && cancels[cancels.length - 1].getNum() > 0,//有值才打印
                printType.getPrintSource().getSet().isDeposit(),
                notRealCount > 0,//优惠
                realCount > 0,//实收
                StringTool.isNotEmpty(dutyTime),
                di.getRePrintCount() > 0,//重印次数
        });
        return switchDuty;
    }

    @Override
    protected PrintData buildData() {
        // The record and getModelType both use 1, and the record is keyed by the duty ID.
        return new PrintData(0, 1, duty.getId(), "");
    }

    @Override
    protected int getModelType() {
        return 1;
    }

    /**
     * Returns null, not an empty array, for null or empty input, and leaves a null slot for each
     * null entry. Type 8 prints as 其他; every other type uses PayMethod's name.
     */
    public static ArrayPrintArgument[] getPayArguments(VipPayInfo[] pays) {
        ArrayPrintArgument[] arguments;
        if (pays != null && pays.length > 0) {
            int size = pays.length;
            arguments = new ArrayPrintArgument[size];
            for (int i = 0; i < size; i++) {
                VipPayInfo p = pays[i];
                if (p != null) {
                    int type = p.getType();
                    arguments[i] = new ArrayPrintArgument(new Object[]{
                            type == 8 ? "其他" : PayMethod.getTypeName(type),
                            p.getCount(),
                            p.getMoney()
                    });
                }
            }
        } else {
            arguments = null;
        }
        return arguments;
    }
}
