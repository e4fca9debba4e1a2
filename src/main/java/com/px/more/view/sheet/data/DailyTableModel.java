/*
 * Builds a daily sales summary table from a NewDailySheet. setDialySheetSheet clears the rows and
 * refills them in a fixed order: totals and counts, a payment section with each method's share of
 * real income, a discount breakdown, and member-card figures when present, with blank rows between
 * sections. Each row is a DailyItemData indexed by the row count at the moment it is added. Once
 * the table is notified, the cash row's share is replaced by what the summed pay rows leave of
 * 100.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.util.NumTool;
import com.px.duty.VipDuty;
import com.px.order.DoubleFoodDiscount;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.OrderSheetData;
import com.px.order.sheet.SheetPayInfo;
import com.px.pay.PayMethod;

public class DailyTableModel extends BaseTableModel {
	private static final String TAG = "DailyTableModel";

	private NewDailySheet dailySheet;

	/**
	 * Row positions in the payment section: payStart is the cash row, payFree the free-order row,
	 * and payEnd the row just after member-account spending.
	 */
	private int payStart = 0;
	private int payFree = 0;
	private int payEnd = 0;

	public DailyTableModel(String[] titles) {
		super(titles);
	}

	/**
	 * Adds a dash-prefixed row for every pay entry whose method rtype equals payId, skipping null
	 * arrays, entries and methods. It is called with 1 right after the bank card row, so these
	 * rows follow that row.
	 */
	private void addSubPays(NewDailySheet dalySheet, int payId, double money) {
		SheetPayInfo[] pays = dalySheet.getPays();
		if (pays != null) {
			int paySize = pays.length;
			for (int i = 0; i < paySize; i++) {
				SheetPayInfo pay = pays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null && pm.getRtype() == payId) {
						addData("-" + pm.getName(), pay.getMoney(), money);
					}
				}
			}
		}
	}

	public void setDialySheetSheet(NewDailySheet dalySheet) {
		this.dailySheet = dalySheet;
		// Clearing first makes repeated calls replace the table instead of appending to it.
		// dalySheet and its getDiscounts() result must not be null, since both are dereferenced.
		rows.clear();

		int orderCount = dalySheet.getOrderCount();
		int people = dalySheet.getPeople();

		double red = dalySheet.getPayMoney(9);
		double vipPrice = dalySheet.getPayMoney(10);
		double vipDiscount = dalySheet.getPayMoney(11);

		double realTotal = dalySheet.getTotalReal();

		OrderSheetData orderSheetData = dalySheet.getOrderSheetData();

		DoubleFoodDiscount discounts = dalySheet.getDiscounts();

		addData("应收合计（堂食、外卖）", dalySheet.getTotalNeed(), false, true, dalySheet.getInTotalNeed(), dalySheet.getOutTotalNeed(), 0, 0, 0, 0, 0);
		addData("实收合计（堂食、外卖）", realTotal, false, true, 0, 0, dalySheet.getInTotalReal(), dalySheet.getOutTotalReal(), 0, 0, 2);
		addData("挂账合计", dalySheet.getPayMoney(5));
		addData("免单合计", dalySheet.getFreeMoney());
		addData("退菜合计", dalySheet.getCancelMoney());
		// This is the receivable amount that was neither received nor waived; for example, need
		// 100, real 80 and free 5 gives 15.
		addData("优惠合计", dalySheet.getTotalNeed() - realTotal - dalySheet.getFreeMoney());
		addData("服务费", dalySheet.getServiceCharge());

		addData("总人数", people);

		addData("总单数（堂食、外卖）", orderCount, true, true, 0, 0, 0, 0, dalySheet.getInOrderCount(), dalySheet.getOutOrderCount(), 4);

		// A zero count falls back to the real total instead of dividing by zero; for example, 300
		// over 4 orders gives 75.
		addData("单均消费", orderCount == 0 ? realTotal : realTotal / orderCount);
		addData("人均消费", people == 0 ? realTotal : realTotal / people);

		addString("");

		payStart = rows.size();
		addData("现金", dalySheet.getPayMoney(0), realTotal);
		// Sum of the percentages returned by the four-argument addData. The cash, free and bank
		// sub-rows are added through other overloads and stay out of this sum.
		float all = 0;
		all += addData("银行卡", dalySheet.getPayMoney(1), realTotal, all);
		addSubPays(dalySheet, 1, realTotal);
		payFree = rows.size();
		addData("免单", dalySheet.getFreeMoney(), realTotal);
		all += addData("挂账", dalySheet.getPayMoney(5), realTotal, all);
		// Without order sheet data, the coupon and group-buy amounts come from pay codes 2 and 3.
		if (orderSheetData == null) {
			all += addData("优惠券", dalySheet.getPayMoney(2), realTotal, all);
			all += addData("团购券", dalySheet.getPayMoney(3), realTotal, all);
		} else {
			all += addData("优惠券", orderSheetData.getCouponReal(), realTotal, all);
			all += addData("团购券", orderSheetData.getGrouponReal(), realTotal, all);
		}

		all += addData("微信", dalySheet.getPayMoney(6), realTotal, all);
		all += addData("支付宝", dalySheet.getPayMoney(7), realTotal, all);
		all += addData("第三方支付(其他支付方式)", dalySheet.getPayMoney(8), realTotal, all);

		all += addData("会员主账户消费", dalySheet.getPayMoney(4), realTotal, all);
		payEnd = rows.size();

		addString("");

		addData("会员赠送账户消费", vipDiscount);
		addData("会员积分抵现", vipPrice);
		addData("红包", red);

		addData("折扣", discounts.getAllDiscount());

		// The detailed discount rows need order sheet data; without it, only the combo discount is
		// listed.
		if (orderSheetData != null) {
			addData("全单折", orderSheetData.getFullDiscount());
			addData("方案折", orderSheetData.getPartDiscount());
			addData("菜品折", orderSheetData.getSingleDiscount());
			addData("套餐折", orderSheetData.getComboDiscount());
			addData("会员价折扣", orderSheetData.getVipPriceDiscount());
			addData("会员卡折扣方案折扣", orderSheetData.getVipDiscountDiscount());
		} else {
			addData("套餐折", discounts.getComboDiscount());
		}
		addData("赠送", dalySheet.getGiftMoney());
		addData("系统抹零", dalySheet.getSystemWipe());
		addData("手动抹零", dalySheet.getWipe());

		if (orderSheetData != null) {
			addData("优惠券让利", orderSheetData.getCouponDiscount());
			addData("团购券让利", orderSheetData.getGrouponDiscount());
		}
		
		addString("");

		VipDuty vipDuty = dalySheet.getVipInfo();
		if (vipDuty != null) {
			addData("会员开卡数", vipDuty.getVipAddCount());
			addData("会员充值金额", vipDuty.getVipRechargeCount());
			addData("会员卡押金", vipDuty.getVipDeposit());
			addData("会员充值赠送金额", vipDuty.getVipRechargeGiftMoney());
			addData("会员充值赠送积分", vipDuty.getVipRechargeGiftScore());
			addData("会员退卡金额", vipDuty.getVipWithdrawal());
			
			addString("");
		}

		super.fireTableDataChanged();

		// cash takes the share left over by the other pay rows
		DailyItemData item = (DailyItemData) rows.get(payStart);
		// With a zero real total, the cash share is left as built. For example, bank 30 and
		// coupons 50 out of 200 return 15 and 25, so cash shows 60.
		if (realTotal != 0) {
			item.setRateValue(NumTool.floatString(100f - all));
		}
	}

	public NewDailySheet getDailySheet() {
		return dailySheet;
	}

	private void addData(String name, double all, double realTotal) {
		rows.add(new DailyItemData(rows.size(), name, all, realTotal, false, true));
	}
	
	/**
	 * Returns the row's percentage of realTotal, or 0 when realTotal is 0. The value is formatted
	 * by floatString and parsed back, so the caller sums the formatted values; for example, 30 of
	 * 200 returns 15.
	 */
	private float addData(String name, double all, double realTotal, Float rate) {
		rows.add(new DailyItemData(rows.size(), name, all, realTotal, false, true));
		
		double rate2;
		if (realTotal == 0) {
			rate2 = 0;
		} else {
			rate2 = 100d * all / realTotal;
		}
		return NumTool.atof(NumTool.floatString(rate2));
	}

	private void addData(String name, double money) {
		rows.add(new DailyItemData(rows.size(), name, money, 0, false, false));
	}

	/**
	 * Like the money row, but with the count flag set.
	 */
	private void addData(String name, long count) {
		rows.add(new DailyItemData(rows.size(), name, count, 0, true, false));
	}

	private void addString(String value) {
		rows.add(new DailyItemData(rows.size(), value));
	}

	private void addData(String name, double money, boolean count, boolean rate, double inTotalNeed, double outTotalNeed,
			double inTotalReal, double outTotalReal, int inCount, int outCount, int indexOffset) {
		rows.add(new DailyItemData(rows.size(), name, money, 0, count, false, rate, inTotalNeed, outTotalNeed, inTotalReal, outTotalReal,
				inCount, outCount, indexOffset));
	}
}
