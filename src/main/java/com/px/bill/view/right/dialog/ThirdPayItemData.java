/*
 * Backs one third-party pay method option in ThirdPaySelectView's list. Its amount starts from the
 * first existing Pay with the same method id, or 0, and is later overwritten by setMoney from the
 * amount dialog. Selection is read live from ThirdPaySelectView by method id. A tap on an enabled
 * option opens either the kickback dialog or ThirdPayInputMoneyView.
 */
package com.px.bill.view.right.dialog;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.ui.ViewItem;
import com.px.bill.view.right.input.ThirdPayInputItemView;
import com.px.order.Pay;
import com.px.pay.PayMethod;

import java.util.List;

/**
 * 第三方支付方式的选项
 */
public class ThirdPayItemData implements ThirdPayData{

	private final ThirdPayInputItemView inputItemView;
	private final PayMethod payMethod;
	private double money;
	private final ThirdPaySelectView thirdPaySelectView;
	private final IView view;
	public ThirdPayItemData(ThirdPayInputItemView inputItemView, ThirdPaySelectView thirdPaySelectView, PayMethod payMethod,IView view) {
		this.inputItemView = inputItemView;
		this.thirdPaySelectView = thirdPaySelectView;
		this.payMethod = payMethod;
		this.view = view;
		List<Pay> pays = inputItemView.getPays();
		if(pays != null){
			for(Pay pay : pays){
				if(pay.getPayMethodId().equals(payMethod.getId())){
					money = pay.getMoney();
					break;
				}
			}
		}
	}

	@Override
	public boolean isSelected() {
		PayMethod selectedPayMethod = thirdPaySelectView.getSelectedPayMethod();
		return selectedPayMethod != null && payMethod.getId().equals(selectedPayMethod.getId());
	}

	@Override
    public String getContent() {
		return payMethod.getName();
	}

	@Override
	public void onClicked(ViewItem<ThirdPayData> item) {
		// Disabled methods, those with a state other than 0, ignore taps.
		if(isEnable()) {
			if(payMethod.getRtype() == PayMethod.TYPE_KICK_BACK){
				new KickbackInputView(inputItemView).show();
			}else {
				// The selection is set before the dialog is built because ThirdPayInputMoneyView
				// reads the selected method in its constructor.
				thirdPaySelectView.setSelectedPayMethod(payMethod);
				new ThirdPayInputMoneyView(inputItemView, thirdPaySelectView, thirdPaySelectView.getPayMethodDatas()).show();

				view.repaint();
			}
		}
	}
	@Override
	public String getState() {
		// A non-zero state shows the stopped label; state 0 shows nothing.
		return payMethod.getState() == 0 ? "" : "已停用";
	}
	@Override
	public boolean isEnable() {
		return payMethod.getState() == 0;
	}
	@Override
	public PayMethod getPayMethod() {
		return payMethod;
	}
	@Override
	public void setMoney(double money) {
		this.money = money;
	}
	@Override
	public double getMoney() {
		return money;
	}
	@Override
	public void clear() {
		money = 0;
	}

	@Override
	public IView getView() {
		return null;
	}

	@Override
	public CImage getDisableImage() {
		return null;
	}
}
