/*
 * Defines the per-item cancellation slip. addTitle prints a heading, the shared table header from
 * TableTitle, cancel time, bill number and waiter, then a separator. addBody adds a column header,
 * one item row with a negative quantity, a note line, a separator and a reason line.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class CancelFoodModel extends BasePrintModelBuilder {

	private static final String TAG = "CancelFoodModel";

	@Override
	 protected void addTitle(ViewPrintGroup group) {
		group.add(newStringElement("【退菜单】", 0, bigFont),new PrintLayoutParams(1));
		if (is58) {
			// The same args are used on both page sizes, and only the last flag differs. A 58 page
			// then adds the guest count as its own line.
			TableTitle.buildCancelFoodTableTitle(this, group, 8, 9, 16, 25, 13, 29, 18, false);
			addLine(group, "人  数", "%s", 18, 0);
		}else {
			TableTitle.buildCancelFoodTableTitle(this, group, 8, 9, 16, 25, 13, 29, 18, true);
		}
		// add58Line switches to an ASCII colon on a 58 page.
		add58Line(group, "退菜时间", "%s", 12);
		addLine(group, "账 单 号", "%s", 19, 0);
	    addLine(group, "服 务 员", "%s", 13, 0);
		addSplit(group);
	}
    @Override
    protected void addBody(ViewPrintGroup group) {
		int numOff = getNumOff();
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		line.add(newStringElement("  品名", 0, normalFont));
		line.add(newStringElement("数量", 0, normalFont),new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
		group.add(line);
		ViewPrintFont font = ViewPrintFont.SMALL_ITEM_FONT;
		if(is58){
			font =ViewPrintFont.SMALL_ITEM_FONT_58;
		}
		ViewPrintGroup line1 = new ViewPrintGroup((byte) 3);
		ViewPrintGroup name = new ViewPrintGroup((byte) 4);
		name.add(newVarStringElement("%s", 0, 0, font,"品名"));
		line1.add(name);
		ViewPrintGroup num = new ViewPrintGroup();
		// The minus sign is in the format itself, so a quantity of 2 prints as "-2.00".
		num.add(newVarStringElement("-%.2f", 0, 4, font,"数量"));
		num.add(newVarStringElement("%s", 0, 5, font,"单位"));
		line1.add(num, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
		group.add(line1);
		addLine(group, "备注", "%s", 9, 1, font);
		addSplit(group);
		// The reason line comes after the separator and uses condition 3 and arg 23.
		addLine(group, "退菜原因", "%s", 23, 3, font);
	}


	@Override
	public long getDefaultOption() {
		return 0;
	}
	@Override
	protected String getName() {
		return "单品退菜";
	}
	@Override
	protected int getType() {
		// 0x0c is 12. On a 58 page getRealType turns it into 1036.
		return 0x0000000c;
	}

	

}
