/*
 * Checks that the money figures of an order sheet add up, by loading them into a fixed tree of
 * labelled SheetItems. The constructor wires each parent item to the items it is made of. For
 * example, need money is made of food need money and service charge, and real money is made of
 * each payment kind. checkValid copies one OrderSheetData into the items and asks every item to
 * validate itself, after which getInfo reports the items that have sub-items. The items are
 * reused, so each check overwrites the values of the one before.
 */
package com.px.order.sheet;

public class OrderSheetChecker {
	private static final String TAG = "OrderSheetChecker";

	private final SheetItem needMoney = new SheetItem("应收");
	private final SheetItem foodNeedMoney = new SheetItem("菜品销售金额");
	private final SheetItem serviceCharge = new SheetItem("服务费");
	private final SheetItem free = new SheetItem("免单合计");
	private final SheetItem credit = new SheetItem("挂账合计");
	private final SheetItem foodReal = new SheetItem("菜品实收");
	private final SheetItem vipDiscount = new SheetItem("会员折扣");
	private final SheetItem vipPriceDiscount = new SheetItem("会员价");
	private final SheetItem vipDiscountDiscount = new SheetItem("会员卡折扣方案");
	private final SheetItem vipScore = new SheetItem("会员积分抵现");
	private final SheetItem vipGift = new SheetItem("会员赠送账户消费");
	private final SheetItem vipReal = new SheetItem("储值卡消费实收");
	private final SheetItem vipAll = new SheetItem("会员卡消费面值");
	private final SheetItem discount = new SheetItem("折扣");
	private final SheetItem fullDiscount = new SheetItem("全单折");
	private final SheetItem partDiscount = new SheetItem("方案折");
	private final SheetItem singleDiscount = new SheetItem("菜品折");
	private final SheetItem comboDiscount = new SheetItem("套餐折");
	private final SheetItem preferential = new SheetItem("优惠");
	private final SheetItem wipe = new SheetItem("手动抹零");
	private final SheetItem systemWipe = new SheetItem("系统抹零");
	private final SheetItem gift = new SheetItem("赠送");
	private final SheetItem red = new SheetItem("红包");
	private final SheetItem couponDiscount = new SheetItem("优惠券让利");

	private final SheetItem real = new SheetItem("实收");
	private final SheetItem cash = new SheetItem("现金");
	private final SheetItem card = new SheetItem("刷卡");
	private final SheetItem third = new SheetItem("第三方支付");
	private final SheetItem couponReal = new SheetItem("团购券优惠券的券成本");

	/**
	 * Sets the fixed order in which checkValid visits items and getInfo prints them; each item is
	 * listed once here, though some are sub-items of more than one parent.
	 */
	private final SheetItem[] items = {needMoney, foodNeedMoney, serviceCharge,
			free, credit, foodReal, vipDiscount, vipPriceDiscount,
			vipDiscountDiscount, vipScore, vipGift, vipReal, vipAll, discount,
			fullDiscount, partDiscount, singleDiscount, comboDiscount,
			preferential, wipe, systemWipe, gift, red, couponDiscount, real,
			cash, card, third, couponReal};

	public OrderSheetChecker() {
		// Food need money is split into food real, preferential, free and credit amounts.
		foodNeedMoney.addSubItem(foodReal);
		foodNeedMoney.addSubItem(preferential);
		foodNeedMoney.addSubItem(free);
		foodNeedMoney.addSubItem(credit);

		// Preferential is in turn made of wipe, discount, gift, red, coupon, and member score and
		// gift spending; discount is made of its kinds, and the member discount has its own two
		// parts.
		preferential.addSubItem(wipe);
		preferential.addSubItem(systemWipe);
		preferential.addSubItem(discount);
		preferential.addSubItem(gift);
		preferential.addSubItem(red);
		preferential.addSubItem(couponDiscount);
		preferential.addSubItem(vipScore);
		preferential.addSubItem(vipGift);

		discount.addSubItem(fullDiscount);
		discount.addSubItem(partDiscount);
		discount.addSubItem(singleDiscount);
		discount.addSubItem(comboDiscount);
		discount.addSubItem(vipDiscount);

		vipDiscount.addSubItem(vipPriceDiscount);
		vipDiscount.addSubItem(vipDiscountDiscount);

		needMoney.addSubItem(foodNeedMoney);
		needMoney.addSubItem(serviceCharge);

		// credit sits under both foodNeedMoney and real, and vipReal under both real and vipAll,
		// so one value takes part in two checks.
		real.addSubItem(cash);
		real.addSubItem(card);
		real.addSubItem(third);
		real.addSubItem(credit);
		real.addSubItem(couponReal);
		real.addSubItem(vipReal);

		// vipScore and vipGift likewise sit under both preferential and vipAll.
		vipAll.addSubItem(vipReal);
		vipAll.addSubItem(vipScore);
		vipAll.addSubItem(vipGift);
	}

	/**
	 * Synchronized because it writes the shared items before checking them; two concurrent calls
	 * would otherwise mix values from different data.
	 */
	public synchronized boolean checkValid(OrderSheetData data) {
		needMoney.setValue(data.getNeedMoney());
		foodNeedMoney.setValue(data.getFoodNeedMoney());
		serviceCharge.setValue(data.getServiceCharge());
		free.setValue(data.getFree());
		credit.setValue(data.getCredit());
		foodReal.setValue(data.getFoodReal());

		vipDiscount.setValue(data.getVipDiscount());
		vipPriceDiscount.setValue(data.getVipPriceDiscount());
		vipDiscountDiscount.setValue(data.getVipDiscountDiscount());
		vipScore.setValue(data.getVipScore());
		vipGift.setValue(data.getVipGift());
		vipReal.setValue(data.getVipReal());

		vipAll.setValue(data.getVipAll());
		discount.setValue(data.getDiscount());
		fullDiscount.setValue(data.getFullDiscount());
		partDiscount.setValue(data.getPartDiscount());
		singleDiscount.setValue(data.getSingleDiscount());
		comboDiscount.setValue(data.getComboDiscount());
		preferential.setValue(data.getPreferential());
		wipe.setValue(data.getWipe());
		systemWipe.setValue(data.getSystemWipe());
		gift.setValue(data.getGift());
		red.setValue(data.getRed());
		// Coupon and groupon amounts share one item, so only their sum is checked, both here for
		// the discount and in couponReal for the cost.
		couponDiscount.setValue(data.getCouponDiscount()
				+ data.getGrouponDiscount());
		real.setValue(data.getReal());
		cash.setValue(data.getCash());
		card.setValue(data.getCard());
		third.setValue(data.getThird());
		couponReal.setValue(data.getCouponReal() + data.getGrouponReal());

		return checkValid();
	}

	public boolean checkValid() {
		SheetItem[] mitems = items;
		int size = mitems.length;
		boolean ok = true;
		// There is no early exit: every item is checked even after a failure, and the result is
		// false if any one fails.
		for (int i = 0; i < size; i++) {
			if (!mitems[i].checkValid()) {
				ok = false;
			}
		}
		return ok;
	}

	public String getInfo() {
		StringBuilder sb = new StringBuilder();
		SheetItem[] mitems = items;
		int size = mitems.length;
		sb.append("\n");
		for (int i = 0; i < size; i++) {
			// Only items with sub-items are reported, one per line, after a leading newline.
			if (mitems[i].isHaveSub()) {
				sb.append(mitems[i].getInfo()).append("\n");
			}
		}
		return sb.toString();
	}

}
