/*
 * Turns a takeout order record into a print job. buildArgument assembles a positional row of
 * restaurant and order fields, attaches one nested row per food and per discount, and adds seven
 * visibility flags. getOrder hands the base class one shared ServerOrder placeholder rather than a
 * real order. Null food or discount arrays yield empty nested arrays.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.out.DiscountInfo;
import com.px.order.out.SingleOutOrder;
import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

public class OutOrderArgument extends BaseArgument {
    private static final String TAG = "OutOrderArgument";
    /**
     * One static instance serves every OutOrderArgument, so its state is shared by all of them and
     * across threads.
     */
    private static final ServerOrder OUT_ORDER = new ServerOrder();
    private final OutOrderInfo outOrderInfo;

    public OutOrderArgument(PrintType printManager, OutOrderInfo outOrderInfo) {
        super(printManager);
        this.outOrderInfo = outOrderInfo;
    }

    @Override
    protected ServerOrder getOrder() {
        // The option is written on each call, so any other write to it on the shared instance is
        // replaced before it is returned.
        OUT_ORDER.setOption(4);
        return OUT_ORDER;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        PrintSource printSource = printType.getPrintSource();
        OutOrderInfo info = outOrderInfo;
        // Pay type 2 counts as paid online, and any other value prints as cash on delivery. The
        // two matching flags below are always exact opposites.
        boolean netPay = info.getPayType() == 2;
        PrintArgument[] foodArguments = getFoodArgument();
        PrintArgument[] discountArguments = getDiscountArgument();
        String memo = info.getMemo();
        // 去除空格
        StringBuilder memoStr = new StringBuilder();
        // A null memo is treated as empty; only spaces are removed, tabs and newlines stay.
        for (char c : (memo == null ? "" : memo).toCharArray()) {
            if (c != ' ') {
                memoStr.append(c);
            }
        }
        // Index 10 is the restaurant phone and index 20 the discount money, matching the inline
        // markers. The value 18 is passed with the nested arrays in food-then-discount order. The
        // memo flag checks the raw memo, so a memo of only spaces enables the memo line but prints
        // it empty. Fee flags use a 0.005 threshold, so a fee of 0.004 is hidden. The invoice text
        // gets the taxpayer ID on an indented new line only when one is present.
        ArrayPrintArgument pa = new ArrayPrintArgument(new Object[]{
                printSource.getRestaurantName(),
                info.getTypeName(),
                info.getSendRequest(),
                info.getName(),
                info.getPhone(),
                info.getAddress(),
                memoStr,
                info.getNeedMoney(),
                printSource.getAd(),
                printSource.getAddress(),
                printSource.getPhone(),//10

                netPay ? "已在线支付" : "货到付款",
                TimeTool.time2(info.getOrderTime()),
                TimeTool.time2(info.getSendTime()),
                TimeTool.time2(info.getConfirmOrderTime()),
                info.getSendMoney(),
                info.getMealMoney(),
                info.getPayAmount(),
                info.getId(),
                info.getBillId(),
                info.getDiscountMoney(),//20

                "#" + info.getTakeId(),
                info.getInvoices() + (StringTool.isNotEmpty(info.getTaxPayerId()) ? "\n      税号:" + info.getTaxPayerId() : ""),
                info.getActivity()
        }, 18, new PrintArgument[][]{foodArguments, discountArguments}, new boolean[]{
                StringTool.isNotEmpty(info.getMemo()),//备注
                info.getSendMoney() > 0.005F,//配送费
                info.getMealMoney() > 0.005F,//餐盒费
                netPay,//已在线支付
                !netPay,//货到付款
                StringTool.isNotEmpty(info.getInvoices()),
                StringTool.isNotEmpty(info.getActivity())//设置了活动才打印
        });
        return pa;
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 34, outOrderInfo.getId(), "");
    }

    @Override
    protected int getModelType() {
        return 39;
    }

    /**
     * Returns an empty array, not null, when the order has no foods.
     */
    private PrintArgument[] getFoodArgument() {
        SingleOutOrder[] foods = outOrderInfo.getFoods();
        int size = foods == null ? 0 : foods.length;
        PrintArgument[] foodArguments = new PrintArgument[size];
        for (int i = 0; i < size; i++) {
            foodArguments[i] = getFoodArgument(outOrderInfo, foods[i]);
        }
        return foodArguments;
    }

    /**
     * Each discount becomes a two-column row of name and money. A null discount list yields an
     * empty array.
     */
    private PrintArgument[] getDiscountArgument() {
        DiscountInfo[] discounts = outOrderInfo.getDiscounts();
        int paySize = discounts == null ? 0 : discounts.length;
        PrintArgument[] discountArguments = new PrintArgument[paySize];
        for (int i = 0; i < paySize; i++) {
            DiscountInfo discount = discounts[i];
            discountArguments[i] = new ArrayPrintArgument(new Object[]{
                    discount.getName(), discount.getMoney()});
        }
        return discountArguments;
    }

    private PrintArgument getFoodArgument(OutOrderInfo order, SingleOutOrder singleOrder) {
        // Both price columns take the same item price, and both money columns the same item money,
        // so member pricing never differs here. The order's memo and confirm time repeat on every
        // food row. Of the seven flags, only practice and memo depend on data.
        float vipPrice = singleOrder.getPrice();
        float price = singleOrder.getPrice();
        return new ArrayPrintArgument(new Object[]{
                singleOrder.getFoodName() + singleOrder.getOutSpecificationStr(),
                "",
                price,
                vipPrice,
                singleOrder.getNum(),
                singleOrder.getUnit(),
                singleOrder.getMoney(),
                singleOrder.getMoney(),
                "",
                singleOrder.getPractice(),
                order.getMemo(),
                TimeTool.time(order.getConfirmOrderTime()),
                "",
                "",
                "",
                ""
        }, 0, (PrintArgument[][]) null, new boolean[]{
                StringTool.isNotEmpty(singleOrder.getPractice()),//做法
                StringTool.isNotEmpty(order.getMemo()),//设置了备注时才打印
                false,//保留
                true,//下单时间
                false,//结单时间
                true,//订单类型
                false//会员时价格
        });
    }

}
