/*
 * Defines the full-order cancellation slip. addBody prints a heading, table, guest count, time,
 * bill and waiter fields, then a column header, and then two nested models for combo items and
 * single items, each between separators. The field layout depends on page size: a 58 page stacks
 * each field on its own line, and wider pages put table and guest count on one double-height line.
 * The combo model reuses the single-item model for its inner items with a combo flag set.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CancelFoodFullModel extends BasePrintModelBuilder {

	/**
	 * No option bits, so logos, bill id and the other flags stay off.
	 */
	@Override
	public long getDefaultOption() {
		return 0;
	}

	@Override
	protected String getName() {
		return "退菜整单";
	}

	@Override
	protected int getType() {
		return 49;
	}

	/**
	 * No addTitle override, so the heading is the first thing in the body.
	 */
	@Override
	protected void addBody(ViewPrintGroup group) {
		group.add(newStringElement("【退菜整单】", 0, bigFont),new PrintLayoutParams(1));
		group.add(newLine(normalFont));
		if (is58) {
			addLine(group, "桌  名", "%s", 3, 0,ViewPrintFont.FONT_DOUBLE_HEIGHT);
			addLine(group, "人  数", "%s", 5,0);
			addLine(group, "退菜时间", "%s", 62, 0);
			addLine(group, "账 单 号", "%s", 9, 0);
			addLine(group, "服 务 员", "%s", 7, 0);
		}
		else {
			// On wider pages, table name and guest count share one row in double-height font,
			// using arg 3 and arg 5.
			addLine(group,
					newStringElement("桌 名: ", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
					newVarStringElement("%s", 0, 3, ViewPrintFont.FONT_DOUBLE_HEIGHT,"桌名"),
					newStringElement("   人 数: ", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
					newVarStringElement("%s", 0, 5, ViewPrintFont.FONT_DOUBLE_HEIGHT,"人数"));
			addLine(group, "账 单 号", "%s", 9, 0);
			addLine(group, "退菜时间", "%s", 62, 0);
			addLine(group, "服 务 员", "%s", 7, 0);
		}
		addSplit(group);
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		line.add(newStringElement("   品名", 0, normalFont));
		// The quantity header uses the same getNumOff margin as the item rows, so the header and
		// the values line up.
		line.add(newStringElement("数量", 0, normalFont),new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
		group.add(line);
		addSplit(group);
		// Type 3 elements hold a nested ViewPrintModel in place of text. The combo block comes
		// before the single-item block.
		ViewPrintElement comboFood = new ViewPrintElement();
		comboFood.setType((byte) 3);
		comboFood.setModel(newBillComboFoodModel(0));
		group.add(comboFood);
		ViewPrintElement food = new ViewPrintElement();
		food.setType((byte) 3);
		food.setModel(newBillSingleFoodModel(0,false));
		group.add(food);
		addSplit(group);
	}

	/**
	 * The condition value goes to the name elements and the nested item, but the quantity and unit
	 * elements always use 0. Callers here pass 0.
	 */
	private ViewPrintModel newBillComboFoodModel(int condition) {
	    	ViewPrintModel ret = new ViewPrintModel();
	    	ret.setName("套餐");
	    	ret.setType(30);
	    	ViewPrintData layout = ret.getLayout();
	    	layout.setLayout(true);
	    	ViewPrintGroup all = new ViewPrintGroup((byte) 2);
	    	layout.setGroup(all);
	    	ViewPrintFont font = getSmallItemFont();
	    	ViewPrintGroup line = new ViewPrintGroup((byte) 3);
	    	all.add(line);
	    	layout.setLayoutParams(new PrintLayoutParams(-1, -2));
	    	ViewPrintGroup name = new ViewPrintGroup((byte) 4);
	    	// The "#" prefix marks combo rows.
	    	name.add(newStringElement("#", condition, font));
	    	name.add(newVarStringElement("%s", condition, 0, font,"套餐名"));
	    	line.add(name);
	    	ViewPrintGroup num = new ViewPrintGroup();
	    	// Combo quantity is printed with no decimals, for example 2.0 shows as "2". Single
	    	// items use "%.2f".
	    	num.add(newVarStringElement("%.0f", 0, 4, font,"数量"));
	    	num.add(newVarStringElement("%s", 0, 5, font,"单位"));
	    	line.add(num,new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
	    	ViewPrintElement food = new ViewPrintElement();
	    	food.setType((byte) 3);
	    	// combo=true adds a leading space before each inner item name.
	    	food.setModel(newBillSingleFoodModel(0,true));
	    	food.setCondition(condition);
			all.add(food);
	    	// A dashed separator closes each combo block.
	    	addVirtualSplit(all, condition);
    		return ret;
	    }
	private ViewPrintFont getSmallItemFont() {
		return is58? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
	}
	private ViewPrintModel newBillSingleFoodModel(int condition,boolean combo) {
    	ViewPrintModel ret = new ViewPrintModel();
    	ret.setName("单菜");
    	ret.setType(18);
    	ViewPrintData layout = ret.getLayout();
    	layout.setLayout(true);
    	ViewPrintGroup all = new ViewPrintGroup((byte) 2);
    	layout.setGroup(all);
    	ViewPrintFont font = getSmallItemFont();
    	ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    	all.add(line);
    	layout.setLayoutParams(new PrintLayoutParams(-1, -2));
		ViewPrintGroup name = new ViewPrintGroup((byte) 4);
		if (combo) {
			name.add(newStringElement(" ", condition, font));
		}
		name.add(newVarStringElement("%s", condition, 0, font,"品名"));
		line.add(name);
		ViewPrintGroup num = new ViewPrintGroup();
		num.add(newVarStringElement("%.2f", 0, 4, font,"数量"));
		num.add(newVarStringElement("%s", 0, 5, font,"单位"));
		line.add(num, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
		// The note row uses condition 1 and arg 9, in the small item font.
		addLine(all, "备注", "%s", 9, 1, font);
		return ret;
    }
}
