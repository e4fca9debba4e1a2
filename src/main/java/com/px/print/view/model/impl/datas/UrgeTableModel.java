/*
 * Builds the whole-table "urge dishes" slip. The title block has the same shape as the single-dish
 * slip but reads other data fields. The body prints a header row between splits, then one embedded
 * element whose model (type 18) lays out a dish row with its quantity, unit and note, and then the
 * order note. getNumOff() is read once and passed to the dish model, so the header and the dish
 * quantities share one margin.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class UrgeTableModel extends BasePrintModelBuilder {
    private static final String TAG = "UrgeTableModel";
    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【整桌催菜单】", 0, bigFont),
                new PrintLayoutParams(1));
        if (is58) {
            addLine(group, "桌  名", "%s", 3, 0);
            addLine(group, "人  数", "%s", 5, 0);
        } else {
            addLine(
                    group,
                    newStringElement("桌  名:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    newVarStringElement("%s", 0, 3, ViewPrintFont.FONT_DOUBLE_HEIGHT, "桌名"),
                    newStringElement("   人  数:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    newVarStringElement("%d", 0, 5, ViewPrintFont.FONT_DOUBLE_HEIGHT, "人数"));
        }
        // Urge time, bill number and waiter print the same way on either paper width. Only the
        // table and headcount lines differ.
        add58Line(group, "催菜时间", "%s", 37);

        addLine(group, "账 单 号", "%s", 9, 0);
        addLine(group, "服 务 员", "%s", 38, 0);
        addSplit(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        // off is passed into getUrgeTableFoodModel so that the dish quantities use the same margin
        // as the " 数量" header built here.
        int off = getNumOff();
        final ViewPrintGroup child = new ViewPrintGroup((byte) 3);
        child.add(newStringElement("  品名", 0, normalFont));
        child.add(newStringElement(" 数量", 0, normalFont), new PrintLayoutParams().setMargins(off, 0, 0, 0));
        group.add(child);
        addSplit(group);

        // The dish rows are not built inline but wrapped in a type-3 element with their own model,
        // which is how this layout holds a list of dishes rather than a single one.
        final ViewPrintElement urgeTableFood = new ViewPrintElement();
        urgeTableFood.setType((byte) 3);
        urgeTableFood.setModel(getUrgeTableFoodModel(off));
        group.add(urgeTableFood);

        addSplit(group);
        addLine(group, "整单备注", "%s", 22, 9, is58 ? ViewPrintFont.SMALL_ITEM_FONT_58
                : ViewPrintFont.SMALL_ITEM_FONT);
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    protected String getName() {
        return "整桌催菜";
    }

    @Override
    protected int getType() {
        return 10;
    }

    /**
     * Builds the dish-row model. The name sits in its own group, the quantity and unit are grouped
     * at margin off, and a note line follows, all in the small item font for the current paper
     * width.
     */
    private ViewPrintModel getUrgeTableFoodModel(int off){
        final ViewPrintModel model = new ViewPrintModel();
        model.setName("整桌催菜单菜项");
        model.setType(18);

        final ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1,-2));

        final ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        final ViewPrintGroup makeChild = new ViewPrintGroup((byte) 3);
        final ViewPrintFont font = is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
        final ViewPrintGroup nameGroup = new ViewPrintGroup((byte) 4);
        nameGroup.add(newVarStringElement("%s", 0, 0, font, "品名"));
        makeChild.add(nameGroup);

        final ViewPrintGroup extChild = new ViewPrintGroup();
        extChild.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        extChild.add(newVarStringElement("%s", 0, 5, font, "单位"));
        makeChild.add(extChild, new PrintLayoutParams().setMargins(off, 0, 0, 0));
        group.add(makeChild);
        addLine(group, "备注", "%s", 9, 1, font);

        return model;
    }
}
