/*
 * Edits the service charge in a dialog prefilled according to the charge type, then stores the
 * confirmed type and value on the input item. Totals are recalculated only when something changed.
 * onUpdate validates each edit; when the text is invalid, run restores the last accepted text pre
 * through invokeLater. onClick forwards keypad strings from the pay input view into the field. The
 * static calcServiceCharge charges per started time unit.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.ServiceChargeInputItemView;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;

public class ServiceChargeInputView implements ConfirmListener, StringClickListener, EditListener,
							       Runnable {

	private static final String TAG = ServiceChargeInputView.class.getSimpleName();

	/**
	 * Last accepted text; onUpdate compares against it and rolls back to it.
	 */
	private String pre = "";
	private ValidateInput serviceChargeInput;
	private final ServiceChargeInputItemView serviceChargeInputItemView;
	private final ClientServiceCharge serviceCharge;

	public ServiceChargeInputView(ServiceChargeInputItemView serviceChargeInputItemView,
			ClientServiceCharge serviceCharge) {
		this.serviceChargeInputItemView = serviceChargeInputItemView;
		this.serviceCharge = serviceCharge;
	}

	public void show() {
		UiBuilder ui = serviceChargeInputItemView.getContext().getUiBuilder();
		ILineLayout input = ui.newLineLayout();
		input.add(ui.newScaleLabel(serviceCharge.getTypeStr(), Color.WHITE, 20),
				new LayoutParams(16));

		Font font = ui.newScaleFont(24);
		serviceChargeInput = new ValidateInput(ui, font, 10,
				ValidateInput.newTextField(ui, font));
		serviceChargeInput.getInput().addEditListener(this);
		input.add(serviceChargeInput.getView(), new LayoutParams(ui, 280, 70)
				.setScaleMargins(ui, 20, 0, 20, 0));

		ILayout frame = ui.newLineLayout();
		frame.add(input, new LayoutParams().setGravity(17));

		// Must come after serviceChargeInput exists, since updatePre writes into the field, and
		// the selection below uses pre's length.
		updatePre();

		serviceChargeInputItemView.getPayInputView().showDialog(this, frame, "服务费");
		serviceChargeInputItemView.getPayInputView().setStringClickListener(this);
		// Selecting the prefilled text lets the first keystroke replace it.
		serviceChargeInput.getInput().setSelection(0, pre.length());
		serviceChargeInput.getInput().requestViewFocus();
		serviceChargeInputItemView.getPayInputView().setStringClickListener(this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		// Join-table-time is turned into time on every close, cancel included.
		serviceCharge.setType(serviceCharge.getType() == ServiceCharge.TYPE_JOIN_TABLE_TIME
				? ServiceCharge.TYPE_TIME
				: serviceCharge.getType());
		if (ok) {
			int mServiceChargeType = serviceChargeInputItemView.getServiceChargeType();
			double mServiceChargeValue = serviceChargeInputItemView.getServiceChargeValue();
			double value = NumTool.atod(serviceChargeInput.getText());
			// If the type and value are unchanged, nothing is written and calc is skipped.
			if (mServiceChargeType != serviceCharge.getType()
					|| mServiceChargeValue != value) {
				serviceChargeInputItemView.setServiceChargeType(serviceCharge.getType());
				serviceChargeInputItemView.setServiceChargeValue(value);
				serviceChargeInputItemView.getPayInputView().calc();
			}
		}
		return true;
	}

	@Override
	public void onClick(String str) {
		if (serviceChargeInput != null) {
			DefaultStringClick.onClick(serviceChargeInput.getInput(), str);
		}
	}

	private void updatePre() {
		switch (serviceCharge.getType()) {
			case ServiceCharge.TYPE_RATE:
				pre = String.valueOf(serviceCharge.getRValue() / 100);
				break;
			case ServiceCharge.TYPE_ABSOLUTE:
			case ServiceCharge.TYPE_MIN:
				pre = NumTool.intToFloat2(serviceCharge.getRValue());
				break;
			case ServiceCharge.TYPE_TIME:
				pre = calcServiceCharge(serviceChargeInputItemView.getPayInputView()
						.getServiceChargeTime());
				break;
			case ServiceCharge.TYPE_JOIN_TABLE_TIME:
				// The stored double is rounded to hundredths as an int; for example, 12.345 gives
				// Math.round(1234.5) = 1235.
				pre = NumTool.intToFloat2(
						(int) Math.round(100 * serviceChargeInputItemView.getServiceChargeValue()));
				break;
			default:
				pre = "";
				break;
		}
		serviceChargeInput.setText(pre);
	}

	@Override
	public void onUpdate(ITextField textField) {
		String text = serviceChargeInput.getText();
		// Unchanged or empty text is skipped, so the field can be cleared while typing.
		if (!pre.equals(text) && !text.isEmpty()) {
			// A rate allows no decimals and at most 1000; other types allow two decimals and at
			// most 214748.
			int keepNum = serviceCharge.getType() == ServiceCharge.TYPE_RATE ? 0 : 2;
			if (!NumTool.checkNum(text, keepNum)
					|| NumTool.atod(text) > getMaxValue()) {
				// The rollback is deferred rather than calling setText from inside the edit
				// callback.
				serviceChargeInputItemView.getContext().getUiBuilder().invokeLater(this);
			} else {
				pre = text;
			}
		}
	}

	@Override
	public void run() {
		serviceChargeInput.setText(pre);
	}

	private double getMaxValue() {
		return serviceCharge.getType() != ServiceCharge.TYPE_RATE ? 214748.0 : 1000.0;
	}

	private String calcServiceCharge(long serviceChargeTime) {
		return NumTool.intToFloat2(calcServiceCharge(serviceCharge, serviceChargeTime));
	}

	public static int calcServiceCharge(ClientServiceCharge serviceCharge, long serviceChargeTime) {
		// time is capped at 999 minutes; each started unit is charged in full
		serviceChargeTime = serviceChargeTime <= 0 ? 1 : Math.min(serviceChargeTime, 59940000L);
		long time = serviceCharge.getTime();
		// A non-positive unit length falls back to 60000 ms.
		time = time <= 0 ? 60 * 1000L : time;
		// With 150000 ms and a 60000 ms unit, count is 2 and remain is 30000, giving 3 units. At
		// RValue 500 the charge is 1500. An input of 0 becomes 1 and still counts as one unit.
		long count = serviceChargeTime / time;
		long remain = serviceChargeTime - count * time;
		count += remain > 0 ? 1 : 0;
		return (int) (serviceCharge.getRValue() * count);
	}

}
