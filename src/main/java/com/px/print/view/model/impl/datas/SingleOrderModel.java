/*
 * Builds the print layout template for a single-order ticket by overriding the title and body
 * hooks of BasePrintModelBuilder. addTitle stacks a heading row, pickup and table details,
 * headcount, order time and an optional bill number, then ends at a split tagged ID_SPLIT1.
 * addBody adds the column header, set-meal and item rows, a split tagged ID_SPLIT2, remark lines
 * and an optional finish-code line with a barcode. The option bit mask and the is58 flag, both
 * held by the base class, decide which rows appear and how they are worded.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class SingleOrderModel extends BasePrintModelBuilder {
    // 预定
    public static final int ID_PREORDAIN = 2000;
    // 人数
    // 服务员
    public static final int ID_PEOPLE_NUM = 3000;
    // 下单时间
    public static final int ID_ORDER_TIME = 5000;
    // 账单号
    public static final int ID_BILLID = 10000;
    // 切单位置1
    public static final int ID_SPLIT1 = 20000;
    // 切单位置2
    public static final int ID_SPLIT2 = 80000;
    // 划菜码
    public static final int ID_FINISH_CODE = 90000;


    private static final String TAG = "SingleOrderModel";

    @Override
    protected int getType() {
        return 6;
    }

    @Override
    protected String getName() {
        return "点菜分单";
    }

    @Override
    public long getDefaultOption() {
        // 128 is 0x80, so with the default option neither 0x100 (finish code) nor 0x400 (price) is
        // set, and both parts are left out.
        return 128L;
    }

    @Override
    protected void addTitle(ViewPrintGroup target) {
        ViewPrintGroup topLine = new ViewPrintGroup();
        // Every element in the heading row shares the big font.
        final ViewPrintFont lastFont = bigFont;
        // On wider paper the heading is wrapped in 【 】. The opening bracket is part of these two
        // strings and the closing one comes from the last element of the row, so both brackets
        // drop out together when is58 is true.
        topLine.add(newStringElement(
                is58 ? "点菜分单" : "【点菜分单",
                5, lastFont));
        topLine.add(newStringElement(
                is58 ? "加菜分单" : "【加菜分单",
                4, lastFont));
        topLine.add(newStringElement("-", 6, lastFont));
        topLine.add(newVarStringElement(
                "%s", 6, 26, lastFont,
                "(外卖/外带)属性"));
        topLine.add(newStringElement("(等叫)", 7, lastFont));
        topLine.add(newStringElement("(叫起)", 22, lastFont));
        topLine.add(newStringElement(is58 ? "" : "】", 0, lastFont));

        target.add(topLine, new PrintLayoutParams(1));

        ViewPrintGroup nameTableGroup = new ViewPrintGroup();
        nameTableGroup.add(newVarStringElement("%s", 21, 39, bigFont, "取餐号"));
        nameTableGroup.add(newVarStringElement("%s", 26, 26, bigFont, "外卖类型"));
        target.add(nameTableGroup, new PrintLayoutParams(1));

        addBlank(target, 0);

        TableTitle.buildPreOrdain(this, target, 14, 31, 32).setId(ID_PREORDAIN);
        TableTitle.buildH5(this, target, 15,
                29, 33, 34);

        TableTitle.buildTableTitle(this, target, 8, 9,
                16,
                25, 13,
                29
        );

        // On 58 paper, headcount and waiter get separate lines. Wider paper packs both labels and
        // both values into one line, and that line still carries ID_PEOPLE_NUM.
        if (is58) {
            addLine(target, "人数", "%d", 18).setId(ID_PEOPLE_NUM);
            addLine(target, "服务员", "%s", 14);
        } else {
            addLine(target,
                    newStringElement("人数：", 0, normalFont),
                    newVarStringElement("%d", 0,
                            18, normalFont, "人数"),
                    newStringElement("  服务员：", 0, normalFont),
                    newVarStringElement("%s", 0, 14, normalFont,
                            "服务员")
            ).setId(ID_PEOPLE_NUM);
        }

        add58Line(target, "下单时间", "%s", 11).setId(ID_ORDER_TIME);
        // The bill number row, and with it ID_BILLID, exists only when the base class reports that
        // it should be shown.
        if (isShowBillId()) {
            addLine(target, "账单号", "%s", 19).setId(ID_BILLID);
        }

        addSplit(target).setId(ID_SPLIT1);
    }

    @Override
    protected void addBody(ViewPrintGroup target) {
        final int paperWitdh = getWidth();
        // This is half the paper width, and the price column starts 15 units left of it. For a
        // width of 48 that gives 24 - 15 = 9.
        final int lastFontSize = paperWitdh >> 1;
        int numOff = getNumOff();
        ViewPrintGroup categroy = new ViewPrintGroup((byte) 3);
        categroy.add(newStringElement("   品名", 0, normalFont));
        // The price checks further down must match this header check so that set-meal and item
        // prices line up under 单价 using the same lastFontSize - 15 margin.
        if (showPrice()) {
            categroy.add(
                    newStringElement("单价", 0, normalFont),
                    new PrintLayoutParams().setMargins(lastFontSize - 15, 0, 0, 0)
            );
        }
        // The division runs before the multiplication, so the remainder is dropped: a width of 50
        // gives 50 / 4 = 12, then 36.
        categroy.add(newStringElement("数量", 0, normalFont),
                new PrintLayoutParams().setMargins(paperWitdh / 4 * 3, 0, 0, 0));

        target.add(categroy);

        ViewPrintFont itemFont = getItemFont();

        ViewPrintGroup group = new ViewPrintGroup((byte) 3);
        target.add(group);

        ViewPrintGroup leftLine0 = new ViewPrintGroup(showPrice() ?
                (byte) 4 : (byte) 1);


        leftLine0.add(newStringElement("#", 16, itemFont));
        leftLine0.add(newVarStringElement("%s", 16, 35, itemFont, "套餐名"));
        group.add(leftLine0);
        if (showPrice()) {
            group.add(
                    newVarStringElement("%.2f", 16, 36, itemFont, "单价"),
                    new PrintLayoutParams().setMargins(lastFontSize - 15, 0, 0, 0)
            );
        }

        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        target.add(line);
        ViewPrintGroup leftLine = new ViewPrintGroup((byte) 4);
        line.add(leftLine);
        leftLine.add(
                newVarStringElement("%s", 0, 0, itemFont, "品名"));
        leftLine.add(
                newVarStringElement("%s", 0, 1, itemFont, "赠退情况"));

        if (showPrice()) {
            line.add(
                    newVarStringElement("%.2f", 17, 2,
                            itemFont, "单价"),
                    new PrintLayoutParams().setMargins(lastFontSize - 15, 0, 0, 0)
            );
        }
        ViewPrintGroup rightLine = new ViewPrintGroup();

        // numOff from the base class sets where quantity and unit start. It is computed separately
        // from the 3/4-width margin used by the 数量 header above.
        line.add(rightLine, new PrintLayoutParams().setMargins(
                numOff, 0, 0, 0
        ));
        rightLine.add(newVarStringElement("%.2f", 0, 4,
                itemFont, "数量"));
        rightLine.add(newVarStringElement("%s", 0, 5,
                itemFont, "单位"));

        addSplit(target).setId(ID_SPLIT2);

        addLine(target, "备注", "%s", 9
                , 1, itemFont);
        addLine(target, "整单备注", "%s", 10,
                2, itemFont);
        addLine(target, "活动", "%s", 42,
                31, itemFont);
        addLine(target, "送达时间", "%s", 40,
                20, itemFont);

        // The finish-code text line and the barcode both read argument 28, so the barcode pattern
        // %sEND is built from the same argument as the text.
        if (isShowQuickFinishCode()) {
            addLine(target, "划菜码", "%s", 28,
                    0, itemFont).setId(ID_FINISH_CODE);
            addBarCode(target, "%sEND",
                    28);
        }

    }

    protected boolean isShowQuickFinishCode() {
        // Bit 0x100 of option, which is off under the default value 128.
        return (option & 0x100L) > 0L;
    }
    private boolean showPrice() {
        // Bit 0x400 of option. When it is off, the price header and every price cell are skipped.
        return (option & 0x400L) > 0L;
    }

    /**
     * Builds the barcode element by hand rather than through the string helpers: condition 0, the
     * pattern as value, type 4, and a fixed 42 by 8 image size.
     */
    protected void addBarCode(ViewPrintGroup target, String pattern, int arg) {
        ViewPrintElement barElement = new ViewPrintElement();
        barElement.setCondition(0);
        barElement.setValue(pattern);
        barElement.setArg(arg);
        // type 4: barcode element
        barElement.setType((byte) 4);
        barElement.setImgWidth(42);
        barElement.setImgHeight(8);
        // The layout size is four times the image size, 168 by 32, so changing setImgWidth or
        // setImgHeight also rescales the layout box.
        PrintLayoutParams params = new PrintLayoutParams(barElement.getImgWidth() * 4,
                barElement.getImgHeight() * 4);
        params.setGravity(1);
        target.add(barElement, params);
    }

    private ViewPrintFont getItemFont() {
        // 58 paper uses its own item font constant, and the choice is made from is58 on each call.
        return is58 ? ViewPrintFont.ITEM_FONT_58 : ViewPrintFont.ITEM_FONT;
    }
}
