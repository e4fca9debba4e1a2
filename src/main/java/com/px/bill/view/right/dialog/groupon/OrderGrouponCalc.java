/*
 * Prices an order and builds the list of vouchers given to a GrouponCalc. Both pricing entry
 * points copy the client BillArg into a new ServerBillArg, run validity and discount checks
 * against the pay module's OrderCalcContext, then run NewBillCalc. getGrouponCalc builds on
 * calcOrder by appending to the caller's checkedGroupons list, which it changes in place: first
 * the order's prepayments, then coupon and groupon pays from the priced arg. It then sets the
 * service charge and other-pay money on the calculator.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.bill.view.right.PayInputView;
import com.px.client.BillArg;
import com.px.client.module.PxClientModuleManager;
import com.px.groupon.calc.GrouponCalc;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import com.px.service.table.NewBillCalc;

import java.util.ArrayList;
import java.util.List;

public class OrderGrouponCalc {
	private static final String TAG = "OrderGrouponCalc";

	/**
	 * Returns the checked and priced arg; the BillCalcResult from calcPrice is discarded here.
	 */
	public static ServerBillArg calcOrder (final PxClientModuleManager context, final ServerOrder order, final BillArg billArg) {
		ServerBillArg sBillArg= new ServerBillArg();
		sBillArg.copyData(billArg);
		OrderCalcContext calcContext = context.getClientPayModule().getOrderCalcContext();
		// Both error codes are only logged, and pricing goes ahead whatever they are.
		int err=sBillArg.checkValid(calcContext, null);
		Log.d(TAG, "checkValid err=%d", err);
		err = BillService.checkDiscount(calcContext, sBillArg);
		Log.d(TAG, "checkDiscount err=%d", err);
		
		calcPrice(order, sBillArg, context);
		return sBillArg;
	}
	
	public static BillCalcResult calc (final PxClientModuleManager context, final ServerOrder order, final BillArg billArg) {
		ServerBillArg sBillArg= new ServerBillArg();
		sBillArg.copyData(billArg);
		OrderCalcContext calcContext = context.getClientPayModule().getOrderCalcContext();
		int err=sBillArg.checkValid(calcContext, null);
		Log.d(TAG, "checkValid err=%d", err);
		err = BillService.checkDiscount(calcContext, sBillArg);
		Log.d(TAG, "checkDiscount err=%d", err);
		
		return calcPrice(order, sBillArg, context);
	}
	
	private static BillCalcResult calcPrice (final ServerOrder order, ServerBillArg billArg, final PxClientModuleManager context) {
		OrderCalcContext calcContext = context.getClientPayModule().getOrderCalcContext();
		NewBillCalc calc = new NewBillCalc(order, billArg, calcContext);
		// Uses the context's wipe method; this class always passes false as the second argument.
		return calc.calcPrice(calcContext.getWipeMethod(), false);
	}
	
	/**
	 * A prepayment that carries a Pay is tagged with its PrePayInfo and reused. When canSame is
	 * false, it is skipped if any already checked voucher has its pay method's id. A prepayment
	 * without a Pay gets a new Pay for its money, labelled with a fixed prefix plus its pay type,
	 * and is never deduplicated.
	 */
	private static void processPrePay (List<ICGroupon> checkedGroupons, List<ICGroupon> preGroupons, PrePayInfo prePay, boolean canSame) {
		if (prePay != null) {
			Pay pay = prePay.getPayInfo();
			if (pay != null) {
				PayMethod pm = pay.getPm();
				String id = pm.getId();
				if (!canSame) {
					for (int j=checkedGroupons.size()-1;j>=0;j--) {
						if (id.equals(checkedGroupons.get(j).getId())) {
							return;
						}
					}
				}
				
				pay.setTag(prePay);
				preGroupons.add(pay);
			}
			else {
				pay = new Pay("自动生成" + prePay.getPayType(), prePay.getMoney());
				pay.setTag(prePay);
				preGroupons.add(pay);
			}
		}
	}
	
	public static void processPrePay (PrePayInfo[] prePays, List<ICGroupon> checkedGroupons, boolean canSame) {
		if (prePays!=null) {
			List<ICGroupon> preGroupons = new ArrayList<ICGroupon>();
			for (int i=0;i<prePays.length;i++) {
				processPrePay(checkedGroupons, preGroupons, prePays[i], canSame);
			}
			// Entries are collected separately and appended after the loop, so the duplicate check
			// only compares against vouchers checked before this call, not against other
			// prepayments in the same array.
			checkedGroupons.addAll(preGroupons);
		}
	}
	
	public static GrouponCalc getGrouponCalc (BillArg billArg, PayInputView payInputView, List<ICGroupon> checkedGroupons, boolean canSame, boolean addCoupon, boolean addGroupon) {
		ServerOrder order=payInputView.getServerOrder();
		// A null billArg falls back to the view's arg, and that resolved arg also supplies getSc()
		// below.
		if (billArg==null) {
			billArg=payInputView.getBillArg();
		}
		ServerBillArg sBillArg = calcOrder(payInputView.getContext(), order, billArg);
		PrePayInfo[] prePays = order.getPrePays();
		processPrePay(prePays, checkedGroupons, canSame);
		
		long systemWipe = LongCalc.doubleToLong(order.getWipeMethodwipe());
		
		long otherPayMoney = LongCalc.doubleToLong(payInputView.getOtherPay());
		
		if (addCoupon) {
			// Coupon pays are appended without the contains check used in the loop below.
			List<Pay> couponPays = sBillArg.getCouponPays();
			if (couponPays!=null) {
				checkedGroupons.addAll(couponPays);
			}
		}
		
		if (addCoupon||addGroupon) {
			Pay pays[]=sBillArg.getPays();
			if (pays!=null) {
				for (int i=0;i<pays.length;i++) {
					Pay pay = pays[i];
					if (pay.isCoupon()&&!checkedGroupons.contains(pay)) {
						boolean isGroupon = pay.isGroupon();
				
						// && binds tighter than ||, so addCoupon=true with addGroupon=false keeps
						// only coupons that are not groupons.
						if (addCoupon&&!isGroupon||addGroupon&&isGroupon) {
							checkedGroupons.add(pay);
						}
					}
				}
			}
		}
		GrouponCalc grouponCalc = GrouponCalc.getGrouponCalc(order, checkedGroupons);
		long serviceChargeValue = LongCalc.doubleToLong(payInputView.getServiceCharge());
		// A negative wipe is subtracted from other pay, so it raises other pay by its size:
		// systemWipe -50 turns otherPayMoney 200 into 250. A zero wipe changes neither value.
		if (systemWipe>0) {
			serviceChargeValue += systemWipe;
		}
		else if (systemWipe<0) {
			otherPayMoney -= systemWipe;
		}
		grouponCalc.setOtherPayMoney(otherPayMoney);
		grouponCalc.setServiceCharge(serviceChargeValue, billArg.getSc());
		
		return grouponCalc;
	}
}
