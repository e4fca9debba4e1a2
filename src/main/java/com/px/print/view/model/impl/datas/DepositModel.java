/*
 * Builds the deposit slip template entirely in addTitle: a centred heading, a blank line, then the
 * open time, table, guest count, deposit amount and remark on arguments 0 to 4. The default option
 * is 0.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintGroup;

public class DepositModel extends BasePrintModelBuilder {

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【押金单】", 0, bigFont), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
        add58Line(group, "开台时间", "%s", 0);
        addLine(group, "桌台", "%s", 1);
        addLine(group, "人数", "%d", 2);
        addLine(group, "押金金额", "%.2f", 3);
        addLine(group, "备注", "%s", 4);
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    protected String getName() {
        return "押金单";
    }

    @Override
    protected int getType() {
        return 55;
    }
}
