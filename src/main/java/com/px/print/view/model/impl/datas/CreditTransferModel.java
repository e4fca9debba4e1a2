/*
 * Reuses CreditFreeModel's heading, detail table and footer for a credit transfer voucher. The
 * body shows the sending side on arguments 4 and 5. After a split and a blank line it shows the
 * receiving side on arguments 12 and 13, with the time on 6 and the amount on 9.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintGroup;

public class CreditTransferModel extends CreditFreeModel {

    private static final String TAG = "CreditTransferModel";

    @Override
    protected String getTitle() {
        return "【转账凭证】";
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group, "转出单位", "%s", 4);
        addLine(group, "转出人", "%s", 5);
        addSplit(group);
        group.add(newLine(normalFont, 0));
        addLine(group, "转入单位", "%s", 12);
        addLine(group, "接收人", "%s", 13);
        addLine(group, "转账时间", "%s", 6);
        addLine(group, "本次转账金额", "%.2f", 9);
        addSplit(group);
        addDetail(group, new String[]{"挂账单号", "挂账金额"});
        addEnd(group);
    }

    @Override
    protected String getName() {
        return "挂账转账";
    }

    @Override
    protected int getType() {
        return 47;
    }
}
