/*
 * Static helpers that add header lines to a caller's group through a BasePrintModelBuilder, using
 * its addLine, element factories and fonts. Every line is tied to a condition the caller passes.
 * The table titles emit table name, card number and serial number lines, each under its own
 * condition. buildCancelFoodTableTitle can also append the guest count to each of those three
 * lines.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class TableTitle {

    private static final String TAG = "TableTitle";

    /**
     * Adds the booker name and phone lines under one condition. It returns only the group addLine
     * gives back for the name line.
     */
    public static ViewPrintGroup buildPreOrdain(BasePrintModelBuilder builder, ViewPrintGroup group, int condition,
                                                    int name, int phone) {

        ViewPrintGroup ret = builder.addLine(group, "预订人", "%s", name, condition);
        builder.addLine(group, "手机号码", "%s", phone, condition);

        return ret;
    }

    /**
     * Adds serial, orderer name and phone lines. Only the serial line passes builder.bigFont; the
     * others use addLine's overload without a font.
     */
    public static void buildH5(BasePrintModelBuilder builder, ViewPrintGroup group, int condition,
                                  int serialId, int name, int phone) {

        builder.addLine(group, "流水号", "%s", serialId, condition, builder.bigFont);
        builder.addLine(group, "点餐人", "%s", name, condition);
        builder.addLine(group, "手机号码", "%s", phone, condition);

    }

    /**
     * 构建桌台标题信息
     */
    public static void buildTableTitle(BasePrintModelBuilder builder, ViewPrintGroup group,
                                int cardCondition, int noCardCondition,
                                int table, int card, int serialCondition, int serial) {

        // Each label and its value share one condition: the table line uses noCardCondition, the
        // card line cardCondition and the serial line serialCondition, all in bigFont.
        ViewPrintFont font = builder.bigFont;

        builder.addLine(group,
                builder.newStringElement("桌名：", noCardCondition, font),
                builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"));

        builder.addLine(group,
                builder.newStringElement("牌号：", cardCondition, font),
                builder.newVarStringElement("%s", cardCondition, card, font, "牌号"));
        builder.addLine(group,
                builder.newStringElement("流水号：", serialCondition, font),
                builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"));

    }

    /**
     * 构建账单-桌台标题
     */
    public static void buildBillTableTitle(BasePrintModelBuilder builder, ViewPrintGroup group,
                                int cardCondition, int noCardCondition,
                                int table, int card, int serialCondition, int serial) {
        // Emits the same three lines, with the same fonts and conditions, as buildTableTitle.
        ViewPrintFont font = builder.bigFont;
        builder.addLine(group,
                builder.newStringElement("桌名：", noCardCondition, font),
                builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"));
        builder.addLine(group,
                builder.newStringElement("牌号：", cardCondition, font),
                builder.newVarStringElement("%s", cardCondition, card, font, "牌号"));
        builder.addLine(group,
                builder.newStringElement("流水号：", serialCondition, font),
                builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"));

    }

    /**
     * 构建撤菜单-桌台标题
     */
    public static void buildCancelFoodTableTitle(BasePrintModelBuilder builder, ViewPrintGroup group,
                                    int cardCondition, int noCardCondition,
                                    int table, int card, int serialCondition, int serial,
                                    int peopleNum, boolean withPeopleNum) {

        // Uses FONT_DOUBLE_HEIGHT rather than bigFont. Without withPeopleNum, the table and card
        // labels use two spaces inside instead of one.
        ViewPrintFont font = ViewPrintFont.FONT_DOUBLE_HEIGHT;
        if (withPeopleNum) {
            // The guest-count pair is repeated on each line under that line's own condition, and
            // peopleNum is formatted with %s.
            builder.addLine(group,
                    builder.newStringElement("桌 名：", noCardCondition, font),
                    builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"),
                    builder.newStringElement("   人 数：", noCardCondition, font),
                    builder.newVarStringElement("%s", noCardCondition, peopleNum, font, "人数"));
            builder.addLine(group,
                    builder.newStringElement("牌 号：", cardCondition, font),
                    builder.newVarStringElement("%s", cardCondition, card, font, "牌号"),
                    builder.newStringElement("   人 数：", cardCondition, font),
                    builder.newVarStringElement("%s", cardCondition, peopleNum, font, "人数"));
            builder.addLine(group,
                    builder.newStringElement("流水号：", serialCondition, font),
                    builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"),
                    builder.newStringElement("   人 数：", serialCondition, font),
                    builder.newVarStringElement("%s", serialCondition, peopleNum, font, "人数"));
        } else {
            builder.addLine(group,
                    builder.newStringElement("桌  名：", noCardCondition, font),
                    builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"));
            builder.addLine(group,
                    builder.newStringElement("牌  号：", cardCondition, font),
                    builder.newVarStringElement("%s", cardCondition, card, font, "牌号"));
            builder.addLine(group,
                    builder.newStringElement("流水号：", serialCondition, font),
                    builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"));
        }

    }
}
