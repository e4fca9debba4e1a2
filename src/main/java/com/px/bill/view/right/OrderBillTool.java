/*
 * Totals prepayments for an order and redistributes coupon amounts. The two static getPrePayMoney
 * overloads sum matching prepay entries, reading the order's prepay array when present and
 * otherwise the preordain's pays. updatePrePayInfo checks the bill's pays, the order's prepays and
 * the bill's coupon list for coupons. If any is found, it runs a groupon allocation over the foods
 * and writes each coupon's allocated share back through setMoney.
 */
package com.px.bill.view.right;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.bill.view.right.dialog.groupon.OrderGrouponCalc;
import com.px.client.BillArg;
import com.px.client.module.ClientPayModule;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.GrouponCalc;
import com.px.groupon.calc.GrouponUseData;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;
import com.px.pay.ICouponPay;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderBillTool {
	private static final String TAG = "OrderBillTool";
	
	/**
	 * -1 in payType or prePayType matches anything; e.g. payType 6 with prePayType -1 sums every
	 * prepay whose pay type is 6. A null order gives 0. The preordain is consulted only when the
	 * order has no prepay array, and there prePayType is ignored. With neither,
	 * getPreordainWeixinPay is returned when payType is -1 or 6.
	 */
	public static double getPrePayMoney(ServerOrder order,PreordainInfo preordain, int payType,int prePayType){
		double ret = 0;
		if(order != null){
			PrePayInfo prePays[] = order.getPrePays();
			if(prePays != null){
				for(int i=0;i<prePays.length;i++){
					PrePayInfo pi = prePays[i];
					if(pi != null){
						if((payType == -1 || pi.getPayType() == payType) 
								&& (prePayType == -1 || pi.getType() == prePayType)){
							ret += pi.getMoney();
						}
					}
				}
			}else if(preordain != null){
				ArrayList<Pay> pays = preordain.getPays();
				if (pays != null && !pays.isEmpty()) {
					for(int i=0;i<pays.size();i++){
						Pay pi = pays.get(i);
						if(pi != null){
							if((pi.getPm() != null) && (payType == -1 || pi.getPm().getRtype() == payType))
								ret += pi.getMoney();
						}
					}
				}
			} else {
				if(payType == -1 || payType == 6)
					ret = order.getPreordainWeixinPay();
			}
		}
		return ret;
	}
	/**
	 * Same lookup keyed by pay method id but without the final fallback, so an order with no
	 * prepays and no preordain gives 0.
	 */
	public static double getPrePayMoney(ServerOrder order,PreordainInfo preordain, String payMethodId){
		double ret = 0;
		if(order != null){
			PrePayInfo prePays[] = order.getPrePays();
			if(prePays != null){
				for(int i=0;i<prePays.length;i++){
					PrePayInfo pi = prePays[i];
					if(pi != null && pi.getPayInfo() != null){
						if(pi.getPayInfo().getPayMethodId().equals(payMethodId))
							ret += pi.getMoney();
					}
				}
			}else if(preordain != null){
				ArrayList<Pay> pays = preordain.getPays();
				if (pays != null && !pays.isEmpty()) {
					for(int i=0;i<pays.size();i++){
						Pay pi = pays.get(i);
						if(pi != null){
							if((pi.getPm() != null) && pi.getPm().getId().equals(payMethodId))
								ret += pi.getMoney();
						}
					}
				}
			}
		}
		return ret;
	}
	private boolean haveCoupon(PrePayInfo prePays[]){
		if(prePays != null){
			for(int i=0;i<prePays.length;i++){
				PrePayInfo pi = prePays[i];
				if(pi != null){
					// Pay types 2, 3 and 8 count as coupons here.
					if(pi.getPayType() == 2 || pi.getPayType() == 3
							|| pi.getPayType() == 8)
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * Besides detecting coupons, reassigns each pay's method from the pay module by its id, except
	 * for pays whose method is already TYPE_VIP_SCORE; isCoupon is checked after that refresh.
	 */
	private boolean haveCoupon(Pay pays[], ClientPayModule payModule){
		boolean ret=false;
		if(pays != null){
			for(int i=0;i<pays.length;i++)
			{
				Pay pi = pays[i];
				if(pi != null)
				{
					PayMethod pm = pi.getPm();
					if(pm == null || pm.getRtype() != PayMethod.TYPE_VIP_SCORE)
					{
						pi.setPm(payModule.getPayMethod(pi.getPayMethodId()));
						if(pi.isCoupon())
							ret = true;
					}
				}
			}
		}
		return ret;
	}
	public void updatePrePayInfo(PayInputView payInputView, ServerOrder order, BillArg arg){
		PrePayInfo prePays[] = order.getPrePays();
		Pay pays[] = arg.getPays();
		Coupon coupons[] = arg.getCoupons();
		// Evaluated first and unconditionally, so the method refresh always happens, even when
		// coupons exist elsewhere, and happens before the pays loop below reads isCoupon.
		boolean haveCoupon = haveCoupon(pays, payInputView.getContext().getClientPayModule());
		haveCoupon = haveCoupon || haveCoupon(prePays);
		haveCoupon = haveCoupon || (coupons != null && coupons.length > 0);
		if(haveCoupon){
			List<ICGroupon> groupons = new ArrayList<ICGroupon>();
			Pay pi;
			Coupon couponI;
			if(coupons != null){
				for(int i=0;i<coupons.length;i++){
					couponI = coupons[i];
					if(couponI != null){
						pi = couponI.getPay();
						// Tagging the coupon's pay with the Coupon itself lets updateMoney(foods,
						// coupons) find its allocations by reference.
						pi.setTag(couponI);
						groupons.add(pi);
					}
				}
			}
			if(pays != null){
				for(int i=0;i<pays.length;i++){
					pi = pays[i];
					if(pi != null && pi.isCoupon()){
						pi.setTag(pi);
						groupons.add(pi);
					}
				}
			}
			// allocate spreads the groupons over the foods; each of the three arrays is then
			// updated from those results.
			GrouponCalc calc = OrderGrouponCalc.getGrouponCalc(arg, payInputView, groupons, true, false, false);
			CalcFood[] foods = calc.allocate();
			updateMoney(foods, prePays);
			updateMoney(foods, pays);
			updateMoney(foods, coupons);
		}
	}
	private void updateMoney(CalcFood foods[],ICouponPay pays[]){
		if(pays != null){
			ICouponPay pi;
			for(int i=0;i<pays.length;i++){
				pi = pays[i];
				if(pi != null && pi.isCoupon()){
					updateMoney(foods,pi);
				}
			}
		}
	}
	/**
	 * Sums, in LongCalc's long units, every groupon use across all foods whose groupon tag is this
	 * very object (reference equality), then converts the total back with LongCalc.longToFloat.
	 * With no match or no foods, the coupon's money becomes 0.
	 */
	private void updateMoney(CalcFood foods[],ICouponPay pi){
		long money = 0;
		if(foods != null){
			CalcFood food;
			List<GrouponUseData> useDatas;
			GrouponUseData uduse;
			for(int i=0;i<foods.length;i++){
				food = foods[i];
				useDatas = food.getGrouponUses();
				if(useDatas != null){
					for(int j=useDatas.size()-1;j>=0;j--){
						uduse = useDatas.get(j);
						if(uduse.getGroupon().getTag() == pi){
							money += uduse.getUseMoney();
						}
					}
				}
			}
		}
		Log.d(TAG, "setPayMoney %s = %f", pi, LongCalc.longToFloat(money));
		pi.setMoney(LongCalc.longToFloat(money));
	}
}
