/*
 * Base input item for a single payment method. It maps the item type to a pay-method type and
 * lists the configured methods of that type. Choosing a method fills the item with the amount
 * still to pay from PayInputView and triggers recalculation. getBillArgInfo writes the item's pay
 * into the bill argument, and updateBillArgInfo restores the amount and method from it.
 */
package com.px.bill.view.right.input;

import com.chen.iui.UiBuilder;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayMethodSelectView;
import com.px.bill.view.right.dialog.android.AndroidPayMethodSelectView;
import com.px.client.BillArg;
import com.px.client.module.ClientPayModule;
import com.px.order.Pay;
import com.px.pay.PayMethod;

import java.util.List;

public class SinglePayInputItemView extends InputItemView {
	private static final String TAG = "SinglePayInputItemView";
	protected String payMethodId = null;
	protected String payMethodName = null;
	/**
	 * True only while onMoneyChanged runs, so that updateBillArgInfo called during it keeps the
	 * chosen payMethodId.
	 */
	private boolean isCurrentInput = false;

	protected final boolean useName() {
		int type = getType();
		// Types 15 and 7 display the method's own name when exactly one method is configured.
		return type == 15 || type == 7;
	}

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
		super.init(ui, payInputView, type, name);
		List<PayMethod> pays = lisPays();
		if (useName() && pays.size() == 1) {
			payMethodName = pays.get(0)
					.getName();
			nameLabel.setText(payMethodName);
		}
	}

	@Override
	protected List<PayMethod> lisPays() {
		return getContext().getClientPayModule()
				.listPayMethod(getPayMethodType(), null);
	}

	@Override
	public void onClick() {
		if (checkPay()) {
			super.onClick();
		}
	}

	@Override
	protected void doShowView() {
		List<PayMethod> pays = lisPays();
		// No configured method shows a message. Exactly one is selected directly, and several open
		// a picker dialog with the item's default name restored.
		if (pays.isEmpty()) {
			getContext().getMainViewModule()
					.showMessage("未配置该类型付款方式！");
		} else {
			if (pays.size() == 1) {
				if (useName()) {
					payMethodName = pays.get(0)
							.getName();
					nameLabel.setText(payMethodName);
				}
				setPayMethodId(pays.get(0)
						.getId());
			} else {
				payMethodName = null;
				nameLabel.setText(getName());
				if (getContext().getUiBuilder()
						.isAndroid()) {
					new AndroidPayMethodSelectView(this, pays, getName()).show();
				} else {
					new PayMethodSelectView(this, pays, getName()).show();
				}
			}
		}
	}

	@Override
	public void getBillArgInfo(ClientBillArg arg) {
		double money = getRealPayMoney();
		// When money is set but no method was chosen, the first enabled method in list order is
		// used.
		if (money > 0.001 && StringTool.isEmpty(payMethodId)) {
			List<PayMethod> pays = getContext().getClientPayModule()
					.listPayMethod(getPayMethodType(), null);
			if (pays != null) {
				for (int i = 0; i < pays.size(); i++) {
					if (pays.get(i)
							.enable()) {
						payMethodId = pays.get(i)
								.getId();
						break;
					}
				}
			}
		}
		arg.addPay(payMethodId, (float) money);
	}

	/**
	 * 实际计入支付的金额
	 *
	 * @return double real money
	 */
	protected double getRealPayMoney() {
		return getMoney();
	}

	@Override
	public void updateBillArgInfo(BillArg billArg, boolean reset) {
		Pay[] pays = billArg.getPays();
		if (pays != null) {
			ClientPayModule payModule = getContext().getClientPayModule();
			// The first pay above 0.001 whose method passes isPay sets the money and method. If
			// none matches, the money becomes 0.
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				if (pay != null && pay.getMoney() > 0.001) {
					PayMethod pm = payModule.getPayMethod(pay.getPayMethodId());
					if (pm != null && isPay(pm)) {
						setMoney(pay.getMoney());
						payMethodId = pm.getId();
						return;
					}
				}
			}
		}
		setMoney(0);
		if (!isCurrentInput) {
			payMethodId = null;
		}
	}

	@Override
	protected int getPayMethodType() {
		int payType;
		// Maps the item type to a pay-method type, for example 11 to 6; unknown types give -1.
		switch (getType()) {
			case 6:// 现金
				payType = 0;
				break;
			case 7:
				payType = 1;
				break;
			case 8:
				payType = 4;
				break;
			case 9:
				payType = 3;
				break;
			case 10:
				payType = 2;
				break;
			case 11:// 微信
				payType = 6;
				break;
			case 12:// 支付宝
				payType = 7;
				break;
			case 14:
				payType = 5;
				break;
			case 15:// 第三方
				payType = 8;
				break;
			default:
				payType = -1;
				break;
		}
		return payType;
	}

	@Override
	public double getPayMoney() {
		return getMoney();
	}

	public void setPayMethodId(String payMethodId) {
		final double oldMoney = getMoney();
		final String oldId = this.payMethodId;
		this.payMethodId = payMethodId;
		double needPayMoney;
		// An empty id zeroes the money; otherwise the item takes whatever PayInputView still needs
		// paid.
		if (StringTool.isNotEmpty(payMethodId)) {
			needPayMoney = getPayInputView().getNeedPayMoney(this);
		} else {
			needPayMoney = 0;
		}
		setMoney(needPayMoney);

		// Recalculation runs only when the money or the id changed, and calcCashPay is skipped for
		// the cash item or an empty id. The item always becomes the current input.
		if (oldMoney != needPayMoney || !StringTool.equals(oldId, payMethodId)) {
			if (StringTool.isNotEmpty(payMethodId) && getType() != InputItemView.TYPE_CASH) {
				getPayInputView().calcCashPay();
			}
			getPayInputView().calc();
		}
		getPayInputView().setCurrentInput(this);
	}

	public String getPayMethodId() {
		return payMethodId;
	}

	@Override
	public String getMoneyName() {
		String moneyName;
		switch (getType()
				) {
			case 6:
				moneyName = "现金";
				break;
			case 15:
				// A third-party item uses the selected method's name when one is known.
				moneyName = payMethodName == null ? "第三方" : payMethodName;
				break;
			default:
				moneyName = super.getMoneyName();
				break;
		}
		return moneyName;
	}

	@Override
	public void reset() {
		super.reset();
		payMethodId = null;
		isCurrentInput = false;
		List<PayMethod> pays = lisPays();
		if (useName() && pays.size() == 1) {
			payMethodName = pays.get(0)
					.getName();
			nameLabel.setText(payMethodName);
		}
	}

	@Override
	public boolean onMoneyChanged(double money) {
		isCurrentInput = true;
		// The finally block clears the flag even if the superclass call throws.
		try {
			return super.onMoneyChanged(money);
		} finally {
			isCurrentInput = false;
		}
	}
}
