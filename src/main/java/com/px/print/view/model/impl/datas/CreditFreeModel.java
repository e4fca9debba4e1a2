/*
 * Builds the print template for a credit write-off voucher on top of BasePrintModelBuilder by
 * overriding its title and body hooks. The title centres the restaurant name (argument 0) and the
 * voucher heading. The body lists account fields by argument index, then a two-column detail
 * table, then a signature line and footer fields bound to arguments 1 to 3. addDetail, addEnd and
 * getTitle are protected so the strike and transfer vouchers can reuse the table and footer while
 * changing the heading and body.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CreditFreeModel extends BasePrintModelBuilder {

    private static final String TAG = "CreditFreeModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称"), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
        group.add(newStringElement(getTitle(), 0, bigFont), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
    }

    /**
     * Subclasses override this to change only the heading text, so addTitle itself is shared by
     * all three vouchers.
     */
    protected String getTitle() {
        return "【免账凭证】";
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group, "单位/个人", "%s", 4);
        addLine(group, "姓名", "%s", 5);
        addSplit(group);
        addLine(group, "免账时间", "%s", 6);
        // Argument indexes are not in display order: the amount is 9, the balance 7 and the debt
        // 8. The format string decides whether a value prints as text or with two decimals.
        addLine(group, "本次免账金额", "%.2f", 9);
        addLine(group, "免账后余额", "%.2f", 7);
        addLine(group, "当前欠款", "%.2f", 8);
        addSplit(group);
        addDetail(group, new String[]{"挂账单号", "挂账金额"});
        addEnd(group);
    }

    /**
     * Closes the voucher with a signature prompt whose underline is shorter on 58 mm paper (is58).
     * It then adds footer lines bound to arguments 1, 2 and 3, which pair with the restaurant name
     * on argument 0 in the title.
     */
    protected void addEnd(ViewPrintGroup group) {
        group.add(newLine(normalFont, 0));
        group.add(newStringElement("签字确认：", 0, normalFont));
        if (is58) {
            group.add(newStringElement("          -----------------", 0, normalFont));
        } else {
            group.add(newStringElement("          --------------------------------", 0, normalFont));
        }
        group.add(newLine(normalFont)).setId(200000);
        group.add(newVarStringElement("%s", 0, 1, normalFont, "餐厅广告"), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 2, normalFont, "餐厅地址"), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 3, normalFont, "餐厅电话"), new PrintLayoutParams(1));
    }

    @Override
    protected String getName() {
        return "挂账免账";
    }

    @Override
    public long getDefaultOption() {
        return 0L;
    }

    @Override
    protected int getType() {
        return 46;
    }

    /**
     * Builds a header row of column titles plus a repeated detail model that uses the same offsets
     * and font, so headers and values line up. A third title switches to a three-column layout.
     * The calls in these files pass two titles; for example, if getWidth() returns 384, offs[1] =
     * 384*2/3-10 = 246.
     */
    protected void addDetail(ViewPrintGroup group, String[] titles) {
        int width = getWidth();
        int[] offs = new int[titles.length];
        boolean haveState = titles.length > 2;
        ViewPrintFont font;
        if (!haveState) {
            // offs[0] is never set, so the first column starts at margin 0; the header pads it
            // with a leading space instead.
            offs[1] = width * 2 / 3 - 10;
            font = ViewPrintFont.MID_FONT;
        } else {
            // Three-column case: with a width of 384 on 58 mm paper, offs[1] = 128 + 6 = 134 and
            // offs[2] = 256.
            offs[1] = width * 1 / 3 + (is58 ? 6 : 0);
            offs[2] = width * 2 / 3;
            font = is58 ? ViewPrintFont.NORMAL_FONT : ViewPrintFont.MID_FONT;
        }
        //表头线
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newStringElement(" " + titles[0], 0, font));
        line.add(newStringElement(titles[1], 0, font), new PrintLayoutParams().setMargins(offs[1], 0, 0, 0));
        if (haveState) {
            line.add(newStringElement(titles[2], 0, font), new PrintLayoutParams().setMargins(offs[2], 0, 0, 0));
        }
        group.add(line);
        //挂账明细
        ViewPrintElement detail = new ViewPrintElement();
        detail.setType((byte) 3);
        detail.setModel(newCreditDetailModel(haveState, offs, titles, font));
        group.add(detail);
    }

    /**
     * Each repeated row binds the titles to argument indexes 0, 1 and, when present, 2, all with
     * condition 0. It uses the same margins as the header row built in addDetail.
     */
    private ViewPrintModel newCreditDetailModel(boolean haveState, int[] offs, String[] titles, ViewPrintFont font) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("挂账明细");
        ret.setType(48);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        // split is fixed at false, so the name element always shares the row with the amount
        // instead of sitting on its own line.
        final boolean split = false;
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        final int condition = 0;
        ViewPrintElement name = newVarStringElement("%s", condition, 0, font, titles[0]);
        if (split) {
            all.add(name);
        } else {
            line.add(name);
        }
        all.add(line);
        line.add(newVarStringElement("%s", condition, 1, font, titles[1]), new PrintLayoutParams().setMargins(offs[1], 0, 0, 0));
        if(haveState){
            line.add(newVarStringElement("%s", condition, 2, font, titles[2]), new PrintLayoutParams().setMargins(offs[2], 0, 0, 0));
        }
        return ret;
    }
}
