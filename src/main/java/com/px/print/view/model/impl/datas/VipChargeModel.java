/*
 * Builds the member top-up slip. Everything is placed in addTitle: the heading, card number, name,
 * top-up time, payment method, amount topped up, bonus amount, remaining balance and POS. A member
 * signature line is added at the end when bit 0x100000 of option is set. The default option sets
 * that bit, so the signature line prints unless the option clears it.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintGroup;

public class VipChargeModel extends BasePrintModelBuilder{

    private static final String TAG="VipChargeModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【会员-充值单】",0,bigFont), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
        addLine(group,"卡号","%s",0);
        addLine(group,"姓名","%s",2);
        add58Line(group,"充值时间","%s",3);
        addLine(group,"支付方式","%s",9);
        addLine(group,"本次充值金额","%.2f",4);
        addLine(group,"赠送金额","%.2f",5);
        addLine(group,"剩余金额","%.2f",6);
        addLine(group,"POS","%s",8);
        group.add(newLine(normalFont, 0));
        // The length of the dashed signature line is chosen by paper width, shorter on 58 paper.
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
     * Tests only bit 0x100000 of the inherited option. Any other bits have no effect here.
     */
    private boolean showSign(){
        return (option & 0x100000L) > 0;
    }

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }

    @Override
    protected String getName() {
        return "会员卡充值";
    }

    @Override
    protected int getType() {
        return 13;
    }
}
