/*
 * Builds the member purchase slip. addTitle prints only the heading and a blank line, and addBody
 * adds card number, name, purchase time, amount spent, points earned, remaining balance and
 * remaining points. As on the top-up slip, a member signature line follows when bit 0x100000 of
 * option is set, and the default option sets that bit.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintGroup;

public class VipPayModel extends BasePrintModelBuilder{

    private static final String TAG="VipPayModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【会员-消费单】",0,bigFont), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));

    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        // Money fields use "%.2f" and point fields use "%d", so the values in the point fields
        // must be integers.
        addLine(group,"卡号","%s",0);
        addLine(group,"姓名","%s",2);
        add58Line(group,"消费时间","%s",3);
        addLine(group,"本次消费金额","%.2f",4);
        addLine(group,"本次消费积分","%d",7);
        addLine(group,"剩余金额","%.2f",5);
        addLine(group,"剩余积分","%d",8);

        group.add(newLine(normalFont, 0));
        if(showSign()) {
            group.add(newStringElement("会员签字：", 0, normalFont));
            if (is58) {
                group.add(newStringElement("          -----------------",0, normalFont));
            } else {
                group.add(newStringElement("          --------------------------------",0, normalFont));
            }
        }
    }

    /**
     * The same bit test as on the top-up slip: clearing 0x100000 in option leaves out both the
     * "会员签字" label and the dashed line.
     */
    private boolean showSign(){
        return (option & 0x100000L) > 0;
    }

    @Override
    protected String getName() {
        return "会员卡消费";
    }

    @Override
    protected int getType() {
        return 14;
    }

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }
}
