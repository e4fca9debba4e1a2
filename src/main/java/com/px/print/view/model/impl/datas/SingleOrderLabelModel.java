/*
 * Builds the print template for a per-item label. buildModel sets up a root layout with equal side
 * margins and passes its type 2 group to addBody. addBody stacks the item name, detail lines, a
 * divider, then the table, card, serial and pickup-number lines, followed by optional price, time
 * and restaurant rows. Option bits choose the optional rows, and is58 chooses the margins, bold
 * name font, divider height and time label.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.Print;
import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class SingleOrderLabelModel extends BasePrintModelBuilder {
	private static final String TAG = "SingleOrderLabelModel";
	//整单备注
	public static final int ID_ORDER_MEMO = 800;
	//单价
	public static final int ID_PRICE = 1000;
	//下单时间
	public static final int ID_TIME = 2000;
	//餐厅名称
	public static final int ID_HOTEL_NAME = 3000;
	
	@Override
	protected ViewPrintFont getNormalFont(boolean is58) {
		return ViewPrintFont.NORMAL_FONT;
	}
	@Override
	public long getDefaultOption() {
		// Only 0x200 (order time) and 0x400 (price) are on by default, giving 0x600. Restaurant
		// name (0x800) and the higher bits start off.
		return (0x200L|0x400L);
	}
	@Override
	protected void buildModel(ViewPrintData layout) {
		layout.setLayout(true);
		// The same margin goes on the left and right: LABEL_BORDER_40 when is58 is set,
		// LABEL_BORDER_50 otherwise.
		int layoutOff = is58 ? Print.LABEL_BORDER_40 : Print.LABEL_BORDER_50;
		layout.setLayoutParams(new PrintLayoutParams(-1, -2).setMargins(layoutOff, 0, layoutOff, 0));

		ViewPrintGroup group = new ViewPrintGroup((byte) 2);
		layout.setGroup(group);
		addBody(group);
		
	}

	@Override
	protected String getName() {
		return "标签单";
	}

	@Override
	protected int getType() {
		return 32;
	}

	protected boolean isShowOrderTime() {
		// Each flag tests a single option bit; none of these bits reaches the sign bit, so > 0L
		// matches "bit set".
		return (option & 0x200L ) > 0L;
	}
	protected boolean isShowRestaurantName() {
		return (option & 0x800L ) > 0L;
	}
	protected boolean isShowPrice() {
		return (option & 0x400L ) > 0L;
	}
	protected boolean isShowTableNum() {
		return (option & 0x1000L) > 0L;
	}
	protected boolean isShowSerialNum() {
		return (option & 0x2000L) > 0L;
	}
	@Override
	protected void addBody(ViewPrintGroup group) {
		
		// The body opens with addBlank(group, 64); the later separators use addBlank(group, 0).
		addBlank(group, 64);
		//菜名
		ViewPrintGroup name = new ViewPrintGroup();
		// The bold name font depends on is58. The "#", set name and "-" elements share the
		// argument 16, while the dish name uses 0.
		ViewPrintFont nameFont = is58? ViewPrintFont.ITEM_FONT_58_BOLD : ViewPrintFont.ITEM_FONT_BOLD;
		name.add(newStringElement("#", 16, nameFont));
		name.add(newVarStringElement("%s", 16, 35, nameFont, "套餐名"));
		name.add(newStringElement("-", 16, nameFont));
		name.add(newVarStringElement("%s", 0, 38, nameFont,"菜品名称"));
		group.add(name);
		addLine(group, "做法", "%s", 37, 18, normalFont);
		addLine(group, "备注", "%s", 9, 1, normalFont);
		// addLine returns the row so the memo id can be attached.
		addLine(group, "整单备注", "%s", 10, 2, normalFont).setId(ID_ORDER_MEMO);
		addLine(group, "活动", "%s", 42, 31, normalFont);
		
		//桌号
		addDrvDiv(group, is58 ? 62 : 90);
		// The table, card, serial and pickup lines each repeat the same cup-count element with
		// identical arguments.
		ViewPrintGroup tableNumLine = new ViewPrintGroup();
		tableNumLine.add(newStringElement("桌号：", 27, normalFont));
		tableNumLine.add(newVarStringElement("%s", 27, 15, normalFont,  "桌号"));
		tableNumLine.add(newStringElement(" ", 27, normalFont));
		
		tableNumLine.add(newVarStringElement("%s", 27, 30, normalFont,  "当前及合计杯数"));
		tableNumLine.add(newStringElement("（", 29, normalFont));
		tableNumLine.add(newVarStringElement("%s", 29, 26, normalFont,  "堂食or外带"));
		tableNumLine.add(newStringElement("）", 29, normalFont));
		group.add(tableNumLine);
		
		//牌号
		ViewPrintGroup cardNumLine = new ViewPrintGroup();
		cardNumLine.add(newStringElement("牌号：", 25, normalFont));
		cardNumLine.add(newVarStringElement("%s", 25, 25, normalFont,  "牌号"));
		cardNumLine.add(newStringElement(" ", 25, normalFont));
		cardNumLine.add(newVarStringElement("%s", 25, 30, normalFont,  "当前及合计杯数"));
		cardNumLine.add(newStringElement("（", 28, normalFont));
		cardNumLine.add(newVarStringElement("%s", 28, 26, normalFont,  "堂食or外带"));
		cardNumLine.add(newStringElement("）", 28, normalFont));
		group.add(cardNumLine);
		
		//流水号
		addBlank(group, 0);
		
		ViewPrintGroup line = new ViewPrintGroup();
		line.add(newStringElement("流水号：", 24, normalFont));
		line.add(newVarStringElement("%s", 24, 29, normalFont,  "流水号"));
		line.add(newStringElement("  ", 24, normalFont));
		line.add(newVarStringElement("%s", 24, 30, normalFont,  "当前及合计杯数"));
		line.add(newStringElement("（", 30, normalFont));
		line.add(newVarStringElement("%s", 30, 26, normalFont,  "堂食or外带"));
		line.add(newStringElement("）", 30, normalFont));
		group.add(line);
		addBlank(group, 0);
		//取餐号
		ViewPrintGroup takeIdLine = new ViewPrintGroup();
		takeIdLine.add(newStringElement("取餐号：", 26, normalFont));
		takeIdLine.add(newVarStringElement("%s", 26, 39, normalFont,  "取餐号"));
		takeIdLine.add(newStringElement(" ", 26, normalFont));
		takeIdLine.add(newVarStringElement("%s", 26, 30, normalFont,  "当前及合计杯数"));
		takeIdLine.add(newVarStringElement("%s", 26, 41, normalFont,  "外卖名称"));
		group.add(takeIdLine);
		//价格
		if(isShowPrice()) {
			addLine(group, "单价", "%.2f", 2, 17, normalFont).setId(ID_PRICE);
			addLine(group, "套餐价", "%.2f", 36, 16, normalFont);
		}
		
		if(isShowOrderTime()) {
			// When is58 is set, the shorter label 时间 is used with the overload that takes a second
			// font and a ":" separator. Both variants carry ID_TIME.
			if(is58) {
				addLine(group, "时间", "%s", 11, 0, normalFont, normalFont, ":").setId(ID_TIME);
			}else {
				addLine(group, "下单时间", "%s", 11, 0, normalFont).setId(ID_TIME);
			}
		}

		if(isShowRestaurantName()) {
			// The id is set on whatever group.add returns for the restaurant name element.
			group.add(newVarStringElement("%s", 0, 27, normalFont, "餐厅名称")).setId(ID_HOTEL_NAME);
		}

		
}
	protected boolean isShowQuickFinishCode() {
		return (option & 0x100L) > 0L;
	}

	/**
	 * Adds a divider as a type 8 element whose image height is y; no other property is set.
	 */
	private void addDrvDiv(ViewPrintGroup group, int y) {
		ViewPrintElement div = new ViewPrintElement();
		div.setImgHeight(y);
		div.setType((byte) 8);
		group.add(div);
	}
}
