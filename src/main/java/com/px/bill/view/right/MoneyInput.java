/*
 * Links the money text field to the keypad and to the currently selected payment input item.
 * Keypad strings arrive through onClick and rewrite the field, and every text change is routed
 * through checkChange, which validates the number and offers it to the current item, restoring the
 * item's amount when it is refused. setCurrentInput swaps the item, refreshes the label and field
 * through updateInfo, and may schedule a pay-URL task. setMoneyInput and setCurrentInput must both
 * run before any typing, because both the keypad path and the filter path use the field and the
 * item.
 */
package com.px.bill.view.right;

import com.chen.iui.ILabel;
import com.chen.iui.ITextField;
import com.chen.iui.listener.EditFilter;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.input.InputItemView;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;

/**
 * 金额输入
 **/
public class MoneyInput implements EditFilter {
	private static final String TAG = "MoneyInput";
	private final PayInputView payInputView;
	private ITextField moneyInput;
	private ILabel currentInputType;

	private InputItemView currentInput = null;
	/**
	 * True until the first denomination key is pressed on a TYPE_CASH item; setCurrentInput resets
	 * it, so on a newly selected cash item the first such key replaces the amount.
	 */
	private boolean first = true;
	public MoneyInput(PayInputView payInputView){
		this.payInputView = payInputView;
	}
	public void setMoneyInput(ITextField moneyInput) {
		this.moneyInput = moneyInput;
		this.moneyInput.setEditFilter(this);
	}

	public void setCurrentInputType(ILabel label) {
		this.currentInputType = label;
	}
	

	/**
	 * Returns true for unchanged text, for a number accepted by NumTool.checkNum(…, 2) that is at
	 * most 99,999,999 and that the current item accepts, and for a refused number equal to the
	 * item's amount. A refused number that differs from the item's amount rewrites the field with
	 * that amount and returns false; invalid or oversized text also returns false.
	 */
	@Override
	public boolean checkChange(String oldStr, String newStr) {
		if (oldStr.equals(newStr)) {
			return true;
		} else {
			if (NumTool.checkNum(newStr, 2) && NumTool.atod(newStr) <= 9.9999999E07) {
				double newM = NumTool.atod(newStr);
				if (!currentInput.onMoneyChanged(newM)) {
					// 拒绝 设置文本为当前金额
					if (newM != currentInput.getMoney()) {
						moneyInput.setText(NumTool.floatString(currentInput.getMoney()));
					} else {
						return true;
					}
				} else {
					return true;
				}
			}
		}
		return false;
	}

	public void requestViewFocus() {
		moneyInput.requestViewFocus();
	}

	/** 键盘按键 **/
	public void onClick(String str) {
		String old = moneyInput.getText();
		// 'clear' empties the field, 'c' drops the last character, single characters and '00' are
		// inserted at the selection, and any other key is treated as a denomination.
		if (str.equals("clear")) {
			moneyInput.setText("");
		} else if (str.equals("c")) { // 回退
			if (old.length() > 0) {
				moneyInput.setText(old.substring(0, old.length() - 1));
			}
		} else if (str.length() < 2 || str.equals("00")) {
			// Replaces the selected range with the key and puts the caret after it; e.g. text "12"
			// with the caret at 2 and key "00" gives "1200" with the caret at 4.
			int start = moneyInput.getSelectionStart();
			int end = moneyInput.getSelectionEnd();
			try{moneyInput.setText(old.substring(0, start) + str + old.substring(end));
			int pos = start + str.length();
			moneyInput.setSelection(pos, pos);
			}catch(Throwable t)
			{
				Log.e(TAG, t);
			}
		} else {
			// 面额按键：类型6首次按下时替换金额，否则累加
			double num = NumTool.atod(str);
			// On a cash item the first denomination replaces the text and later ones add to it, so
			// with "30" in the field, keys 50 then 20 give "50" then "70".
			if(first && currentInput.getType() == InputItemView.TYPE_CASH)
			{
				first = false;
			}
			else
				num += NumTool.atod(old);
			moneyInput.setText(NumTool.floatString(num));
		}
	}

	/** 设置当前输入 项，更新界面数据 **/
	public void setCurrentInput(InputItemView current) {
		this.first = true;
		// Detaches the previous item's pay-money listener, so a task attached by updatePayUrl no
		// longer stays registered on the old item.
		if(this.currentInput != null)
			currentInput.setPayMoneyChangedListener(null);
		this.currentInput = current;
		updateInfo();
		updatePayUrl();
	}

	/** 更新界面数据 **/
	public void updateInfo() {
		if (currentInput != null) {
			currentInputType.setText(currentInput.getMoneyName());
			// Rewrites the field only when it disagrees with the item's amount, then selects all
			// of it so the next key replaces it; e.g. amount 25.5 with field "10" becomes "25.5",
			// fully selected.
			if (NumTool.haveMoney(currentInput.getMoney() - NumTool.atod(moneyInput.getText()))) {
				String str = NumTool.floatString(currentInput.getMoney());
				moneyInput.setText(str);
				moneyInput.setSelection(0, str.length());
				moneyInput.requestViewFocus();
			}

		}
	}

	public InputItemView getCurrentInput() {
		return currentInput;
	}

	private void updatePayUrl() {
		InputItemView curInput = this.currentInput;
		int payType = curInput.getType();
		// Only types 11 and 12 on a double-screen setup get a GetPayUrlTask, which is registered
		// as the item's pay-money listener and also scheduled once through invokeLater.
		if(payType != 12 && payType != 11)
			return;
		PxClientModuleManager context = payInputView.getContext();
		ClientSetModule setModule = context.getClientSetModule();
		if(!setModule.getLocalSet().isDoubleScreen())
			return;
		GetPayUrlTask task = new GetPayUrlTask(curInput, payInputView);
		curInput.setPayMoneyChangedListener(task);
		context.getUiBuilder().invokeLater(task);
	}
}
