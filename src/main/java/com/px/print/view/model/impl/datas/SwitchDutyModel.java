/*
 * Builds the print template for the shift-handover (交接班) receipt as a tree of groups, elements and
 * nested repeating models, where each value cell is bound to a format string, a condition and a
 * numeric data id. buildModel stacks the title block, the body and the signed footer into one
 * outer group. The body holds payment rows, discount lines, member prepayment rows and, when
 * enabled, a food sales section whose shape is chosen from the option bits. Each repeating list is
 * a type-3 ViewPrintElement carrying a ViewPrintModel, and the model's type selects the data set
 * it iterates. addBody must run before any helper that reads numLp or moneyLp, because it is the
 * only place those column positions are assigned.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class SwitchDutyModel extends BasePrintModelBuilder {

    private static final String TAG = "SwitchDutyModel";

    /**
     * These fixed ids tag split lines and section headers. Two derived ids also appear further
     * down: ID_FOOD_START + 10000 (20000) for the split-mode food heading, and ID_GIFT_FOOD_START
     * + 1000 (701000) for the 退菜 header.
     */
    public static final int ID_FIRST_SPLIT = 5000;//固定的分割线
    public static final int ID_SECOND_SPLIT = 7000;//固定的分割线
    public static final int ID_END_START = 1000000;
    public static final int ID_FOOD_LIST_START = 600000;//菜名
    public static final int ID_GIFT_FOOD_START = 700000;
    public static final int ID_FOOD_START = 10000;

    private static final boolean FOOD_MONEY_REAL = false;

    /**
     * Left margins of the count and amount columns, shared by every three-column row; they stay
     * null until addBody assigns them.
     */
    private PrintLayoutParams numLp;
    private PrintLayoutParams moneyLp;

    @Override
    public long getDefaultOption() {
        // 24640 is 0x6040. That sets the 0x2000 bit tested by isSplitByType, the 0x4000 bit tested
        // by showFoodDetail, and 0x40, which no method in this class tests; the 0x1000 category
        // bit is left clear.
        return 24640L;
    }

    @Override
    protected int getValueOff() {
        // Left margin of the value column in label/value lines; the same value is passed to
        // addLine and used as the margin of the amounts in the discount and member payment models,
        // so all values line up.
        return is58 ? 114 : 150;
    }

    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        // The outer group uses the same (byte) 2 container, holding (byte) 3 rows, that every
        // nested model below builds.
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        addTitle(group);
        addBody(group);
        addEnd(group);
    }


    @Override
    protected void addTitle(ViewPrintGroup group) {
        final int valueOff = getValueOff();
        // The restaurant name reads data id 48 and, like the 【交接班】 heading, is added with
        // PrintLayoutParams(1) in bigFont.
        group.add(newVarStringElement("%s", 0, 48, bigFont, "餐厅名称"), new PrintLayoutParams(1));
        group.add(newStringElement("【交接班】", 0, bigFont), new PrintLayoutParams(1));
        group.add(newLine(normalFont));

        addLine(group, "交班单号", "%s", 0, 0, valueOff);
        // 班次 is the only title line that passes 9 rather than 0 as the fourth number to addLine.
        addLine(group, "班次", "%s", 47, 9, valueOff);
        addLine(group, "交班人", "%s", 3, 0, valueOff);
        // Start and end times go through add58Line, which takes no valueOff.
        add58Line(group, "开始时间", "%s", 1);
        add58Line(group, "结束时间", "%s", 2);

        addLine(group, "消费台数", "%d", 5, 0, valueOff);
        addLine(group, "消费人数", "%d", 7, 0, valueOff);
        addLine(group, "人均消费", "%.2f", 17, 0, valueOff);
        addLine(group, "单均消费", "%.2f", 16, 0, valueOff);
        addLine(group, "未结台数", "%d", 6, 0, valueOff);
        // Reads id 32, the same id the 应收合计 line in addBody prints, so this figure appears twice
        // on the receipt.
        addLine(group, "应收金额", "%.2f", 32, 0, valueOff);
        addLine(group, "  堂食", "%.2f", 49, 0, valueOff);
        addLine(group, "  外卖", "%.2f", 50, 0, valueOff);
        addLine(group, "实收金额", "%.2f", 14, 0, valueOff);
        addLine(group, "  堂食", "%.2f", 51, 0, valueOff);
        addLine(group, "  外卖", "%.2f", 52, 0, valueOff);
        addLine(group, "上班余额", "%.2f", 15, 0, valueOff);
        addLine(group, "备用金额", "%.2f", 8, 0, valueOff);
        addLine(group, "收到押金", "%.2f", 34, 0, valueOff);
        addLine(group, "结账押金", "%.2f", 35, 0, valueOff);
        addLine(group, "服务费", "%.2f", 20, 0, valueOff);
        addSplit(group).setId(ID_FIRST_SPLIT);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        final int valueOff = getValueOff();
        // The count column starts at half the width and the amount column at three quarters, both
        // shifted 8 left on 58 paper. For a width of 384 on 58 paper, that gives 192 - 8 = 184 and
        // 96 * 3 - 8 = 280; the division is done before the multiply, so widths not divisible by 4
        // round down.
        numLp = new PrintLayoutParams().setMargins(getWidth() / 2 -
                (is58 ? 8 : 0), 0, 0, 0);
        moneyLp = new PrintLayoutParams().setMargins(getWidth() / 4 * 3 -
                (is58 ? 8 : 0), 0, 0, 0);
        addPay(group);
        addSplit(group);
        addLine(group, "赠送金额", "%.2f", 18, 0, valueOff);
        addLine(group, "免单金额", "%.2f", 12, 0, valueOff);
        addLine(group, "折扣金额", "%.2f", 19, 0, valueOff);
        addLine(group, "抹零金额", "%.2f", 25, 0, valueOff);
        addLine(group, "礼券优免", "%.2f", 43, 0, valueOff);
        // Discount payment rows repeat here under condition 5, between the fixed discount lines
        // and the 优免 totals.
        addDiscountPay(group, valueOff);
        addLine(group, "外卖优惠合计", "%.2f", 53, 0, valueOff);
        addLine(group, "优免合计", "%.2f", 44, 0, valueOff);
        addSplit(group).setId(ID_SECOND_SPLIT);
        addLine(group, "应收合计", "%.2f", 32, 0, valueOff);
        addSplit(group);
        addVipInfo(group);
        // The whole food section, including its split line tagged ID_FOOD_START, is added only
        // when isShowFood() holds.
        if (isShowFood()) {
            addSplit(group).setId(ID_FOOD_START);
            addFood(group);
        }
    }

    @Override
    protected String getName() {
        return "交接班";
    }

    @Override
    protected int getType() {
        return 1;
    }

    private void addEnd(ViewPrintGroup group) {
        addSplit(group).setId(ID_END_START);
        final ViewPrintFont currentFont = normalFont;
        // 【补】 carries condition 10, while the blank lines and signature rows below use 0.
        group.add(newStringElement("【补】", 10, currentFont));
        group.add(newLine(currentFont));
        group.add(newLine(currentFont));
        // The dash and label strings are shorter on 58 paper so that both signature columns fit
        // its narrower width.
        if (is58) {
            addCenter(group, "-----------      -------------", 0, currentFont);
            addCenter(group, "交班人签字      接班人签字", 0, currentFont);
        } else {
            addCenter(group, "----------------      ------------------", 0, currentFont);
            addCenter(group, "交班人签字            接班人签字", 0, currentFont);
        }
    }


    private void addDiscountPay(ViewPrintGroup group, int valueOff) {
        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        // Condition 5 is applied to every cell of the discount rows.
        pe.setModel(newDiscountPayModel(valueOff, 5));
        group.add(pe);
    }


    /**
     * Each discount row is a name cell (id 0) followed by ":" and then the amount (id 2). It uses
     * model type 20, the same type as the payment model, but a different model name.
     */
    private ViewPrintModel newDiscountPayModel(int valueOff, int condition) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("交班优惠收款项");
        model.setType(20);
        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        data.setGroup(group);
        ViewPrintGroup groupItem = new ViewPrintGroup((byte) 3);
        group.add(groupItem);
        ViewPrintGroup g1 = new ViewPrintGroup((byte) 4);
        g1.add(newVarStringElement("%s", condition, 0, normalFont, "优惠项目名称"));
        g1.add(super.newStringElement(":", condition, normalFont));
        groupItem.add(g1);
        // The amount is placed at valueOff rather than at moneyLp, matching the label/value layout
        // of the addLine rows above and below it.
        groupItem.add(newVarStringElement("%.2f", condition, 2, normalFont, "金额"),
                new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return model;
    }

    private void addPay(ViewPrintGroup group) {
        // 收款项目  次数  金额
        ViewPrintGroup g = new ViewPrintGroup((byte) 3);
        g.add(newStringElement("收款项目", 0, normalFont));
        g.add(newStringElement("次数", 0, normalFont), numLp);
        g.add(newStringElement("金额", 0, normalFont), moneyLp);
        group.add(g);

        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        // Payment rows use condition 6 and read their amount from id 4.
        pe.setModel(newPayModel(6, 4));
        group.add(pe);

        ViewPrintGroup sumLayout = new ViewPrintGroup((byte) 3);
        group.add(sumLayout);
        sumLayout.add(newStringElement("实收合计：", 0, normalFont));
        // The totals row reads count id 45 and amount id 46, aligned under the header through the
        // same numLp and moneyLp.
        sumLayout.add(newVarStringElement("%d", 0, 45, normalFont, "实收次数"), numLp);
        sumLayout.add(newVarStringElement("%.2f", 0, 46, normalFont, "实收金额"), moneyLp);
    }

    private void addVipInfo(ViewPrintGroup group) {
        final int valueOff = getValueOff();
        addString(group, "预收款情况", normalFont);
        addLine(group, "会员开卡数", "%d", 27, 0, valueOff);
        addLine(group, "会员主账户充值金额", "%.2f", 28, 0, valueOff);
        // Repeating member payment rows of model type 40, inserted right after the top-up amount.
        addVipPayInfo(this, group, valueOff, 40);
        addLine(group, "会员赠送金额", "%.2f", 39, 0, valueOff);
        addLine(group, "会员充值赠送积分", "%d", 40, 0, valueOff);
        addLine(group, "会员卡押金", "%.2f", 29, 0, valueOff);
        // A second set of member payment rows, with model type 41, placed before the card refund
        // line.
        addVipPayInfo(this, group, valueOff, 41);
        addLine(group, "会员退卡金额", "%.2f", 30, 0, valueOff);
    }

    /**
     * Builds one payment row: name (id 0), count (id 1, integer format) and amount (id idStart).
     * Every cell shares the given condition, so the whole row is kept or dropped together.
     */
    private ViewPrintModel newPayModel(int condition, int idStart) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("交班收款项");
        model.setType(20);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        ViewPrintGroup groupItem = new ViewPrintGroup((byte) 3);
        group.add(groupItem);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        final ViewPrintGroup g = new ViewPrintGroup((byte) 4);
        g.add(newVarStringElement("%s", condition, 0, normalFont, "收款项目名称"));
        groupItem.add(g);
        groupItem.add(newVarStringElement("%d", condition, 1, normalFont, "次数"), numLp);
        groupItem.add(newVarStringElement("%.2f", condition, idStart, normalFont, "金额"), moneyLp);
        return model;
    }

    private void addFood(ViewPrintGroup group) {
        if (isShowFood()) {
            // Type splitting takes precedence: if both the 0x2000 and 0x1000 bits are set, only
            // the type layout is built. With neither bit set, a flat dish list follows a plain
            // split. In both split cases, showFoodDetail() is passed straight through as the split
            // flag.
            if (isSplitByType()) {
                if (showFoodDetail()) {
                    addFoodTypeInfo(group, true);
                } else {
                    addFoodTypeInfo(group, false);
                }
            } else if (isSplitByCategory()) {
                if (showFoodDetail()) {
                    addFoodCategoryInfo(group, true);
                } else {
                    addFoodCategoryInfo(group, false);
                }
            } else {
                addSplit(group);
                addFoodInfo(group);
            }
            // The returned-dish section, with condition 5 and model type 38, is appended after
            // whichever food layout was chosen.
            addOpFoodInfo(group, 5, 38, "退菜", ID_GIFT_FOOD_START + 1000);
        } else {
            addFoodTypeInfo(group, false);
        }
    }

    /**
     * Adds a titled three-column list for an operation such as 退菜. A virtual split, the header row
     * and the repeating element all carry the same condition, so the section is emitted as a unit.
     * The header is tagged with idStart.
     */
    private void addOpFoodInfo(ViewPrintGroup group, int condition, int type, String name, int idStart) {
        final int idOff = 1;
        final int width = getWidth() / 4;
        addVirtualSplit(group, condition);
        ViewPrintGroup g = new ViewPrintGroup((byte) 3);
        g.add(newStringElement(name + "名称", condition, normalFont));
        g.add(newStringElement("数量", condition, normalFont), numLp);
        g.add(newStringElement("金额", condition, normalFont), moneyLp);
        group.add(g).setId(idStart);

        ViewPrintElement pe = new ViewPrintElement();
        pe.setCondition(condition);
        pe.setType((byte) 3);
        pe.setModel(newFoodSellModel(width, type, name, idOff + 0));
        group.add(pe);
    }

    /**
     * With split set, each food type gets its own heading row (name id 0, amount id 1), followed
     * by its dishes through the nested newFoodTypeSellModel. Without split, there is one flat row
     * per type. Both forms share the header and the totals row, which reads quantity id 36 and
     * amount id 37.
     */
    private void addFoodTypeInfo(ViewPrintGroup group, boolean split) {
        final int idOff = 1;
        final int width = getWidth() / 4;
        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        if (split) {
            group.add(newStringElement("菜类名称   菜类销售金额", 0, normalFont),
                    new PrintLayoutParams(1)).setId(ID_FOOD_START + 10000);
            pe.setModel(newFoodTypeSellModel(width, 28));
        } else {
            pe.setModel(newFoodSellModel(width, 28, "菜类", idOff + 0));
        }
        ViewPrintGroup head = new ViewPrintGroup((byte) 3);
        head.add(newStringElement(split ? "菜品名称" : "菜类名称", 0, normalFont));
        head.add(newStringElement("数量", 0, normalFont), numLp);
        head.add(newStringElement("销售金额", 0, normalFont), moneyLp);
        group.add(head);
        group.add(pe);
        ViewPrintGroup end = new ViewPrintGroup((byte) 3);
        end.add(newStringElement(split ? "合计：" : "菜类合计：", 0, normalFont));
        end.add(newVarStringElement("%.2f", 0, 36, normalFont, "数量总计"), numLp);
        end.add(newVarStringElement("%.2f", 0, 37, normalFont, "销售金额总计"), moneyLp);
        group.add(end);
    }

    /**
     * This mirrors addFoodTypeInfo for print categories. It uses outer model type 50, amount id 2
     * (idOff 2) in the flat case, and totals amount id 38 instead of 37.
     */
    private void addFoodCategoryInfo(ViewPrintGroup group, boolean split) {
        final int idOff = 2;
        final int width = getWidth() / 4;
        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        if (split) {
            group.add(newStringElement("大类名称   大类销售金额", 0, normalFont),
                    new PrintLayoutParams(1)).setId(ID_FOOD_START + 10000);
            pe.setModel(newFoodCategorySellModel(width, 50));
        } else {
            pe.setModel(newFoodSellModel(width, 50, "打印大类", idOff + 0));
        }
        ViewPrintGroup head = new ViewPrintGroup((byte) 3);
        head.add(newStringElement(split ? "菜品名称" : "大类名称", 0, normalFont));
        head.add(newStringElement("数量", 0, normalFont), numLp);
        head.add(newStringElement("销售金额", 0, normalFont), moneyLp);
        group.add(head);
        group.add(pe);
        ViewPrintGroup end = new ViewPrintGroup((byte) 3);
        end.add(newStringElement(split ? "合计：" : "大类合计：", 0, normalFont));
        end.add(newVarStringElement("%.2f", 0, 36, normalFont, "数量总计"), numLp);
        end.add(newVarStringElement("%.2f", 0, 38, normalFont, "销售金额总计"), moneyLp);
        group.add(end);
    }

    /**
     * Plain dish list: the header tagged ID_FOOD_LIST_START, then one row per dish from model type
     * 36, with the amount read from id 1.
     */
    private void addFoodInfo(ViewPrintGroup group) {
        final int idOff = 1;
        final int width = getWidth() / 4;
        ViewPrintGroup head = new ViewPrintGroup((byte) 3);
        head.add(newStringElement("菜品名称", 0, normalFont));
        head.add(newStringElement("数量", 0, normalFont), numLp);
        head.add(newStringElement("销售金额", 0, normalFont), moneyLp);
        group.add(head).setId(ID_FOOD_LIST_START);

        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        pe.setModel(newFoodSellModel(width, 36, "菜品", idOff + 0));
        group.add(pe);
    }

    /**
     * Builds one sales row: name (id 0) wrapped in a (byte) 4 group, quantity (id 4) and amount
     * (id idStart). The model name and the name cell's label are both derived from operateName, so
     * 退菜 yields "退菜销售项" and "退菜名称".
     */
    private ViewPrintModel newFoodSellModel(int width, int type, String operateName, int idStart) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName(operateName + "销售项");
        model.setType(type);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        ViewPrintGroup g = new ViewPrintGroup((byte) 3);
        group.add(g);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        final ViewPrintGroup g1 = new ViewPrintGroup((byte) 4);
        g1.add(newVarStringElement("%s", 0, 0, normalFont, operateName + "名称"));
        g.add(g1);

        // Quantity uses "%.2f" rather than "%d", so fractional quantities print with two decimals.
        g.add(newVarStringElement("%.2f", 0, 4, normalFont, "数量"), numLp);
        g.add(newVarStringElement("%.2f", 0, idStart, normalFont, "销售金额"), moneyLp);

        return model;
    }


    /**
     * A two-level list. Each category prints a heading row (name id 0, four spaces, amount id 2)
     * and a line break, then its dishes from inner model type 51 with the amount read from id 2. A
     * virtual split with condition 0 closes each category block.
     */
    private ViewPrintModel newFoodCategorySellModel(int width, int type) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("打印大类销售项");
        model.setType(type);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        final ViewPrintGroup ac = new ViewPrintGroup();
        ac.add(newVarStringElement("%s", 0, 0, normalFont, "大类名称"));
        ac.add(newStringElement("    ", 0, normalFont));
        ac.add(newVarStringElement("%.2f", 0, 2, normalFont, "销售金额"));
        group.add(ac, new PrintLayoutParams(1));
        group.add(newLine(normalFont));

        final int idOff = 2;
        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        pe.setModel(newFoodSellModel(width, 51, "菜品", idOff + 0));
        group.add(pe);
        addVirtualSplit(group, 0);
        return model;
    }

    /**
     * Same two-level shape as newFoodCategorySellModel, but by food type: the heading amount reads
     * id 1, and the inner dish model is type 36 with its amount at id 1.
     */
    private ViewPrintModel newFoodTypeSellModel(int width, int type) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("菜类销售项");
        model.setType(type);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        final ViewPrintGroup t = new ViewPrintGroup();
        t.add(newVarStringElement("%s", 0, 0, normalFont, "菜类名称"));
        t.add(newStringElement("    ", 0, normalFont));
        t.add(newVarStringElement("%.2f", 0, 1, normalFont, "销售金额"));
        group.add(t, new PrintLayoutParams(1));
        group.add(newLine(normalFont));

        final int idOff = 1;
        ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        pe.setModel(newFoodSellModel(width, 36, "菜品", idOff + 0));
        group.add(pe);
        addVirtualSplit(group, 0);
        return model;
    }

    /**
     * Static and given the builder explicitly, so any BasePrintModelBuilder can add member payment
     * rows. The type argument chooses which payment list the nested model repeats.
     */
    public static void addVipPayInfo(BasePrintModelBuilder modelBuilder, ViewPrintGroup group, int valueOff, int type) {
        final ViewPrintElement pe = new ViewPrintElement();
        pe.setType((byte) 3);
        pe.setModel(newVipPayInfoModel(modelBuilder, valueOff, type));
        group.add(pe);
    }

    /**
     * Each member payment row is a name (id 0) and ":", followed by the amount (id 2) at valueOff.
     * Condition 0 is used throughout.
     */
    private static ViewPrintModel newVipPayInfoModel(BasePrintModelBuilder modelBuilder, int valueOff, int type) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("会员支付项");
        model.setType(type);
        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        data.setGroup(group);
        ViewPrintGroup groupItem = new ViewPrintGroup((byte) 3);
        group.add(groupItem);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup g1 = new ViewPrintGroup((byte) 4);
        g1.add(modelBuilder.newVarStringElement("%s", 0, 0, modelBuilder.normalFont, "支付名称"));
        g1.add(modelBuilder.newStringElement(":", 0, modelBuilder.normalFont));
        groupItem.add(g1);
        groupItem.add(modelBuilder.newVarStringElement("%.2f", 0, 2, modelBuilder.normalFont, "支付金额"),
                new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return model;
    }

    @Override
    protected boolean isSplitByType() {
        // Each option bit is tested with its own mask: 0x2000 here, 0x4000 for detail and 0x1000
        // for category. A result greater than zero means the bit is set.
        return (option & 0x2000L) > 0L;
    }

    private boolean showFoodDetail() {
        return (option & 0x4000L) > 0L;
    }

    private boolean isSplitByCategory() {
        return (option & 0x1000L) > 0L;
    }
}
