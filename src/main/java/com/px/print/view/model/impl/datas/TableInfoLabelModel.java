/*
 * Builds the table QR-code label template. buildModel sets up its own layout as one group holding
 * a 128 blank, an optional editable tip line, the QR image and an optional area-table name line.
 * The two optional parts follow bits 0x20000000 and 0x40000000 of option, and getDefaultOption
 * sets both. addWeiXinPayQRCode reads the same bits to size the image.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class TableInfoLabelModel extends BasePrintModelBuilder {

    /**
     * Public id set on the editable tip element in buildModel.
     */
    public static final int ID_TIP_INFO = 100;

    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
      layout.setLayoutParams(new PrintLayoutParams(-1, -2)
                .setGravity(17));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        addBlank(group, 128);

        ViewPrintFont mFont = new ViewPrintFont(0, 16, 0);
        PrintLayoutParams lp = new PrintLayoutParams(1);

        // When an optional line is off, 58 output gets a size-1 space element in its place; other
        // output simply omits it.
        if (showTips()) {
            //提示语
            addVarEditStr(mFont, group, 3, "%s").setId(ID_TIP_INFO);
        } else if (is58) {
            group.add(newStringElement(" ", 0, new ViewPrintFont(0, 1, 0)));
        }

        addWeiXinPayQRCode(group);

        if (showTableName()) {
            ViewPrintGroup name = new ViewPrintGroup();
            name.add(newVarStringElement("%s", 0, 1, mFont, "分区名称"));

            name.add(newStringElement("-", 0, mFont));
            name.add(newVarStringElement("%s", 0, 2, mFont, "桌台名称"));
            group.add(name, lp);
        } else if (is58) {
            group.add(newStringElement(" ", 0, new ViewPrintFont(0, 1, 0)));
        }
    }

    @Override
    protected void addWeiXinPayQRCode(ViewPrintGroup group) {
        // Height stays 38 while width grows as optional lines are dropped on non-58 output: 38
        // with both lines, 44 with one, 48 with none. The layout params scale each by 4, so 48
        // gives 192 by 152.
        int width = 38;
        int height = 38;
        if (!is58) {
            boolean showTipes = showTips();
            boolean showTableName = showTableName();
            if (showTipes && showTableName) {
                width = 38;
            } else if (!showTipes && !showTableName) {
                width = 48;
            } else {
                width = 44;
            }
        }
        ViewPrintElement ret = new ViewPrintElement();
        ret.setArg(0);
        ret.setType((byte) 5);
        ret.setValue("%s");

        ret.setImgWidth(width);
        ret.setImgHeight(height);
        group.add(ret, new PrintLayoutParams(width * 4, 38 * 4).setGravity(1));
    }

    private boolean showTips() {
        return (option & 0x20000000L) > 0L;
    }

    private boolean showTableName() {
        return (option & 0x40000000L) > 0L;
    }

    @Override
    public long getDefaultOption() {
        return 0x40000000L
                | 0x20000000L;
    }

    @Override
    protected String getName() {
        return "桌台码";
    }

    @Override
    protected int getType() {
        return 53;
    }
}
