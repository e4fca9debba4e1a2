/*
 * Builds the table-change slip template. addTitle prints the heading and the table, guest count
 * and bill number; on 58 output each is stacked, otherwise name and count share a line. addBody
 * prints the source and target tables. Only when the showBill bit is set in option does it add a
 * bill section: combo and single dish rows, then whole-bill remark, pickup number and delivery
 * time lines. The row models from newBillComboFoodModel, newBillSingleFoodModel and
 * newTypeBillSingleFoodModel nest inside one another and share getWidth(), getNumOff() and
 * showPrice() so their columns line up.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.PrintOptionView;
import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 换台单
 */
public class SwitchTableModel extends BasePrintModelBuilder {

    private static final String TAG = "SwitchTableModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【换台单】", 0, bigFont),
                new PrintLayoutParams(1));//大字显示独占一行并且居中

        // On 58 output each field gets its own line. Otherwise name and guest count share one line
        // built from four elements, and the bill number still gets its own line.
        if (is58) {
            addLine(group, "桌  名", "%s", 3, 0);
            addLine(group, "人  数", "%d", 5, 0);
            addLine(group, "账 单 号", "%s", 6, 0);
       } else {
        addLine(group,
                newStringElement("桌 名: ", 0, normalFont),
                newVarStringElement("%s", 0, 3, normalFont, "桌名"),
                newStringElement("   人 数: ", 0, normalFont),
                newVarStringElement("%d", 0, 5, normalFont, "人数")
                );
            addLine(group, "账 单 号", "%s", 6, 0);
       }

        add58Line(group, "换台时间", "%s", 0);
        addSplit(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {

        int width = getWidth();
        // The header row is split into quarters of the width. With getWidth() of 48, size is 12,
        // the price heading starts at 24 and the quantity heading at 36.
        int size = width / 4;
        ViewPrintFont font = ViewPrintFont.ITEM_FONT;
        if (is58) {
            font = ViewPrintFont.ITEM_FONT_58;
        }
        addLine(group, "原  台", "%s", 3, 0, font);
        addLine(group, "目标台", "%s", 9, 0, font);

        addSplit(group);

        // Everything from the column header to the delivery-time line depends on bit 0x80000000 of
        // option. getDefaultOption returns 0, which leaves that bit clear, so by default the body
        // ends after the split under the two table lines.
        if (showBill()) {
                    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
                    line.add(newStringElement("   品名", 0, normalFont));
            if (showPrice()) {
                line.add(newStringElement("单价", 0, normalFont)
                        , new PrintLayoutParams().setMargins(size * 2, 0, 0, 0));
            }

            line.add(newStringElement("数量", 0, normalFont)
                    , new PrintLayoutParams().setMargins(size * 3, 0, 0, 0));
                    group.add(line);

                    addSplit(group);

                    // Combo rows are added before single rows, and both are built with condition
                    // 6.
                    ViewPrintElement comboFood = new ViewPrintElement();
                    comboFood.setType((byte) 3);
                    comboFood.setModel(newBillComboFoodModel(6));
                    group.add(comboFood);

                    //整单菜项
                    ViewPrintElement food = new ViewPrintElement();
                    food.setType((byte) 3);
            // When split by type, the single rows are wrapped in a category model of type 28
            // instead of the plain one; both paths pass condition 6 down to the row model.
            if (isSplitByType()) {
                food.setModel(newTypeBillSingleFoodModel(6));
            } else {
                        food.setModel(newBillSingleFoodModel(6,false));
                    }
                    group.add(food);

            // The trailing lines use the same font as the row models: the small item font on 58,
            // bigFont otherwise.
            if(is58) {
                font = getSmallItemFont();
            } else{
                        font = bigFont;
                    }

                    //备注
            addLine(group, "整单备注", "%s", 22, 9, font);

                    //取餐号
            addLine(group, "取 餐 号", "%s", 60, 42, font);
                    //送达时间
            addLine(group, "送达时间", "%s", 61, 41, font);
        }
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    protected String getName() {
        return "换台单";
    }

    @Override
    protected int getType() {
        return 7;
    }

    /**
     * The mask is a long literal, so the AND result is never negative, and > 0 holds exactly when
     * bit 31 is set.
     */
    private boolean showBill() {
        return (option & 0x80000000L) > 0;
    }

    /**
     * Unlike showBill, this and showPrice read the static PrintOptionView.FOOD_OPTION, not this
     * builder's option.
     */
    @Override
    protected boolean isSplitByType() {
        return (PrintOptionView.FOOD_OPTION & 2L) > 0;
    }

    private boolean showPrice() {
        return (PrintOptionView.FOOD_OPTION & 0x400L) > 0;
    }

    /**
     * Builds a type 30 model for combo items. Its row holds '#', the combo name and the 赠退情况 text,
     * the price at half the width when showPrice is set, and quantity with unit at getNumOff().
     * Beneath it comes a nested single-dish model attached under the caller's condition, then a
     * virtual split under the same condition.
     */
    private ViewPrintModel newBillComboFoodModel(int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐");
        ret.setType(30);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);

        ViewPrintFont smallItemFont = is58 ? getSmallItemFont() : bigFont;

        //品名
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newStringElement("#", condition, smallItemFont));
        name.add(newVarStringElement("%s", condition, 0, smallItemFont, "套餐名"));
        name.add(newVarStringElement("%s", condition, 1, smallItemFont, "赠退情况"));
        line.add(name);

        if (showPrice()) {
            // 单价
            line.add(newVarStringElement("%.2f", condition, 2, smallItemFont, "单价")
                    , new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0));
        }

        ViewPrintGroup num = new ViewPrintGroup();
        // 数量
        num.add(newVarStringElement("%.2f", condition, 4, smallItemFont, "数量"));

        // 单位
        num.add(newVarStringElement("%s", condition, 5, smallItemFont, "单位"));
        line.add(num, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));

        //菜品详情
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        // The nested rows are built with condition 0, so their remark line takes condition 1 from
        // the branch in newBillSingleFoodModel. The element itself carries the outer condition.
        food.setModel(newBillSingleFoodModel(0,true));
        food.setCondition(condition);
        all.add(food);

        addVirtualSplit(all, condition);

        return ret;
    }

    /**
     * combo picks between the top-level row and the row nested inside a combo. Nested rows get a '
     * .' prefix and never show a price.
     */
    private ViewPrintModel newBillSingleFoodModel(int condition, boolean combo) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("单菜");
        ret.setType(18);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);

        ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;

        //品名
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        if (combo) {
            name.add(newStringElement(" .", 0, font));
        }
        name.add(newVarStringElement("%s", condition, 0, font, "品名"));

        name.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        name.add(newVarStringElement("%s", condition, 15, font, "等叫情况"));
        line.add(name);

        if (!combo && showPrice()) {
            // 单价
            line.add(newVarStringElement("%.2f", condition, 2, font, "单价")
                    , new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0));
        }

        ViewPrintGroup num = new ViewPrintGroup();
        // 数量
        num.add(newVarStringElement("%.2f", condition, 4, font, "数量"));

        // 单位
        num.add(newVarStringElement("%s", condition, 5, font, "单位"));
        // Quantity is aligned at getNumOff(), as in the combo row. For the remark, condition 0
        // gives a line under condition 1 and condition 6 gives one under condition 8. Within this
        // file the method is only called with 0 or 6, so every row model built here has a remark
        // line.
        line.add(num, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));

        //菜品备注
        if (condition == 0) {
            addLine(all, "备注", "%s", 9, 1, font);
        } else if (condition == 6) {
            addLine(all, "备注", "%s", 9, 8, font);
        }

        return ret;
    }

    /**
     * When is58 is false this returns SMALL_ITEM_FONT, but every caller in this file uses it only
     * on is58 paths.
     */
    private ViewPrintFont getSmallItemFont() {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * Builds a type 28 model for rows grouped by category. The category header and a new line both
     * sit under condition 2, followed by the single-dish model with the caller's condition and a
     * virtual split under condition 2.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("分类单菜");
        ret.setType(28);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        int nameCondition = 2;

        all.add(getTypeGroup(nameCondition), new PrintLayoutParams(1));
        all.add(newLine(normalFont, nameCondition));

        //菜品详情
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        food.setModel(newBillSingleFoodModel(condition,false));
        all.add(food);
        addVirtualSplit(all, nameCondition);

        return ret;
    }


    /**
     * Wraps the category name in bold parentheses and gives the group id 20000. Because the method
     * is protected, a subclass can replace it.
     */
    protected ViewPrintGroup getTypeGroup(int nameCondition) {
        ViewPrintGroup name = new ViewPrintGroup();

        name.add(newStringElement("(", nameCondition, boldNormalFont));
        name.add(newVarStringElement("%s", nameCondition, 0, boldNormalFont, "菜类名称"));
        name.add(newStringElement(")", nameCondition, boldNormalFont));

        name.setId(20000);
        return name;
    }

}
