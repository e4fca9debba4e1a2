/*
 * Builds a bill report split into time segments by walking server orders. checkArg checks the time
 * range with TimeFoodSheetTravoler.checkTime and allocates the groups array. After that,
 * processOrder is called once per order: it filters the order by payment type and appends one
 * TimeBillSheetItem to the segment that holds the order's finish time. Because groups is allocated
 * in checkArg, checkArg must run before any processOrder call. Segment objects are created lazily
 * by getGroup, so slots no order reached stay null.
 */
package com.px.order.sheet;

import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;

public class TimeBillSheetTravoler extends TimeBillSheet implements DataTravoler<ServerOrder> {
	private final static String TAG = "TimeBillSheetTravoler";

	// 数据遍历

	public TimeBillSheetTravoler newObject() {
		return new TimeBillSheetTravoler(null);
	}

	public TimeBillSheetTravoler[] newArray(int size) {
		return new TimeBillSheetTravoler[size];
	}

	private final PxModuleManager context;

	private final PayRealCalc payRealCalc;

	/**
	 * A null context is accepted so newObject can build an instance; in that case payRealCalc
	 * stays null.
	 */
	public TimeBillSheetTravoler(PxModuleManager context) {
		this.context = context;
		// newObject() 创建时没有上下文
		payRealCalc = context == null ? null : context.getSetModule().getSet().getRealCalc();
	}

	public boolean processOrder(ServerOrder order) {
		// 检查支付方式
		if (checkPayType(order.getPays())) {
			// Segment index is (finishTime - startTime) / splitTime, and splitTime -1 means a
			// single segment 0; e.g. startTime 0, splitTime 3600000, finishTime 7500000 gives
			// index 2.
			TimeBillSheetGroup group = getGroup(splitTime == -1 ? 0 : (int) ((order.getFinishTime() - startTime) / splitTime));
			{
				TimeBillSheetItem item = new TimeBillSheetItem();
				item.setSerialId(order.getSerialId());
				item.setBillId(order.getBillId());
				item.setNeedMony(order.getFoodNeedMoney());
				// The real amount comes from the order using the configured real-money calculator,
				// then is narrowed to float.
				item.setRealMony((float) order.getBillRealMoney(payRealCalc));
				item.setPayType(context.getPayModule().getPays(order));
				item.setCheckerName(order.getCashierInfo().getName());
				item.setCheckerId(order.getCashierInfo().getNumberId());
				item.setTime(order.getFinishTime());
				group.add(item);
			}
		}
		return true;
	}

	public void init() {

	}

	public boolean checkArg() {
		boolean result = true;
		final boolean argResult;
		// 检查时间
		if (TimeFoodSheetTravoler.checkTime(startTime, endTime, splitTime)) {
			argResult = true;
		} else {
			argResult = false;
		}
		if (argResult) {
			if (splitTime == -1) {
				groups = new TimeBillSheetGroup[1];
			} else {
				// One slot per whole split plus one for the remainder; e.g. a range of 10800000
				// with splitTime 3600000 gives 3 + 1 = 4 slots.
				final int size = (int) ((endTime - startTime) / splitTime) + 1;
				groups = new TimeBillSheetGroup[size];
			}
		} else {
			result = false;
		}
		return result;
	}

	public void end() {

	}

	/**
	 * Returns true when payType is -1 (no filter) or when any non-null Pay has a method whose
	 * rtype equals payType; a null array or no match returns false.
	 */
	private boolean checkPayType(Pay[] pays) {
		boolean result = true;
		if (payType == -1) {

		} else {
			if (pays != null) {
				for (int i = 0; i < pays.length; i++) {
					final Pay pay = pays[i];
					if (pay != null) {
						if (pay.getPm() != null) {
							if (pay.getPm().getRtype() == payType) {
								return result;
							}
						}
					}
				}
			}
			result = false;
		}
		return result;
	}

	private TimeBillSheetGroup getGroup(int index) {
		TimeBillSheetGroup group = groups[index];
		if (group == null) {
			group = new TimeBillSheetGroup();
			// splitTime is widened to long before multiplying so large indexes cannot overflow
			// int.
			group.setStartTime(startTime + (long) splitTime * index);
			groups[index] = group;
		}
		return group;
	}

}
