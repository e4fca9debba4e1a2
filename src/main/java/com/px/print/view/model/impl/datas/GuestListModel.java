/*
 * Builds the print layout for the guest bill (客单). The header has the top logo, the restaurant
 * name, a title row and the table and order lines. Below it come a column header, the nested food
 * list models, and a closing block with totals, remarks, invoice title, payment QR code and bottom
 * logo. addTitle and addBody override BasePrintModelBuilder. Each helper returns a fresh
 * ViewPrintModel that is set on an element of its caller, so combos expand into combo groups,
 * which expand into single dish rows. Fixed ids mark the title, the first split and the closing
 * block, and an option bit decides the money line.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 客单
 *
 */
public class GuestListModel extends BasePrintModelBuilder {
	
	/**
	 * Id set on the title row group built in addTitle.
	 */
	public static final int ID_TITLE = 100;
	
	/**
	 * Id set on the split that closes the header block.
	 */
	public static final int ID_FIRST_SPLIT = 5000;
	
	/**
	 * Id of the split that opens the closing block. addEnd derives more ids from it: +10 for the
	 * whole-order remark, +1000 for the QR code and +2000 for the bottom logo, giving 100010,
	 * 101000 and 102000.
	 */
	public static final int ID_END_START = 100000;
	
	private static final boolean SHOW_COMBO_GROUP = true;
	
	private static final boolean SHOW_PRICE =true;
	
	private static final String TAG = "GuestListModel";
	
	@Override
	protected int getType() {
		return 4;
	}
	
	@Override
	protected String getName() {
		return "客单";
	}

	@Override
	public long getDefaultOption() {

		// 3584 is 0xE00, which sets bits 0x800, 0x400 and 0x200. Bit 0x20 is clear, so
		// isPrintMoney is false by default and the consumption total line is left out.
		return 3584L;
		
	}

	@Override
	protected void addTitle(ViewPrintGroup group) {
		
		super.addTopLogo(group);
		
		ViewPrintFont font = bigFont;
		
		
		PrintLayoutParams center = new PrintLayoutParams(1);
		
		{
			
			ViewPrintElement pe = newVarStringElement("%s", 0, 0, font, "餐厅名称");
			
			group.add(pe, center);
			
		}
				
		addBlank(group, 30);
		
		{
			
			ViewPrintGroup title = new ViewPrintGroup();
			// The title parts go into a child group, so the whole row is centered as one unit and
			// carries ID_TITLE.
			group.add(title, new PrintLayoutParams(1)).setId(ID_TITLE);
			
			ViewPrintElement pe = newStringElement("客单", 0, font);
			
			title.add(pe);
			
			pe = newStringElement("-", 19, font);
			
			title.add(pe);
			
			pe = newVarStringElement("%s", 19, 39, font, "(外卖/外带)属性");
			
			title.add(pe);
			
			pe = newStringElement("-加菜", 16, font);
			
			title.add(pe);
			
			pe = newStringElement("", 0, font);
			
			title.add(pe);
		
		}
		
		addBlank(group, 30);
	
		{
			TableTitle.buildPreOrdain(this, group, 31, 47, 48);
			TableTitle.buildH5(this, group, 32, 42, 49, 50);
			TableTitle.buildTableTitle(this, group, 20, 21, 3, 36, 27, 42);
		}
		
		addLine(group, "人数", "%d", 5);
		
		add58Line(group, "下单时间", "%s", 12);
		
		addLine(group, "账单号", "%s", 9);
		
		addLine(group, "服务员", "%s", 7);
		
		addSplit(group).setId(ID_FIRST_SPLIT);
		
	}

	@Override
	protected void addBody(ViewPrintGroup group) {

		int width = getWidth();
		
		// Columns sit on quarter widths. With a width of 384, size is 96, so the price header
		// starts at 192 and the quantity header at 288. The food models get the same size, so
		// their values line up under these headers.
		int size = width / 4;
		
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		
		{

			ViewPrintElement pe = newStringElement("  品名", 0, normalFont);

			line.add(pe);

			pe = newStringElement("单价", 0, normalFont);

			PrintLayoutParams margins = new PrintLayoutParams().setMargins(size * 2, 0, 0, 0);

			line.add(pe, margins);

			pe = newStringElement("数量", 0, normalFont);

			margins = new PrintLayoutParams().setMargins(size * 3, 0, 0, 0);

			line.add(pe, margins).setId(5004);

		}
	
		group.add(line);
		
		
		{
			ViewPrintElement comboFood = new ViewPrintElement();
			
			comboFood.setType((byte) 3);
			
			// Combo dishes are added before single dishes, and both models are built with 6 as the
			// condition argument.
			comboFood.setModel(newBillComboFoodModel(size, 6));
			
			group.add(comboFood);
		}
		
		{
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			// When split by type, the single dishes are wrapped under category headings (model
			// type 28) and the nested rows get id start 25000. Otherwise the plain single dish
			// model is used with id start 30000.
			if (isSplitByType()) {
				
				food.setModel(newTypeBillSingleFoodModel(size, 6));
				
			} else {
				
				food.setModel(newBillSingleFoodModel(size, 6, false, 30000));
				
			}
			
			group.add(food);
		}
		
		
		addEnd(group);
		
	}
	
	
	/**
	 * Builds the single dish row model (type 18): a name group, a price column unless combo is
	 * set, and a quantity-plus-unit group, followed by a remark line. With combo true the row is a
	 * dish inside a combo, so it gets a leading " ." marker and no price. idStart becomes the id
	 * of the outer group, and each caller passes its own value (10000, 25000, 30000).
	 */
	private ViewPrintModel newBillSingleFoodModel(int size, int condition, boolean combo, int idStart) {
		ViewPrintModel ret = new ViewPrintModel();
		
		ret.setName("单菜");
		
		ret.setType(18);
		
		ViewPrintData layout = ret.getLayout();
		
		layout.setLayout(true);
		
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		
		all.setId(idStart);
		
		layout.setGroup(all);
		
		ViewPrintFont font = getSmallItemFont();
		
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		
		all.add(line);
		
		{
			
			PrintLayoutParams lp = new PrintLayoutParams(-1, -2);
			
			layout.setLayoutParams(lp);
		
		}
		
		{
			
			ViewPrintGroup name = new ViewPrintGroup((byte) 4);
			
			if (combo) {
				ViewPrintElement pe = newStringElement(" .", 0, font);
				name.add(pe);
			}
			
			ViewPrintElement pe = newVarStringElement("%s", condition, 0, font, "品名");
			
			name.add(pe);
			
			pe = newVarStringElement("%s", condition, 1, font, "赠退情况");
			
			
			name.add(pe);
			
			
			line.add(name);
			
		}
		
		
		if (!combo) {
			
			ViewPrintElement pe = newVarStringElement("%.2f", condition, 2, font, "单价");
			
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(size * 2, 0, 0, 0);
			
			line.add(pe, margins);
			
		}
		
		
		ViewPrintGroup num = new ViewPrintGroup();
		
		
		// Quantity and unit are built with condition 0 instead of the condition argument that the
		// name and price fields use.
		ViewPrintElement pe = newVarStringElement("%.2f", 0, 4, font, "数量");
		
		
		num.add(pe);
		
		pe = newVarStringElement("%s", 0, 5, font, "单位");
		
		num.add(pe);
		
		
		// The quantity group starts 2 left of its header column: with size 96 that is 286 against
		// the header's 288.
		PrintLayoutParams margins = new PrintLayoutParams().setMargins(size * 3 - 2, 0, 0, 0);
		line.add(num, margins);
		
		addLine(all, "备注", "%s", 9, 1, font);
		
		return ret;
		
	}
	
	/**
	 * Builds the category model (type 28). It holds a bold category name with its receivable
	 * amount beside it, a line break, the nested single dish rows, a bold remark line and a
	 * virtual split. The heading parts use condition 2, while the nested rows use the caller's
	 * condition.
	 */
	private ViewPrintModel newTypeBillSingleFoodModel(int size, int condition) {
		ViewPrintModel ret = new ViewPrintModel();
		
		ret.setName("单菜");
		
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
			ViewPrintFont font = boldNormalFont;
			ViewPrintGroup name = new ViewPrintGroup();
			
			ViewPrintElement pe = newVarStringElement("%s", nameCondition, 0, font, "菜类名称");
			
			name.add(pe);
			
			pe = newStringElement("  ", nameCondition, font);
			
			name.add(pe);
			
			pe = newVarStringElement("%s", nameCondition, 1, font, "应收金额");
			
			name.add(pe);
			
			all.add(name, new PrintLayoutParams(1));
			
			all.add(newLine(normalFont, nameCondition));
			
		}
		
		
		{
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			food.setModel(newBillSingleFoodModel(size, condition, false, 25000));
			
			all.add(food);
		}
		
		addLine(all, "备注", "%s", 9, 1, boldNormalFont);
		addVirtualSplit(all, nameCondition);
		return ret;
		
	}
	
	/**
	 * Builds the combo row model (type 30). It holds a "#"-prefixed combo name with its
	 * gift/return status, a price at size*2, and quantity and unit at size*3-2. These are followed
	 * by the nested combo group model, whose element carries the same condition, and a closing
	 * virtual split.
	 */
	private ViewPrintModel newBillComboFoodModel(int size, int condition) {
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
		
		
		{
			
			ViewPrintElement pe = newVarStringElement("%.2f", condition, 2, font, "单价");
			
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(size * 2, 0, 0, 0);
			
			line.add(pe, margins);
			
		}
		
		
		{
			
			ViewPrintGroup num = new ViewPrintGroup();
			
			
			ViewPrintElement pe = newVarStringElement("%.2f", condition, 4, font, "数量");
			
			
			num.add(pe);
			
			pe = newVarStringElement("%s", condition, 5, font, "单位");
			
			num.add(pe);
			
			PrintLayoutParams margins = new PrintLayoutParams().setMargins(size * 3 - 2, 0, 0, 0);
			
			line.add(num, margins);
			
		}
		
		{
			
			ViewPrintElement food = new ViewPrintElement();
			
			food.setType((byte) 3);
			
			food.setModel(newComboGroupModel(size, condition, SHOW_COMBO_GROUP, 10000));
			
			food.setCondition(condition);
			
			all.add(food);
		
		}
		
		addVirtualSplit(all, condition);
		
		return ret;
		
	}
	
	
	/**
	 * The closing block always starts with the split tagged ID_END_START. Only the total line
	 * depends on an option bit; the remark, invoice title, QR code and bottom logo always follow
	 * in that order.
	 */
	private void addEnd(ViewPrintGroup group) {
		
		addSplit(group).setId(ID_END_START);
		
		if (isPrintMoney()) {
			
			addLine(group, "消费合计", "%.2f", 54, 0, getValueOff());
			
		}

		{
			
			addLine(group, "整单备注", "%s", 22, 9, normalFont).setId(ID_END_START + 10);
			
			addLine(group, "发票抬头", "%s", 52, 34);
			
			addRedPayQRCode(group).setId(ID_END_START + 1000);
			
			super.addBottomLogo(group, ID_END_START + 2000);
			
		}
	
	}
	
	/**
	 * Bit 0x20 of the inherited option field; any value with that bit set yields true.
	 */
	protected boolean isPrintMoney() {
		return (option & 0x20L) > 0L;
	}
	
	/**
	 * Returns the _58 font variant when is58 is set, else the regular small item font.
	 */
	private ViewPrintFont getSmallItemFont() {
		return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
	}

	/**
	 * Builds the model for one group inside a combo (type 54). It puts the group name first,
	 * centered, then the nested dish rows built with combo true, condition 0 and id start 10000.
	 * The element holding those rows carries the caller's condition.
	 */
	private ViewPrintModel newComboGroupModel(int size, int condition, boolean combo, int idStart) {
		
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
			
			food.setModel(newBillSingleFoodModel(size, 0, true, 10000));
			
			food.setCondition(condition);
			
			all.add(food);
		
		}
		
		return ret;
		
	}
	
	
}
