/*
 * Shows a WeChat or Alipay pay row with the method's logo, name, amount and a label for what was
 * already paid with that method type. updatePrePay computes the prepaid amount, sets the label and
 * rebuilds the row through updateView. On the first bill-argument update after construction or
 * reset, a double-screen setup queues a GetPayUrlTask, which is also registered as this item's
 * money-change listener.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.GetPayUrlTask;
import com.px.bill.view.right.PayInputView;
import com.px.client.BillArg;
import com.px.pay.PayMethod;

public class NetInputItemView extends SinglePayInputItemView {
	private static final String TAG = "NetInputItemView";
	private ILabel prePay;
	private UiBuilder ui;
	/**
	 * Limits the pay-URL request in updateBillArgInfo to one run; reset sets it back to true.
	 */
	private boolean first = true;

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
		super.init(ui, payInputView, type, name);
		this.ui = ui;
		prePay = ui.newScaleLabel(" ", SMALL_COLOR, 12);
		prePay.setHorizontalAlignment(0);
		prePay.setVisibility(4);
		view.add(prePay, new LayoutParams(-1, -2).setGravity(16).setEndMargin(ui.scaleFont(2)));
	}

	/**
	 * Rebuilds the row in a fixed order: name, prepaid label, money label. The two branches differ
	 * only in the name's top margin, which is 5 scaled units when more than 0.008 was prepaid and
	 * 10 otherwise.
	 */
	public void updateView(double prePayMoney) {
		if (prePayMoney > 0.008) {
			view.removeAll();
			view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
			view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();

		} else {
			view.removeAll();
			view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
			view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();
		}
	}

	public double getNetPayMoney() {
		// Yields the real pay money only when it exceeds 0.001 and payMethodId resolves to a
		// configured PayMethod; otherwise it yields 0, so 25 with no selected method gives 0.
		double money = getRealPayMoney();
		if (money > 0.001) {
			if (StringTool.isNotEmpty(payMethodId)) {
				PayMethod pay = getContext().getClientPayModule().getPayMethod(payMethodId);
				if (pay != null) {
					return money;
				}
			}
		}
		return 0d;
	}

	@Override
	protected void addName(UiBuilder ui) {
		view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
	}

	private ILayout getNameLayout(UiBuilder ui) {
		ILayout line = ui.newLineLayout();
		ILayout logo = ui.newFrameLayout();
		logo.setBackImageMode((byte) 1);
		int h;
		// The WeChat logo gets height 18, and every other type gets the Alipay logo with height
		// 20; both are 20 wide.
		if (getType() == InputItemView.TYPE_WEIXIN) {
			logo.setBackGroundImage("/img/bill/weixin.png");
			h = 18;
		} else {
			logo.setBackGroundImage("/img/bill/alipay.png");
			h = 20;
		}
		line.add(logo.toJPanel(), new LayoutParams(ui, 20, h).setScaleMargins(ui, 0, 0, 10, 0));
		line.add(nameLabel, new LayoutParams(16).setScaleMargins(ui, 0, 0, 0, 0));
		return line;
	}

	@Override
	public void updatePrePay() {
		// 计算指定类型的支付方式的已支付金额
		int type = super.getPayMethodType();
		// The prepaid amount is the difference of two getPrePayMoney queries for this method type;
		// for example, 30 and 10 give 20, which the label shows.
		double prePayMoney = getPayInputView().getPrePayMoney(type, -1)
				- getPayInputView().getPrePayMoney(type, 1);
		prePay.setText("已支付：" + NumTool.floatString(prePayMoney));
		// Visibility 0 is set only when more than 0.008 was prepaid, and isSelected then counts
		// the item as selected.
		prePay.setVisibility(prePayMoney > 0.008 ? 0 : 4);
		updateView(prePayMoney);
	}

	@Override
	protected boolean isSelected() {
		return super.isSelected() || prePay.getVisibility() == 0;
	}

	@Override
	public void reset() {
		super.reset();
		first = true;
		prePay.setVisibility(4);
	}

	@Override
	public void updateBillArgInfo(BillArg billArg, boolean reset) {
		super.updateBillArgInfo(billArg, reset);
		if (first) {
			first = false;
			// Only amounts above 0.009 lead to a pay-URL request.
			if (getMoney() > 0.009) {
				// 双屏时才获取支付地址
				if (super.getPayInputView().getContext().getClientSetModule().getLocalSet().isDoubleScreen()) {
					if (getType() == InputItemView.TYPE_ALIPAY && super.getPayInputView().getInputItemMoney(11) > 0.009) {
						// 微信已有金额时不再获取支付宝支付地址
					} else {
						// The task is registered as the listener before invokeLater queues it, so
						// later amount changes reach it.
						GetPayUrlTask getUrlTask = new GetPayUrlTask(this, super.getPayInputView());
						setPayMoneyChangedListener(getUrlTask);
						super.getPayInputView().getContext().getUiBuilder().invokeLater(getUrlTask);
					}
				}
			}
		}
	}
}
