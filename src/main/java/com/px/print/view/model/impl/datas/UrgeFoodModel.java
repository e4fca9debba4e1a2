/*
 * Builds the single-dish "urge dish" slip. The title block prints table name and headcount (on
 * separate lines on 58 paper, or one double-height line on wider paper), followed by urge time,
 * bill number and waiter. The body prints a header row, the dish row with its quantity and unit,
 * the dish note, and then the order note. getNumOff() gives one margin that is used for both the
 * quantity header and the quantity value, so the two line up.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class UrgeFoodModel extends BasePrintModelBuilder{

    private static final String TAG = "UrgeFoodModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【催菜单】", 0, bigFont),
                new PrintLayoutParams(1));
        // 58 paper is too narrow for both fields, so each gets its own labelled line. Wider paper
        // puts four elements on one line in the double-height font.
        if (is58) {
            addLine(group, "桌  名", "%s", 16, 0);
            addLine(group, "人  数", "%d", 18, 0);
        } else {
            addLine(
                    group,
                    newStringElement("桌  名:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    newVarStringElement("%s", 0, 16, ViewPrintFont.FONT_DOUBLE_HEIGHT, "桌名"),
                    newStringElement("   人  数:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    newVarStringElement("%d", 0, 18, ViewPrintFont.FONT_DOUBLE_HEIGHT,"人数"));
        }

        add58Line(group, "催菜时间", "%s", 21);

        addLine(group, "账 单 号", "%s", 19, 0);
        addLine(group, "服 务 员", "%s", 22, 0);
        addSplit(group);
    }



    @Override
    protected void addBody(ViewPrintGroup group) {
        // One margin is shared by the "数量" header here and by the quantity and unit group below,
        // which keeps them in the same column.
        int off = getNumOff();
        final ViewPrintGroup child = new ViewPrintGroup((byte) 3);
        child.add(newStringElement("  品名", 0, normalFont));
        child.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(off, 0, 0, 0));
        group.add(child);

        final ViewPrintGroup makeChild= new ViewPrintGroup((byte) 3);
        // The item rows use a smaller font chosen by paper width, while the header row above uses
        // normalFont.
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

        addSplit(group);
        // The order note comes after the split, so it prints below the dish block.
        addLine(group, "整单备注", "%s", 10, 2, font);
    }

    @Override
    public long getDefaultOption(){
        return 0;
    }

    @Override
    protected String getName() {
        return "单品催菜";
    }

    @Override
    protected int getType() {
        return 11;
    }
}
