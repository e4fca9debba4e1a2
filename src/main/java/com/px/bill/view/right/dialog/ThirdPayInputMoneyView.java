/*
 * Shows a dialog for entering the amount paid with the third-party method selected in
 * ThirdPaySelectView. The field is prefilled with the order's remaining non-cash amount plus
 * whatever this method already holds, and typing more than that is pulled back to it. On confirm
 * the amount is stored on the matching ThirdPayData in the shared list, or a new ThirdPayItemData
 * is appended. The list is then pushed to ThirdPayInputItemView and the payment is recalculated.
 * Focus events track the active field so on-screen keypad strings reach it.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.UiThreadTool;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.ThirdPayInputItemView;
import com.px.order.Pay;
import com.px.pay.PayMethod;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class ThirdPayInputMoneyView implements ConfirmListener, StringClickListener, FocusListener, EditListener{
	private static final String TAG = "ThirdPayInputMoneyView";
	private ValidateInput moneyInput;
	private ITextField currentTextField = null;
	private final ThirdPayInputItemView inputItemView;
	private final PayInputView payInputView;
	private final ThirdPaySelectView thirdPaySelectView;
	private final PayMethod selectedPayMethod;
	private final List<ThirdPayData> payMethodDatas;
	private final List<Pay> pays;
	public ThirdPayInputMoneyView(ThirdPayInputItemView inputItemView, ThirdPaySelectView thirdPaySelectView
			,List<ThirdPayData> payMethodDatas){
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.thirdPaySelectView = thirdPaySelectView;
		// The method is read once here; later selection changes do not affect this dialog.
		this.selectedPayMethod = thirdPaySelectView.getSelectedPayMethod();
		this.payMethodDatas = payMethodDatas;
		this.pays = inputItemView.getPays();
	}
	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ILineLayout line = ui.newVerticalLineLayout();
		Font font = ui.newScaleFont(18);

		// The prefill is the remaining amount plus this method's current amount, e.g. 30 still due
		// and 20 already on this method gives 50; the same text goes into the dialog subtitle.
		String money = NumTool.floatString(payInputView.getNeedPayMoneyWithOutCash(inputItemView) + getOldMoney());
		moneyInput = addInput(ui, line, font, "金额", "", 40, "元");
		moneyInput.setText(money);
		moneyInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
		moneyInput.getInput().addEditListener(this);
        ILayout frame = ui.newFrameLayout();
        frame.add(line, new LayoutParams(-1, -2).setGravity(17));
		payInputView.showDialog(this, frame, selectedPayMethod.getName(), "(本单仍需支付￥"+money+")");
		payInputView.setStringClickListener(this);
		moneyInputGetFoucs();
	}
	
	
	private ValidateInput addInput(UiBuilder ui, ILayout inputs, Font font, String label, String defaultValue, int bottomMargin, String behindAmountUnit){
		ValidateInput input = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, defaultValue));
		
        ILayout line = ui.newLineLayout();
        ILabel labelView = ui.newLabel(label, font);
        labelView.setForeGround(Color.WHITE);
        ILabel AmountUnitlabelView = ui.newLabel(behindAmountUnit, font);
        AmountUnitlabelView.setForeGround(Color.WHITE);
        line.add(labelView, new LayoutParams(16));
        line.add(input.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 5, 0));
        line.add(AmountUnitlabelView, new LayoutParams(16));
		inputs.add(line, new LayoutParams(ui, 400, 50).setScaleMargins(ui, 0, 0, 0, bottomMargin).setGravity(1));
		// The focus listener is what lets onClick route keypad strings to this field.
		input.getInput().addFocusListener(this);
		return input;
	}




	@Override
	public boolean onClicked(boolean ok) {
		if(ok && payMethodDatas != null){
			int count=0;
			for(int i=0;i<payMethodDatas.size();i++){
				ThirdPayData thirdPayData = payMethodDatas.get(i);
				// Entries are matched by pay method id, and only the first match is updated.
				if(thirdPayData == null || selectedPayMethod == null || thirdPayData.getPayMethod() == null) continue;
				if(thirdPayData.getPayMethod().getId().equals( selectedPayMethod.getId())){
					// getMoney is in hundredths, so 1234 is stored as 12.34.
					payMethodDatas.get(i).setMoney(getMoney()/ 100.0F);
					count ++ ;
					break;
				}
			}
			if(count ==0){
				// With no entry for this method yet, a new ThirdPayItemData is appended; its
				// constructor takes its amount from the item view's existing pays.
				payMethodDatas.add(new ThirdPayItemData(inputItemView, thirdPaySelectView, selectedPayMethod, thirdPaySelectView.getPayMethodsView().getView()));
			}
			
			// The list is pushed to the item view before the cash and total recalculations, so
			// they see the new amounts.
			inputItemView.updatePays(payMethodDatas);
			inputItemView.setChangeFlag(false);//把修改标志变为未修改状态
			payInputView.calcCashPay();
			payInputView.calc();
			inputItemView.setPayMethodId(selectedPayMethod.getId());
		}
		// Returns true whether confirmed or cancelled.
		return true;
	}
	private ITextField getCurrentInput(){
		return currentTextField;
	}
	@Override
	public void focusGained(IView view) {
		currentTextField = (ITextField)view;
	}
	@Override
	public void focusLost(IView view) {
		// Clears the tracked field only if the one losing focus is that field.
		if(currentTextField == view){
			currentTextField = null;
		}
	}
	@Override
	public void onClick(String str) {
		ITextField currentInput = getCurrentInput();
		if(currentInput != null){
			DefaultStringClick.onClick(currentInput, str);
		}
	}
	private int getMoney(){
		// Parses the field text into hundredths via NumTool.floatStringToInt.
		return NumTool.floatStringToInt(moneyInput.getText());
	}

	@Override
	public void onUpdate(ITextField textField) {
		int money = getMoney();
		Log.d(TAG, "money=%d", money);
		// The 0.008 margin allows float error below one hundredth: with 30 due and nothing on this
		// method, 30.01 exceeds by 0.01 and is reset to 30, while 30.00 stays.
		if(money / 100.0 - payInputView.getNeedPayMoneyWithOutCash(inputItemView) - getOldMoney() > 0.008){
			UiThreadTool.updateText(payInputView.getContext().getUiBuilder(), moneyInput.getInput(), NumTool.floatString(payInputView.getNeedPayMoneyWithOutCash(inputItemView) + getOldMoney()));
		}
	}
	public void moneyInputGetFoucs() {
		ITextField moneyITextField = moneyInput.getInput();
		// Selects from the start to the current selection end, then requests focus.
		moneyITextField.setSelection(0, moneyITextField.getSelectionEnd());
		moneyITextField.requestViewFocus();
	}
	
	
	/**
	 * Returns the amount held by the first list entry with the selected method's id, or 0 when
	 * none matches or the list is null.
	 */
	public double getOldMoney(){
		double money = 0;
		if(payMethodDatas != null){
			for(int i=0;i<payMethodDatas.size();i++){
				ThirdPayData thirdPayData = payMethodDatas.get(i);
				if(thirdPayData == null || selectedPayMethod == null || thirdPayData.getPayMethod() == null) continue;
				if(thirdPayData.getPayMethod().getId().equals( selectedPayMethod.getId())){
					return thirdPayData.getMoney();
				}
			}

		}
		return money;
	}
}
