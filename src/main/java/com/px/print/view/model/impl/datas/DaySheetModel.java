/*
 * Builds the daily business report template. addTitle prints the heading, restaurant name, time
 * range and settlement totals, ending with a nested payment model. addBody appends discount,
 * head-count, member, food-sales and food-discount sections, each closed by a split line. Values
 * are aligned at the column offset from getValueOff(), which each hook reads once and passes to
 * every helper. Nested report parts are ViewPrintModel objects wrapped in type-3 elements, each
 * with its own group tree, name and type.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class DaySheetModel extends BasePrintModelBuilder {

    private static final String TAG = "DaySheetModel";

    @Override
    public long getDefaultOption() {
        return 0L;
    }

    @Override
    protected void addTitle(ViewPrintGroup group) {
        // Read once and passed to every value line so all amounts start in the same column.
        int valueOff = getValueOff();
        group.add(newStringElement("【营业日报表】", 0, bigFont), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 0, normalFont, "餐厅名称"), new PrintLayoutParams(1));
        addSplit(group);
        //起始|终止时间等
        add58Line(group, "起始时间", "%s", 1);
        add58Line(group, "终止时间", "%s", 2);
        add58Line(group, "打印时间", "%s", 19);
        //结算栏
        addSplit(group);
        addLine(group, "应收金额", "%.2f", 3, 0, valueOff);
        addLine(group, "服务费金额", "%.2f", 32, 0, valueOff);
        addLine(group, "实收金额", "%.2f", 4, 0, valueOff);
        addLine(group, "挂账金额", "%.2f", 12, 0, valueOff);
        addLine(group, "现金金额", "%.2f", 5, 0, valueOff);
        addLine(group, "刷卡金额", "%.2f", 7, 0, valueOff);
        // Placed after the card line and before the closing split, so the per-type payment
        // breakdown sits inside the settlement block.
        addPay(group, valueOff);
        addSplit(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        int valueOff = getValueOff();
        //优惠
        addDiscount(group, valueOff);
        //人数
        addCount(group, valueOff);
        //会员信息
        addVipInfo(group, valueOff);
        //售菜
        addFoodSellInfo(group, valueOff);
        //菜品折扣
        addFoodDiscountInfo(group, valueOff);
    }

    private void addDiscount(ViewPrintGroup group, int valueOff) {
        addLine(group, "赠送菜品金额", "%.2f", 10, 0, valueOff);
        addLine(group, "退菜金额", "%.2f", 15, 0, valueOff);
        addLine(group, "免单金额", "%.2f", 11, 0, valueOff);
        addLine(group, "手动抹零金额", "%.2f", 20, 0, valueOff);
        addLine(group, "系统抹零金额", "%.2f", 23, 0, valueOff);
        addLine(group, "优惠券让利", "%.2f", 36, 0, valueOff);
        addLine(group, "团购券让利", "%.2f", 37, 0, valueOff);
        addLine(group, "套餐折", "%.2f", 24, 0, valueOff);
        addLine(group, "全单折", "%.2f", 44, 0, valueOff);
        addLine(group, "会员卡折扣方案折扣", "%.2f", 45, 0, valueOff);
        addLine(group, "方案折", "%.2f", 46, 0, valueOff);
        addLine(group, "菜品折", "%.2f", 47, 0, valueOff);
        addLine(group, "红包支付金额", "%.2f", 28, 0, valueOff);
        addLine(group, "外卖优惠合计", "%.2f", 48, 0, valueOff);
        addLine(group, "优惠合计", "%.2f", 33, 0, valueOff);
        addSplit(group);
    }

    private void addCount(ViewPrintGroup group, int valueOff) {
        addLine(group, "人均消费", "%.2f", 22, 0, valueOff);
        addLine(group, "单均消费", "%.2f", 30, 0, valueOff);
        // Counts use %d instead of %.2f, so these arguments are formatted as integers.
        addLine(group, "总人数", "%d", 31, 0, valueOff);
        addLine(group, "总单数", "%d", 14, 0, valueOff);
        addSplit(group);
    }

    private void addVipInfo(ViewPrintGroup group, int valueOff) {
        addLine(group, "会员开卡数", "%d", 38, 0, valueOff);
        addLine(group, "会员充值金额", "%.2f", 39, 0, valueOff);
        addLine(group, "会员卡押金", "%.2f", 40, 0, valueOff);
        addLine(group, "会员充值赠送金额", "%.2f", 41, 0, valueOff);
        addLine(group, "会员充值赠送积分", "%d", 42, 0, valueOff);
        addLine(group, "会员退卡金额", "%.2f", 43, 0, valueOff);
        addSplit(group);

        // The card-recharge breakdown uses condition 1 throughout, including its closing split, so
        // it is gated separately from the lines above, which use condition 0.
        ViewPrintGroup line = new ViewPrintGroup();
        final int condition = 1;
        line.add(newStringElement("会员卡充值组成  ", condition, normalFont));
        line.add(newVarStringElement("%.2f", condition, 39, normalFont, "会员充值金额"));
        group.add(line, new PrintLayoutParams(1));
        // Delegates the recharge payment lines to a static helper on SwitchDutyModel, passing this
        // builder, the shared value offset and the value 40.
        SwitchDutyModel.addVipPayInfo(this, group, valueOff, 40);
        addSplit(group, condition);
    }

    @Override
    protected String getName() {
        return "营业日报表";
    }

    @Override
    protected int getType() {
        return 23;
    }

    /**
     * Wraps the payment model in a type-3 element so it is laid out as a nested model, with the
     * same (-1, -2) layout params as the other nested models.
     */
    private void addPay(ViewPrintGroup group, int valueOff) {
        ViewPrintElement payGroup = new ViewPrintElement();
        payGroup.setType((byte) 3);
        payGroup.setModel(newPayGroupModel(valueOff));
        group.add(payGroup, new PrintLayoutParams(-1, -2));
    }


    private void addFoodSellInfo(ViewPrintGroup group, int valueOff) {
        addLine(group, "菜品销售金额", "%.2f", 17, 0, valueOff);
        addFoodDetail(group, valueOff, "菜品销售", 1);
        addSplit(group);
    }

    private void addFoodDiscountInfo(ViewPrintGroup group, int valueOff) {
        addLine(group, "菜品折扣金额", "%.2f", 18, 0, valueOff);
        addFoodDetail(group, valueOff, "菜品折扣", 3);
        addSplit(group);
    }

    /**
     * money serves both as the argument index for the amount and as the switch for the label
     * suffix. A value of 1 (sales) gives "：", and any other value, such as 3 (discounts), gives
     * "优惠：". The row puts the name at margin 0 and the amount at valueOff.
     */
    private void addFoodDetail(ViewPrintGroup group, int valueOff, String name, final int money) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName(name);
        model.setType(28);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup nameGroup = new ViewPrintGroup();
        nameGroup.add(newVarStringElement("%s", 0, 0, normalFont, name));
        nameGroup.add(newStringElement(money == 1 ? "：" : "优惠：", 0, normalFont));
        line.add(nameGroup);
        line.add(newVarStringElement("%.2f", 0, money, normalFont, "金额"), new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        ViewPrintElement info = new ViewPrintElement();
        info.setType((byte) 3);
        info.setModel(model);
        group.add(info);
    }

    /**
     * The payment section has two levels of nesting. Each entry of this model prints a split, then
     * a centred row with the payment-type name (argument 0) and its total (argument 4), then a
     * blank line, then the inner detail model from newPayModel.
     */
    private ViewPrintModel newPayGroupModel(int valueOff) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("收款项");
        ret.setType(20);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        addSplit(all, 0);
        ViewPrintGroup line = new ViewPrintGroup();
        line.add(newVarStringElement("%s", 0, 0, normalFont, "收款类型名称"));
        line.add(newStringElement("   ", 0, normalFont));
        line.add(newVarStringElement("%.2f", 0, 4, normalFont, "收款金额"));
        all.add(line, new PrintLayoutParams(1));
        all.add(newLine(normalFont));
        ViewPrintElement foodInfo = new ViewPrintElement();
        foodInfo.setType((byte) 3);
        foodInfo.setModel(newPayModel(valueOff, 0));
        all.add(foodInfo);
        return ret;
    }

    /**
     * Inner rows place the method name and a colon on the left and the amount, argument 4, at
     * valueOff. The caller passes the condition, which is 0 here.
     */
    private ViewPrintModel newPayModel(int valueOff, final int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("收款明细");
        ret.setType(20);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);

        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup name = new ViewPrintGroup();
        name.add(newVarStringElement("%s", condition, 0, normalFont, "收款方式名称"));
        name.add(newStringElement("：", condition, normalFont));
        line.add(name);
        line.add(newVarStringElement("%.2f", condition, 4, normalFont, "收款金额"), new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return ret;
    }
}
