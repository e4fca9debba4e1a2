/*
 * Builds the merged order ticket (点菜整单). The title has a normal and an add-dish variant, followed
 * by the pickup number and delivery type, the table header lines, and the people, time and bill
 * lines chosen by option bits. Next come a column header, the combo and single dish models, and
 * the remark, promotion and delivery time lines. showPrice controls the price column in the
 * header, in the combo rows and in the single dish rows alike. When is58 is set, item rows use the
 * small item font; otherwise they use bigFont. Models nest as combo → combo group → single dish,
 * or category → single dish when split by type.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 点菜整单
 *
 */
public class MergeOrderFoodModel extends BasePrintModelBuilder {
	
	
	/**
	 * Id set on the people line, which is only added when showPeople is true.
	 */
	public static final int ID_PEOPLE_NUM = 1000;
	
	/**
	 * Id set on the order time line, which is only added when showTime is true.
	 */
	public static final int ID_ORDER_TIME = 2000;
	
	/**
	 * Id set on the bill number line, which is only added when showBill is true.
	 */
	public static final int ID_BILL_NUM = 3000;
	
	private static final boolean SHOW_COMBO_GROUP = true;
	
	@Override
	protected int getType() {
		return 5;
	}
	
	@Override
	protected String getName() {
		return "点菜整单";
	}
	
	@Override
	public long getDefaultOption() {
		// 14680066 is 0xE00002. Bits 0x200000, 0x400000 and 0x800000 turn on the bill number,
		// people and time lines. Bit 0x400 is clear, so prices are hidden by default.
		return 14680066L;
	}
	
	private boolean showBill() {
		return (option & 0x200000L) > 0L;
	}

	private boolean showPeople() {
		return (option & 0x400000L) > 0L;
	}
	
	private boolean showTime() {
		return (option & 0x800000L) > 0L;
	}
	
	private boolean showPrice() {
		return (option & 0x400L) > 0L;
	}
	
	
	@Override
	protected void addTitle(ViewPrintGroup group) {
		
		ViewPrintGroup title = new ViewPrintGroup();
	
		// On 58 width the brackets are dropped. The opening "【" here and the closing "】" in the
		// last title element change together, so both sides stay matched.
		ViewPrintElement pe = newStringElement(is58 ? "点菜整单" : "【点菜整单", 17, bigFont);
		
		title.add(pe);
		
		pe = newStringElement(is58 ? "加菜整单" : "【加菜整单", 16, bigFont);
		
		title.add(pe);
		
		pe = newStringElement("-", 19, bigFont);
		
		title.add(pe);
		
		pe = newVarStringElement("%s", 19, 39, bigFont, "外卖类型");
		
		title.add(pe);
		
		pe = newStringElement(is58 ? "" : "】", 0, bigFont);
		
		title.add(pe);
		
		group.add(title, new PrintLayoutParams(1));
	
	}
	
	@Override
	protected void addBody(ViewPrintGroup group) {

		ViewPrintGroup platform = new ViewPrintGroup();
	
		{
			ViewPrintElement pe = newVarStringElement("%s", 42, 60, bigFont, "取餐号");
			
			platform.add(pe);
		}
		
		{
			ViewPrintElement pe = newVarStringElement("%s", 45, 39, bigFont, "外卖类型");
			
			platform.add(pe);
		}
		
		PrintLayoutParams center = new PrintLayoutParams(1);
		
		group.add(platform, center);
		
		int width = getWidth();
		
		int size = width / 4;
		
		// The price column sits 15 left of half the width: with width 384, size is 96 and
		// priceLeftOff is 177. The header and the single dish rows share this value.
		int priceLeftOff = size * 2 - 15;
		
		{
			TableTitle.buildPreOrdain(this, group, 31, 47, 48);
			TableTitle.buildH5(this, group, 32, 42, 49, 50);
			TableTitle.buildTableTitle(this, group, 20, 21, 3, 36, 27, 42);
		}
		
		// The people, time and bill lines each depend on their own bit, while the waiter line is
		// always added.
		if (showPeople()) {
			addLine(group, "人数", "%d", 5).setId(ID_PEOPLE_NUM);
		}
		
		if (showTime()) {
			add58Line(group, "下单时间", "%s", 12).setId(ID_ORDER_TIME);
		}
		
		if (showBill()) {
			addLine(group, "账 单 号", "%s", 9).setId(ID_BILL_NUM);
		}
		
		addLine(group, "服 务 员", "%s", 7);
		
		addSplit(group);
		
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		
		{
			
			ViewPrintElement pe = newStringElement("   品名", 0, normalFont);
			line.add(pe);
			
			// The price header is only added with showPrice, matching the rows below. With the bit
			// off, only the name and quantity headers remain.
			if (showPrice()) {
				pe = newStringElement("单价", 0, normalFont);
				PrintLayoutParams margins = new PrintLayoutParams().setMargins(priceLeftOff, 0, 0, 0);
				line.add(pe, margins);
			}
			
			pe = newStringElement("数量", 0, normalFont);
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(size * 3, 0, 0, 0);
			line.add(pe, margins);
			
		}
		
		group.add(line);
		
		addSplit(group);
		
		{
			ViewPrintElement comboFood = new ViewPrintElement();
			
			comboFood.setType((byte) 3);
			
			// Combos use condition 6 and are added before the single dishes.
			comboFood.setModel(newOrderComboFoodModel(6, priceLeftOff));
			
			group.add(comboFood);
		}
		
		{
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			if (isSplitByType()) {
				food.setModel(newTypeBillSingleFoodModel(6, priceLeftOff));
			} else {
				food.setModel(newBillSingleFoodModel(6, false, priceLeftOff));
			}
			
			group.add(food);
		}
		
		// Closing lines use the small item font when is58 is set and bigFont otherwise, the same
		// font choice as the item rows.
		ViewPrintFont smallItemFont = is58 ? getSmallItemFont() : bigFont;
		
		addLine(group, "备注", "%s", 22, 9, smallItemFont);
		
		addLine(group, "活动", "%s", 62, 43, smallItemFont);
		addLine(group, "送达时间", "%s", 61, 41, smallItemFont);
		
	}

	/**
	 * Builds the category model (type 28): a centered heading from getTypeGroup, a line break, the
	 * nested single dish rows with the caller's condition, and a virtual split. The heading and
	 * the split use condition 2.
	 */
	private ViewPrintModel newTypeBillSingleFoodModel(int condition, int priceLeftOff) {
		ViewPrintModel ret = new ViewPrintModel();
		
		ret.setName("分类单菜");
		
		ret.setType(28);
		
		ViewPrintData layout = ret.getLayout();
		
		layout.setLayout(true);
		
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		
		layout.setGroup(all);
		
		{
			
			PrintLayoutParams lp = new PrintLayoutParams(-1, -2);
			
			layout.setLayoutParams(lp);
		
		}
		
		final int nameCondition = 2;
		
		{
			
			PrintLayoutParams center = new PrintLayoutParams(1);
			
			all.add(getTypeGroup(nameCondition), center);
			
			all.add(newLine(normalFont, nameCondition));
			
		}
		
		
		{
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			food.setModel(newBillSingleFoodModel(condition, false, priceLeftOff));
			
			all.add(food);
		}
		
		addVirtualSplit(all, nameCondition);
		return ret;
		
	}
	
	/**
	 * Wraps the category name in bold parentheses, with all three parts under the given condition,
	 * and tags the group with id 20000. It is protected, so subclasses may override it.
	 */
	protected ViewPrintGroup getTypeGroup(final int nameCondition) {
		ViewPrintFont font = boldNormalFont;
		
		ViewPrintGroup group = new ViewPrintGroup();
		
		ViewPrintElement pe = newStringElement("(", nameCondition, font);
		
		group.add(pe);
		
		pe = newVarStringElement("%s", nameCondition, 0, font, "菜类名称");
		
		group.add(pe);
		
		pe = newStringElement(")", nameCondition, font);
		
		group.add(pe);
		
		group.setId(20000);
		
		return group;
	}
	
	
	/**
	 * Builds the combo row model (type 30): a "#"-prefixed combo name with its gift/return status,
	 * an optional price, quantity and unit at getNumOff, the nested combo group model under the
	 * same condition, and a virtual split.
	 */
	private ViewPrintModel newOrderComboFoodModel(int condition, int priceLeftOff) {
		ViewPrintModel ret = new ViewPrintModel();
		
		ret.setName("套餐");
		
		ret.setType(30);
		
		ViewPrintData layout = ret.getLayout();
		
		layout.setLayout(true);
		
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		
		layout.setGroup(all);
		
		ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;
		
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		all.add(line);
		
		{
			
			PrintLayoutParams lp = new PrintLayoutParams(-1, -2);
			
			layout.setLayoutParams(lp);
		
		}
		
		{
			
			ViewPrintGroup name = new ViewPrintGroup((byte) 4);
			
			ViewPrintElement pe = newStringElement("#", condition, font);
			
			name.add(pe);
			
			pe = newVarStringElement("%s", condition, 0, font, "套餐名");
			
			name.add(pe);
			
			pe = newVarStringElement("%s", condition, 1, font, "赠退情况");
			
			name.add(pe);
			
			line.add(name);
			
		}
		
		
		if (showPrice()) {
			
			ViewPrintElement pe = newVarStringElement("%.2f", condition, 2, font, "单价");
			
			// The combo price is placed at half the width (192 for width 384), not at priceLeftOff
			// (177). Combo prices therefore sit 15 to the right of single dish prices.
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0);
			
			line.add(pe, margins);
			
		}
		
		
		{
			
			ViewPrintGroup num = new ViewPrintGroup();
			
			
			// Quantity and unit here are built with condition 0, not with the combo's condition.
			ViewPrintElement pe = newVarStringElement("%.2f", 0, 4, font, "数量");
			
			
			num.add(pe);
			
			pe = newVarStringElement("%s", 0, 5, font, "单位");
			
			num.add(pe);
			
			
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0);
			line.add(num , margins);
			
		}
		
		{
			
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			food.setModel(newComboGroupModel(condition, priceLeftOff));
			
			food.setCondition(condition);
			
			all.add(food);
		
		}
		
		addVirtualSplit(all, condition);
		
		return ret;
		
	}
  
	private ViewPrintFont getSmallItemFont() {
		return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
	}
	
	/**
	 * Builds the single dish row model (type 18). The name group holds an optional " ." combo
	 * marker, the name, the gift/return status and the wait-call status. It is followed by an
	 * optional price, quantity and unit at getNumOff, and a remark line picked by condition.
	 */
	private ViewPrintModel newBillSingleFoodModel(int condition, boolean combo, int priceLeftOff) {
		ViewPrintModel ret = new ViewPrintModel();
		
		ret.setName("单菜");
		
		ret.setType(18);
		
		ViewPrintData layout = ret.getLayout();
		
		layout.setLayout(true);
		
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		
		layout.setGroup(all);
		
		ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;
		
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		
		all.add(line);
		
		{
			PrintLayoutParams lp = new PrintLayoutParams(-1, -2);
			
			layout.setLayoutParams(lp);
		
		}
		
		{
			ViewPrintGroup name = new ViewPrintGroup((byte) 4);
			
			if (combo) {
				name.add(newStringElement(" .", 0, font));
			}
			
			name.add(newVarStringElement("%s", condition, 0, font, "品名"));
			
			name.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
			
			name.add(newVarStringElement("%s", condition, 15, font, "等叫情况"));
			
			line.add(name);
			
		}
		
		
		// Dishes inside a combo never show a price, and other dishes show one only when bit 0x400
		// is set.
		if (!combo && showPrice()) {
			
			ViewPrintElement pe = newVarStringElement("%.2f", condition, 2, font, "单价");
			
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(priceLeftOff, 0, 0, 0);
			line.add(pe, margins);
			
		}
		
		
		{
			ViewPrintGroup num = new ViewPrintGroup();
			
			
			ViewPrintElement pe = newVarStringElement("%.2f", condition, 4, font, "数量");
			
			num.add(pe);
			
			pe = newVarStringElement("%s", condition, 5, font, "单位");
			
			num.add(pe);
			
			
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0);
			line.add(num, margins);
			
			
		}
		
		// The remark variant depends on condition. Condition 0, used for dishes inside a combo
		// group, passes 1. Condition 6, used for the body and category rows, passes 8. Any other
		// condition adds no remark.
		if (condition == 0) {
			addLine(all, "备注", "%s", 9, 1, font);
		} else if (condition == 6) {
			addLine(all, "备注", "%s", 9, 8, font);
		}
		
		
		
		return ret;
		
	}
	
	/**
	 * Builds the model for one group inside a combo (type 54): a centered group name, then the
	 * nested dish rows, whose element carries the caller's condition.
	 */
	private ViewPrintModel newComboGroupModel(int condition, int priceLeftOff) {
		
		ViewPrintModel ret = new ViewPrintModel();
		
		ret.setName("套餐内菜品组");
		
		ret.setType(54);
		
		ViewPrintData layout = ret.getLayout();
		{
			
			PrintLayoutParams lp = new PrintLayoutParams(-1, -2);
			
			layout.setLayoutParams(lp);
			
		
		}
		
		layout.setLayout(true);
		
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		
		layout.setGroup(all);
		
		{
			ViewPrintElement pe = newVarStringElement("%s", 1, 0, getSmallItemFont(), "套餐组名");
			
			PrintLayoutParams center = new PrintLayoutParams(1);
			
			all.add(pe, center);
		
		}
		
		{
			
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			// SHOW_COMBO_GROUP is true, so these rows get the " ." marker and no price. Their
			// condition 0 selects the first remark variant.
			food.setModel(newBillSingleFoodModel(0, SHOW_COMBO_GROUP, priceLeftOff));
			
			food.setCondition(condition);
			
			all.add(food);
		
		}
		
		return ret;
		
	}
	
}
