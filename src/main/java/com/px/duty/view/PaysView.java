/*
 * Builds a shift payment summary table: a header row, a scrolling body of per-category rows, and a
 * fixed totals row at the bottom. setPays sorts PayInfo records into 13 buckets by their pay
 * method's rtype. It hands each bucket to addPay to draw a summary row and optional detail rows,
 * then writes the grand figures into the totals labels. Those labels are created by newTotalLine
 * during construction, so setPays depends on the constructor having run. Header, rows and totals
 * share one column split: weight 2 for the name column and weight 1 for each of the other six.
 */
package com.px.duty.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;
import com.px.pay.PayMethod;

import java.util.ArrayList;

public class PaysView {
	private static final String TAG = "PaysView";
	private final UiBuilder ui;
	private final ILineLayout view;
	private final IFrameLayout down;
	private final ILayout payLine;

	public PaysView(UiBuilder ui) {
		this.ui = ui;
		view = ui.newVerticalLineLayout();

		down = ui.newFrameLayout();
		payLine = ui.newVerticalLineLayout();

		ILineLayout title = ui.newLineLayout();
		title.setBackGroundColor(0xdd8b8a96);

		// Seven captions, matching the seven cells newLine adds and the one-plus-six cells of the
		// totals row.
		String[] ts = new String[] { "收款类型", "消费次数", "收款金额", "会员充值", "会员卡押金", "退卡金额", "金额合计" };
		Font f = ui.newScaleFont(18);

		for (int i = 0; i < ts.length; i++) {
			ILabel l = ui.newLabel(ts[i], f);
			l.setForeGround(Color.WHITE);
			l.setHorizontalAlignment(0);
			// Width 0 plus a weight makes each header cell take its share of the row, so the
			// captions line up with the data cells below.
			title.add(
					l,
					new LayoutParams(0, -2).setScaleMargins(ui, 0, 10, 0, 10)
							.setWeight(i == 0 ? 2 : 1));
		}

		view.add(title.toJPanel(), new LayoutParams(-1, -2));
		// Height 0 with weight 1 lets the scrolling body take whatever height the header and
		// totals rows leave.
		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		view.add(newTotalLine(), new LayoutParams(-1, ui.scaleFont(36)));

		// Android gets a plain scroll pane; other platforms get a scroll layout with an
		// always-visible vertical bar sized by the UI scale.
		if (ui.isAndroid()) {
			IScrollPane scrollPane = ui.newScrollPane(payLine.toJPanel(),
					new LayoutParams(-1, -2));
			down.add(scrollPane, new LayoutParams(-1, -1));
		} else {
			IScrollLayout scrollPane = ui.newScrollLayout(null, null,
					payLine.toJPanel(), new LayoutParams(-1, -2));
			scrollPane.setShowVerticalScroll(true);
			scrollPane.setScrollBarSize(ui.scaleFont(24));
			down.add(scrollPane.toJPanel(), new LayoutParams(-1, -1));
		}

	}

	public IView getView() {
		return view;
	}

	/**
	 * Clears and rebuilds the body on every call; a null VipDuty falls back to VipDuty.READER so
	 * the member columns can still be read.
	 */
	public void setPays(PayInfo[] pays, VipDuty vd) {
		if (vd == null) {
			vd = VipDuty.READER;
		}
		ILayout pl = payLine;
		pl.removeAll();
		Font bf = ui.newScaleFont(1, 16);
		Font sf = ui.newScaleFont(14);

		// One list per type index 0 to 12, matching the rendering loop that names each bucket by
		// PayMethod.typeString[i].
		ArrayList<ArrayList<PayInfo>> payall = new ArrayList<ArrayList<PayInfo>>(
				13);
		for (int i = 0; i < 13; i++) {
			payall.add(new ArrayList<PayInfo>());
		}

		int count = 0;
		double money = 0;

		if (pays != null && pays.length > 0) {
			for (int i = 0; i < pays.length; i++) {
				PayInfo p = pays[i];
				if (p != null) {
					int rt = p.getPayMethod().getRtype();
					// An rtype outside 0 to 11, such as -1 or 12, is folded into bucket 11.
					if (rt < 0 || rt > 11) {
						payall.get(11).add(p);
					} else {
						payall.get(rt).add(p);
					}

					// Grand count and money include every non-null record, whatever bucket it
					// lands in.
					money += p.getMoney();
					count += p.getCount();

				}
			}
		}

		for (int i = 0; i < 13; i++) {
			ArrayList<PayInfo> pis = payall.get(i);
			addPay(pl, bf, sf, pis, PayMethod.typeString[i], i, vd);
		}
		// Withdrawal is kept negative so it subtracts in the grand total; a reported value of zero
		// or less shows as 0.
		double withdrawal = 0;
		if (vd.getVipWithdrawal() > 0) {
			withdrawal = -vd.getVipWithdrawal();
		}
		totals[0].setText(String.valueOf(count));
		totals[1].setText(getMoney(money));
		totals[2].setText(getMoney(vd.getVipRechargeCount()));

		totals[3].setText(getMoney(vd.getVipDeposit()));
		totals[4].setText(getMoney(withdrawal));

		// Example: money 100, recharge 50, deposit 20, withdrawal 30 gives 100 + 50 + 20 - 30 =
		// 140.
		totals[5].setText(getMoney(vd.getVipRechargeCount() + money
				+ vd.getVipDeposit() + withdrawal));
	}

	/**
	 * Adds a weighted label and, when split is set, a 1-wide divider after it; the label is
	 * returned so the totals row can update it later.
	 */
	private ILabel addItem(ILayout line, Font f, String str, int w,
			boolean split) {
		ILabel l = ui.newLabel(str, f);
		line.add(l, new LayoutParams(0, -1).setWeight(w));
		l.setHorizontalAlignment(0);
		if (split) {
			line.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(
					1, -1));
		}
		return l;

	}

	private ILayout newLine(Font f, String name, int count, double money,
			String recharge, String deposit, String withDraw, double total) {
		ILayout line = ui.newLineLayout();
		addItem(line, f, name, 2, true);
		addItem(line, f, String.valueOf(count), 1, true);
		addItem(line, f, getMoney(money), 1, true);
		addItem(line, f, recharge, 1, true);

		addItem(line, f, deposit, 1, true);
		addItem(line, f, withDraw, 1, true);

		addItem(line, f, getMoney(total), 1, false);
		return line;
	}

	/**
	 * Draws one bucket: a summary row, a divider, then per-record detail rows for most types;
	 * buckets with no records are skipped unless they are member-recharge types.
	 */
	private void addPay(ILayout pays, Font bf, Font sf,
			ArrayList<PayInfo> payInfos, String name, int type, VipDuty vd) {

		boolean vipCharge = isVipRecharge(type);

		if (payInfos.isEmpty() == false || vipCharge) {

			double recharge = 0;
			double deposit = 0;
			double withDraw = 0;
			if (vipCharge) {
				recharge = vd.getRechargeMoney(type);
				deposit = vd.getDepositMoney(type);
				// Withdrawal is attributed only to the type 0 row.
				if (type == 0) {
					if (vd.getVipWithdrawal() > 0) {
						withDraw = -vd.getVipWithdrawal();
					}
				}

				// A recharge type with no records still gets a row if any member figure is
				// nonzero.
				if (payInfos.isEmpty()) {// 这种支付没有消费记录，但却有会员充值的数据的时候算
					if (recharge == 0 && deposit == 0 && withDraw == 0) {
						return;// 没有消费也没有会员数据，结束
					}
				}
			}

			double money = 0;
			int count = 0;
			for (int i = 0; i < payInfos.size(); i++) {
				PayInfo p = payInfos.get(i);
				count += p.getCount();
				money += p.getMoney();
			}

			int h = ui.scaleFont(40);
			int sh = ui.scaleBorder(1);

			ILayout main;

			if (isVipRecharge(type)) {
				main = newLine(bf, name, count, money, getMoney(recharge),
						getMoney(deposit), getMoney(withDraw), money + recharge
								+ deposit + withDraw);
			}else{
				// Non-recharge rows show dashes in the member columns, so their total is just the
				// money sum.
				main = 	newLine(bf, name, count, money, "----",
						"----", "----", money);
			}

			pays.add(main, new LayoutParams(-1, h));

			pays.add(ui.newSplitLine(10, 0, Color.LIGHT_GRAY), new LayoutParams(
					-1, sh));

			// Types 10, 0, 11 and 4 show only the summary row; every other type adds one grey
			// detail row per record.
			if (type == 10 || type == 0 || type == 11 || type == 4) {
			} else {

				for (int i = 0; i < payInfos.size(); i++) {
					PayInfo p = payInfos.get(i);
					ILayout pline = newLine(sf, p.getName(), p.getCount(),
							p.getMoney(), "----", "----", "----", p.getMoney());
					pline.setBackGroundColor(0xffdddddd);
					pays.add(pline.toJPanel(), new LayoutParams(-1, h));
					pays.add(ui.newSplitLine(1000, 0, Color.LIGHT_GRAY),
							new LayoutParams(-1, sh));
				}
			}

		}

	}

	/**
	 * Types 0, 1, 6, 7 and 8 carry member recharge and deposit figures.
	 */
	private boolean isVipRecharge(int type) {
		switch (type) {
		case 0:
		case 1:
		case 6:
		case 7:
		case 8:
			return true;
		default:
			return false;
		}
	}

	private String getMoney(double d) {
		return  "￥"+NumTool.floatString(d);
	}

	/**
	 * Filled by newTotalLine; index 0 holds the count, index 1 the money, 2 recharge, 3 deposit, 4
	 * withdrawal and 5 the grand total.
	 */
	private ILabel totals[];

	private IView newTotalLine() {
		totals = new ILabel[6];
		Font f = ui.newScaleFont(18);
		ILayout line = ui.newLineLayout();
		addItem(line, f, "合计", 2, false);
		for (int i = 0; i < totals.length; i++) {
			totals[i] = addItem(line, f, "", 1, false);
		}
		line.setBackGroundColor(0x88ffffff);
		return line.toJPanel();
	}
}
