/*
 * Builds the print template for a takeaway order ticket. addTitle fills the given group from top
 * to bottom: header, pickup and payment details, times, customer block, an embedded per-item
 * sub-model, fee lines, an embedded discount sub-model, payment totals and an optional restaurant
 * footer. Five bits of the inherited option mask turn the header, time and footer rows on or off,
 * and is58 changes the title font and the money column. Column offsets come from getNumOff and
 * getValueOff and are shared by the main rows and both sub-models, so amounts line up.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class OutOrderModel extends BasePrintModelBuilder {
	//餐厅名称
	public static final int ID_RESTAURANT_NAME = 1000;
	//标题
	public static final int ID_TITLE = 2000;
	//下单时间
	public static final int ID_ORDER_TIME = 3000;
	//接单时间
	public static final int ID_RECEIVE_TIME = 4000;
	
	public OutOrderModel() {
	}
	
	@Override
	protected void addTitle(ViewPrintGroup group) {
		int numOff = getNumOff();
		int valueOff = getValueOff();
		// The money offset starts equal to the value offset. When is58 is set it moves 20 left, so
		// a value offset of 200 becomes 180 for the net-paid and receivable amounts.
		int moneyOff = valueOff;
		if(is58) {
			moneyOff -= 20;
		}
		// The header restaurant name depends on bit 0x8000, separately from the footer copy on bit
		// 0x80000. The blank line after it is added only when the name is printed.
		if(showHotelName()) {
			group.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称").setSelfId(ID_RESTAURANT_NAME), new PrintLayoutParams(1));
			group.add(newLine(normalFont));
		}
		
		if(showTitle()) {
			ViewPrintGroup title = new ViewPrintGroup();
			title.setId(ID_TITLE);
			// The title uses elemebigFont when is58 is set and bigFont otherwise.
			title.add(newStringElement("外卖单", 0, is58? elemebigFont : bigFont));
			group.add(title, new PrintLayoutParams(1));
		}
		// The pickup number and order type share one group, so they are added to the parent as a
		// single entry.
		ViewPrintGroup platform = new ViewPrintGroup();
		platform.add(newVarStringElement("%s", 0, 21, bigFont, "取餐号") );
		platform.add(newVarStringElement("%s", 0, 1, bigFont, "外卖类型"));
		group.add(platform, new PrintLayoutParams(1));
		addSplit(group);
		group.add(newVarStringElement("%s", 0, 11, bigFont, "付款方式"), new PrintLayoutParams(1));
		group.add(newVarStringElement("%s", 0, 2, bigFont, "送达要求"), new PrintLayoutParams(1));
		
		addSplit(group);
		
		if(showOrderTime()) {
			// add58Line returns the row so the id can be set on it. When both bits are set, the
			// receive time follows the order time.
			add58Line(group, "订餐时间", "%s", 12).setId(ID_ORDER_TIME);
		}
		if(showReceiveTime()) {
			add58Line(group, "接单时间", "%s", 14).setId(ID_RECEIVE_TIME);
		}
		addSplit(group);
		group.add(newVarStringElement("%s", 0, 3, bigFont, "点餐人姓名"));
		group.add(newVarStringElement("%s", 0, 4, bigFont, "点餐手机号码"));
		group.add(newVarStringElement("%s", 0, 5, bigFont, "送餐地址"));
		
		addSplit(group);
		
		// The memo label and its value share one group, so the value follows the label.
		ViewPrintGroup  memo = new ViewPrintGroup();
		memo.add(newStringElement("备注：", 1, bigFont));
		memo.add(newVarStringElement("%s", 1, 6, bigFont,  "备注"));
		group.add(memo);
		addLine(group, "活动", "%s", 23, 7, bigFont);
		addLine(group, "发票", "%s", 22, 6, bigFont);
		
		addSplit(group);
		// The item list is not built inline here. A type 3 element carries a whole sub-model,
		// built with the same offsets as this layout.
		ViewPrintElement food = new ViewPrintElement();
		food.setType((byte) 3);
		food.setModel(getOutOrderSubFoodModel(numOff, valueOff));
		group.add(food);
		
		addSplit(group);
		// Group type 3 is used for every label-plus-amount row. This group is attached to the
		// parent first, and its children are added afterwards through the local reference.
		ViewPrintGroup sentMoneyLine = new ViewPrintGroup((byte) 3);
		group.add(sentMoneyLine);
		sentMoneyLine.add(newStringElement("配送费:", 2, normalFont));
		ViewPrintGroup sendPrice = new ViewPrintGroup();
		// The amount is pushed right by numOff, the same margin the item sub-model gives its total
		// column, so fee and item totals align.
		sentMoneyLine.add(sendPrice, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
		sendPrice.add(newVarStringElement("%.2f", 2, 15, normalFont, "配送费"));
		sendPrice.add(newStringElement("元", 2, normalFont));
		ViewPrintGroup mealMoneyLine = new ViewPrintGroup((byte) 3);
		group.add(mealMoneyLine);
		mealMoneyLine.add(newStringElement("餐盒费:", 3, normalFont));
		ViewPrintGroup mealPrice = new ViewPrintGroup();
		mealMoneyLine.add(mealPrice, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
		mealPrice.add(newVarStringElement("%.2f", 3, 16, normalFont, "餐盒费"));
		mealPrice.add(newStringElement("元", 3, normalFont));
		group.add(newLine(normalFont));
		// Discount rows are a second embedded sub-model, carried the same way as the item list.
		ViewPrintElement discount = new ViewPrintElement();
		discount.setType((byte) 3);
		discount.setModel(getDiscountModel(valueOff));
		group.add(discount);
		addSplit(group);
		
		
		// mFont is used only for the two payment amounts; their titles keep normalFont.
		ViewPrintFont mFont = new ViewPrintFont(1, 18, 0);
		ViewPrintGroup netPayLine = new ViewPrintGroup((byte) 3);
		ViewPrintGroup netPayTitle = new ViewPrintGroup();
		netPayTitle.add(newStringElement("已在线支付:", 4, normalFont));
		ViewPrintGroup netPayMoney = new ViewPrintGroup();
		netPayMoney.add(newVarStringElement("%.2f", 4, 17, mFont, "在线支付金额"));
		netPayMoney.add(newStringElement("元", 4, mFont));
		// The title group takes PrintLayoutParams(80) and the amount is offset by moneyOff, so the
		// net-paid and receivable amounts share a column apart from the fee amounts.
		netPayLine.add(netPayTitle, new PrintLayoutParams(80));
		netPayLine.add(netPayMoney, new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
		group.add(netPayLine);
		
		ViewPrintGroup sendPayLine = new ViewPrintGroup((byte) 3);
		ViewPrintGroup sendPayTitle = new ViewPrintGroup();
		sendPayTitle.add(newStringElement("应收款:", 5, normalFont));
		ViewPrintGroup sendPayMoney = new ViewPrintGroup();
		sendPayMoney.add(newVarStringElement("%.2f", 5, 7, mFont, "应收款"));
		sendPayMoney.add(newStringElement("元", 5, mFont));
		sendPayLine.add(sendPayTitle, new PrintLayoutParams(80));
		sendPayLine.add(sendPayMoney, new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
		group.add(sendPayLine);
		
		addSplit(group);
		
		// The footer block prints the name, address and phone in normalFont under bit 0x80000.
		if(showHotelInfo()) {
			group.add(newVarStringElement("%s", 0, 0, normalFont, "餐厅名称"), new PrintLayoutParams(1));
			group.add(newVarStringElement("%s", 0, 9, normalFont, "餐厅地址"), new PrintLayoutParams(1));
			group.add(newVarStringElement("%s", 0, 10, normalFont, "餐厅电话"), new PrintLayoutParams(1));
		}
	}
	
	/**
	 * Builds the sub-model named 单菜 with type 18. Its root is a type 2 group holding one type 3
	 * row: the item name, then X and the quantity offset by valueOff, then the total and 元 offset
	 * by numOff.
	 */
	public ViewPrintModel getOutOrderSubFoodModel(int numOff, int valueOff) {
		ViewPrintModel ret = new ViewPrintModel();
		ret.setName("单菜");
		ret.setType(18);
		ViewPrintData layout = ret.getLayout();
		layout.setLayout(true);
		layout.setLayoutParams(new PrintLayoutParams(-1, -2));
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		layout.setGroup(all);
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		all.add(line);
		
		ViewPrintGroup name = new ViewPrintGroup((byte) 4);
		name.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
		line.add(name);
		ViewPrintGroup num = new ViewPrintGroup();
		num.add(newStringElement("X", 0, normalFont));
		num.add(newVarStringElement("%.2f", 0, 4, normalFont, "数量"));
		line.add(num, new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
		
		ViewPrintGroup money = new ViewPrintGroup();
		money.add(newVarStringElement("%.2f", 0, 6, normalFont, "总额"));
		money.add(newStringElement("元", 0, normalFont));
		line.add(money, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
		return ret;
	}
	
	/**
	 * Same shape as the item sub-model but with type 19. It calls getNumOff itself rather than
	 * taking numOff as a parameter, and joins the name and amount with a colon.
	 */
	private ViewPrintModel getDiscountModel(int valueOff) {
		ViewPrintModel ret = new ViewPrintModel();
		ret.setName("优惠");
		ret.setType(19);
		ViewPrintData layout = ret.getLayout();
		layout.setLayout(true);
		layout.setLayoutParams(new PrintLayoutParams(-1, -2));
		ViewPrintGroup all = new ViewPrintGroup((byte) 2);
		layout.setGroup(all);
		ViewPrintGroup discount = new ViewPrintGroup((byte) 3);
		ViewPrintGroup name = new ViewPrintGroup((byte) 4);
		discount.add(name);
		name.add(newVarStringElement("%s", 0, 0, normalFont, "优惠名称"));
		name.add(newStringElement(":", 0, normalFont));
		ViewPrintGroup price = new ViewPrintGroup();
		price.add(newVarStringElement("%.2f", 0, 1, normalFont, "优惠金额"));
		price.add(newStringElement("元", 0, normalFont));
		discount.add(price, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
		all.add(discount);
		return ret;
	}
	
	/**
	 * Each show flag tests one option bit. All five bits sit far below the sign bit, so > 0 is
	 * true exactly when the bit is set.
	 */
	private boolean showHotelName() {
		return (option & 0x8000L) > 0L;
	}
	
	private boolean showTitle() {
		return (option & 0x10000L) > 0L;
	}
	
	private boolean showOrderTime() {
		return (option & 0x20000L) > 0L;
	}
	
	private boolean showReceiveTime() {
		return (option & 0x40000L) > 0L;
	}
	
	private boolean showHotelInfo() {
		return (option & 0x80000L) > 0L;
	}
	/**
	 * By default all five sections are on: 0x8000|0x10000|0x20000|0x40000|0x80000 = 0xF8000.
	 */
	@Override
	public long getDefaultOption() {
		return (0x8000L|0x10000L|0x20000L|0x40000L|0x80000L);
	}

	@Override
	protected String getName() {
		return "外卖单";
	}

	@Override
	protected int getType() {
		return 39;
	}

}
