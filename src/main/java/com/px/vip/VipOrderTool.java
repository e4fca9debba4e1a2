/*
 * Rolls a sequence of member-card orders up into the totals of the VipDuty held by a VipDutyInfo.
 * getVipDuty reads the iterator once and branches on each order's type to sum counts and amounts.
 * It passes money to addPay, which groups it by pay method in two lists, one for deposits and one
 * for recharges. toArray turns each list into an array, or null when the list is empty, before
 * everything is written onto the VipDuty and VipDutyInfo.
 */
package com.px.vip;

import com.px.db.VipDutyInfo;
import com.px.duty.VipDuty;
import com.px.duty.VipPayInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VipOrderTool {

	private static final String TAG = "VipOrderTool";

	public static void getVipDuty(Iterator<VipOrder> orders, VipDutyInfo vipDutyInfo) {
		int vipAddCount = 0;
		double vipRechargeCount = 0;
		double vipDeposit = 0;
		double recieveDeposit = 0;
		double vipWithdrawal = 0;
		long vipRechargeGiftScore = 0;
		long vipRechargeGiftMoney = 0;
		List<VipPayInfo> rechargePays = new ArrayList<VipPayInfo>();
		List<VipPayInfo> depositPays = new ArrayList<VipPayInfo>();
		// The iterator is used up here, and order types other than 1, 2, 3 and 5 are skipped.
		while (orders.hasNext()) {
			VipOrder o = orders.next();
			switch (o.getType()) {
				case 1:
					vipAddCount++;
					double d = o.getVipDeposit();
					addPay(d, o.getVipRechargePayMethod(), depositPays);
					vipDeposit += d;
					// falls through: the recharge made when opening a card is counted as well
				case 2:
					double m = o.getVipRechargeCount();
					addPay(m, o.getVipRechargePayMethod(), rechargePays);
					vipRechargeCount += m;

					vipRechargeGiftScore += o.getVipRechargeGiftScore();
					vipRechargeGiftMoney += o.getVipRechargeGiftMoney();
					break;
				case 3:
					vipWithdrawal += o.getVipWithdrawal();
					// Type 3 puts the deposit into its pay-method group as a negative amount, so
					// that group nets out, while vipDeposit itself is left unchanged.
					addPay(-o.getVipDeposit(), o.getVipRechargePayMethod(), depositPays);
					break;
				case 5:
					recieveDeposit += o.getVipDeposit();
					break;
			}
		}
		VipDuty vipDuty = vipDutyInfo.getVipDuty();
		vipDuty.setVipAddCount(vipAddCount);
		vipDuty.setVipRechargeCount(vipRechargeCount);
		vipDuty.setVipDeposit(vipDeposit);
		vipDuty.setVipWithdrawal(vipWithdrawal);
		vipDuty.setVipRechargeGiftMoney(vipRechargeGiftMoney);
		vipDuty.setVipRechargeGiftScore(vipRechargeGiftScore);
		vipDuty.setVipDepositPays(toArray(depositPays));
		vipDuty.setVipRechargePays(toArray(rechargePays));
		vipDutyInfo.setRecieveDeposit(recieveDeposit);
	}

	/**
	 * A zero amount adds no entry. Otherwise the list is searched from the end for an entry with
	 * the same pay method, and a new one is appended only if none exists, so each method has at
	 * most one entry per list; two calls of 10 and 5 with method 1 both reach the same VipPayInfo.
	 */
	private static void addPay(double money, int payMethod, List<VipPayInfo> pays) {
		if (money != 0) {
			VipPayInfo pay = null;
			for (int i = pays.size()-1; i >= 0; i--) {
				if (pays.get(i).getType() == payMethod) {
					pay = pays.get(i);
					break;
				}
			}
			if (pay == null) {
				pay = new VipPayInfo();
				pay.setType(payMethod);
				pays.add(pay);
			}
			pay.addPay(money);
		}
	}

	/**
	 * An empty list gives null, not an empty array.
	 */
	private static VipPayInfo[] toArray(List<VipPayInfo> datas) {
		VipPayInfo[] infos = null;
		int size = datas.size();
		if (size > 0) {
			VipPayInfo[] ret = new VipPayInfo[size];
			infos = datas.toArray(ret);
		}
		return infos;
	}

}
