/*
 * Builds the print template for a dish-transfer slip. addTitle lays out a large 【转菜单】 heading,
 * then the source table, target table, transfer time and waiter lines. addBody adds a column
 * header, then an element of type 3 whose model, from getSubFoodModel, describes one item row.
 * Fonts follow the builder's shared is58 flag. addBody hands the same quantity offset to the
 * header and to the row model so the two columns line up.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class SwitchFoodModel extends BasePrintModelBuilder {

    private static final String TAG = "SwitchFoodModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【转菜单】", 0, bigFont),
                new PrintLayoutParams(1));
        ViewPrintFont font = ViewPrintFont.ITEM_FONT;
        if (is58) {
            font = ViewPrintFont.ITEM_FONT_58;
        }
        addLine(group, "原  台", "%s", 3, 0 ,font);

        addLine(group, "目标台", "%s", 9, 0 ,font);

        add58Line(group, "转菜时间", "%s", 0);
        addLine(group, "服务员", "%s", 1);
        addSplit(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {

        // numOff is read once and used for both the 数量 header margin and the row model, so the
        // heading sits above the quantity values.
        int numOff = getNumOff();

        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newStringElement("  品名", 0, normalFont));
        line.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        group.add(line);

        addSplit(group);

        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        food.setModel(getSubFoodModel(numOff));
        group.add(food);

        addSplit(group);
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    protected String getName() {
        return "转菜单";
    }

    @Override
    protected int getType() {
        return 16;
    }

    /**
     * Returns a type 18 model whose layout group holds one item row, with the name at the left and
     * quantity plus unit at numOff, followed by a remark line.
     */
    private ViewPrintModel getSubFoodModel(int numOff) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setType(18);
        ret.setName("转菜单菜项");
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);

        ViewPrintFont font = ViewPrintFont.SMALL_ITEM_FONT;
        if (is58) {
            font = ViewPrintFont.SMALL_ITEM_FONT_58;
        }

        //品名
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newVarStringElement("%s", 0, 0, font, "品名"));
        line.add(name);


        // Quantity uses two decimals, so 1 prints as 1.00, and the unit follows in the same group.
        ViewPrintGroup num = new ViewPrintGroup();
        // 数量
        num.add(newVarStringElement("%.2f", 0, 4, font, "数量"));

        // 单位
        num.add(newVarStringElement("%s", 0, 5, font, "单位"));
        // The quantity group uses the same numOff margin as the header. The remark line added next
        // uses condition 1, while the row elements above use condition 0.
        line.add(num, new PrintLayoutParams().setMargins(numOff, 0, 0 ,0));



        //菜品备注
        addLine(all, "备注", "%s", 9, 1, font);

        return ret;
    }


}
