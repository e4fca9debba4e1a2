/*
 * Shows a service-charge dialog. The user picks fixed-amount or rate charging, taps a preset or
 * types a value, and on confirm the choice is written back to the ServiceChargeInputItemView it
 * was built from and the payment is recalculated. Two toggle buttons switch the type. A paged list
 * shows the client pay module's charges of that type, or built-in presets when none match, and a
 * text field at the bottom holds the value. serviceChargeType and serviceChargeValue are the
 * pending choice, the old* pair remembers the last value confirmed by typing or by a preset, and
 * pre mirrors the field's accepted text; show() builds the text field and page view that every
 * other step writes to.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.bill.view.right.DiscountItemView;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.ServiceChargeInputItemView;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class ServiceChargeSelectView implements ConfirmListener, StringClickListener, EditListener, Runnable{
	private static final String TAG = "ServiceChargeSelectView";
	private ITextField serviceChargeInput;
	private IPageView<DiscountItemView, SelectItemData> serviceCharges;
	private ClientServiceCharge current = null;
	private final ServiceChargeInputItemView serviceChargeInputItemView;
	
	/**
	 * Type and value last set by a preset tap or a valid typed entry; a type toggle compares
	 * against these to decide whether to restore the value or reset it to 0.
	 */
	private int oldServiceChargeType;
	private int serviceChargeType;
	private double oldServiceChargeValue;
	private double serviceChargeValue;
	
	private String pre;//数据没有改动前的值
	
	
	public ServiceChargeSelectView(ServiceChargeInputItemView serviceChargeInputItemView) {
		this.serviceChargeInputItemView = serviceChargeInputItemView;
		this.serviceChargeType = serviceChargeInputItemView.getServiceChargeType();
		oldServiceChargeType = this.serviceChargeType;
		serviceChargeValue = serviceChargeInputItemView.getServiceChargeValue();
		oldServiceChargeValue = serviceChargeValue ;
	}
	
	/**
	 * Builds the data for one type toggle button; type 1 is fixed amount and 0 is rate, per the
	 * labels passed in show().
	 */
	private SelectItemData getSelectItemData(final ILayout view, final String label, final int type){
		return new BaseSelectItemData() {
			
			@Override
			public boolean isSelected() {
				return serviceChargeType == type;
			}
			@Override
			public String getContent() {
				return label;
			}
			
			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Tapping the already selected type does nothing. Switching to a type other than
				// the remembered one clears the value, and switching back restores it: e.g. old
				// type 1 with 12.5, tap rate gives 0, tap fixed amount again gives 12.5.
				if(type != serviceChargeType){
					serviceChargeType = type;
					if(oldServiceChargeType != type){
						serviceChargeValue = 0;
					}else {
						serviceChargeValue = oldServiceChargeValue;
					}
					// updatePre refreshes the text and updateDatas rebuilds the list for the new
					// type; repainting the toggle row redraws both buttons' selection.
					updatePre();
					updateDatas();
					view.repaint();
				}
			}
		};
	}


	public void show() {
		UiBuilder ui = serviceChargeInputItemView.getContext().getUiBuilder();
		ILineLayout input = ui.newVerticalLineLayout();
		
		int diff = ui.scaleWidth(12);
		DiscountViewFactory factory = new DiscountViewFactory(ui, ui.getDefaultLabelColor(),
				new Color(0x77ffffff, true), new Color(0xffed8d03));
		factory.setDefaultSize(ui.scaleWidth(160), ui.scaleHeight(50)).setMargin(diff, ui.scaleHeight(12));
		factory.setSelectedBkColor(new Color(0xccffffff, true));
		factory.setBtFont(ui.newScaleFont(1, 20));
		// The page view must exist before addBottom, which binds a PageInfoView to it and fills it
		// through updateDatas.
		serviceCharges = ui.newPageView(factory);
		
		Font font = ui.newScaleFont(18);
		Color labelColor = Color.WHITE;
		Color normal = new Color(0xff444052);
		Color selected = new Color(0xffed8d03);
		final DiscountItemView price = new DiscountItemView(ui, font, labelColor, normal, selected, null, null);
		final DiscountItemView rate = new DiscountItemView(ui, font, labelColor, normal, selected, null, null);
		ILineLayout typeSelect = ui.newLineLayout();
		price.bindViewData(getSelectItemData(typeSelect, "固定金额", 1));
		rate.bindViewData(getSelectItemData(typeSelect, "比例收取", 0));
		typeSelect.setWeightCount(3);
		typeSelect.add(price.getView(), new LayoutParams(0, -1).setWeight(1).setMargins(0, 0, diff, 0));
		typeSelect.add(rate.getView(), new LayoutParams(0, -1).setWeight(1).setMargins(0, 0, diff, 0));
		input.add(typeSelect, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 0, 0, 12));
		
		input.add(serviceCharges, new LayoutParams(-1, 0).setWeight(1));
		
		// addBottom creates serviceChargeInput, so it has to run before updatePre, which writes
		// into that field.
		addBottom(ui, input);
		
		updatePre();
		serviceChargeInputItemView.getPayInputView().showDialog(this, input, "服务费");
		serviceChargeInputItemView.getPayInputView().setStringClickListener(this);
		
		// Selecting the whole prefilled text lets the first typed key replace it.
		serviceChargeInput.setSelection(0, pre.length());
		serviceChargeInput.requestViewFocus();
	}
	
	private void addBottom(UiBuilder ui, ILineLayout input){
		ILayout bottom = ui.newLineLayout();
		this.serviceChargeInput = ui.newTextField();
		serviceChargeInput.addEditListener(this);
		serviceChargeInput.setEmptyBackGround(true);
		serviceChargeInput.setFont(ui.newScaleFont(1, 26));
		serviceChargeInput.setHorizontalAlignment(0);
		IFrameLayout frame = ui.newFrameLayout();
		frame.add(serviceChargeInput, new LayoutParams(-1, -2).setGravity(16));
		frame.setBackGroundColor(0x99ffffff);
		bottom.add(frame.toJPanel(), new LayoutParams(0, -1).setWeight(1));

		PageInfoView info = new PageInfoView(ui, serviceCharges, true, true, null, ui.scaleFont(80), ui.scaleFont(40));
		serviceCharges.setPageViewListener(info);
		info.setShowButtonAllTime(true);
		bottom.add(info.getView(), new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0));
		
		updateDatas();
		input.add(bottom, new LayoutParams(-1, ui.scaleFont(45)).setScaleMargins(ui, 0, 14, 0, 8));
	}

	@Override
	public void onClick(String str) {
		// Keypad strings are forwarded to the text field; before show() has built it they are
		// ignored.
		if(serviceChargeInput != null){
			DefaultStringClick.onClick(serviceChargeInput, str);
		}
	}

	@Override
	public void onUpdate(ITextField textField) {
		String text = serviceChargeInput.getText();
		// Text equal to pre is skipped, which covers text set by updatePre and by run(); empty
		// text is left as is so the user can clear and retype.
		if(pre.equals(text)) return;
		if(text.isEmpty()) return;
		
		// Fixed amounts allow 2 decimals and rates none, and the value must not exceed
		// getMaxValue(): e.g. a rate of 1001, or 12.345 as a fixed amount, is rejected.
		int keepNum;
		if(1 == serviceChargeType){
			keepNum = 2;
		} else {
			keepNum = 0;
		}
		if(!NumTool.checkNum(text, keepNum) || NumTool.atod(text) > getMaxValue()){
			// Restoring pre is posted to run later through run() rather than done inside this edit
			// callback.
			serviceChargeInputItemView.getContext().getUiBuilder().invokeLater(this);
			return;
		}
		// A valid entry becomes the remembered type and value, so toggling away and back restores
		// it.
		oldServiceChargeType = serviceChargeType;
		serviceChargeValue = oldServiceChargeValue = NumTool.atod(text);
		pre = text;
		serviceCharges.repaint();
	}

	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			// Writes back and recalculates only when the type or the parsed field value differs
			// from what the item view already holds; the value comes from the field text, not from
			// serviceChargeValue.
			int mServiceChargeType = serviceChargeInputItemView.getServiceChargeType();
			double mServiceChargeValue = serviceChargeInputItemView.getServiceChargeValue();
			double value = NumTool.atod(this.serviceChargeInput.getText());
			if(mServiceChargeType != serviceChargeType ||
					mServiceChargeValue != value){
				serviceChargeInputItemView.setServiceChargeType(serviceChargeType);
				serviceChargeInputItemView.setServiceChargeValue(value);
				serviceChargeInputItemView.getPayInputView().calc();
			}
		}
		// Returns true for both confirm and cancel.
		return true;
	}

	@Override
	public void run() {
		// Called through invokeLater from onUpdate, reverting the field to the last accepted text.
		serviceChargeInput.setText(pre);
	}
	
	/**
	 * Marks as current the first charge whose type equals the committed type and whose stored
	 * value equals the value times 100. Example: 12.5 becomes 1250, so a charge with RValue 1250
	 * is preselected.
	 */
	private SelectItemData getData(final ClientServiceCharge serviceCharge){
		if(current == null && oldServiceChargeType == serviceCharge.getType() &&
				(int)Math.round(serviceChargeValue*100) == serviceCharge.getRValue()){
			current = serviceCharge;
		}
		return new BaseSelectItemData() {
			
			@Override
			public boolean isSelected() {
				return current == serviceCharge;
			}

			@Override
			public String getContent() {
				// Fixed charges are formatted by NumTool.intToFloat2 from the stored value; rates
				// divide by 100 with integer division, so 1250 shows as 12%.
				if(serviceCharge.getType() == ServiceCharge.TYPE_ABSOLUTE){
					return NumTool.intToFloat2(serviceCharge.getRValue());
				}
				return String.valueOf(serviceCharge.getRValue()/100) + "%";
			}
			
			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Tapping a preset commits it as both the pending and the remembered choice; the
				// stored value is divided by 100.0, e.g. 1500 becomes 15.0.
				current = serviceCharge;
				oldServiceChargeType = serviceChargeType = serviceCharge.getType();
				oldServiceChargeValue = serviceChargeValue = serviceCharge.getRValue() / 100.0;
				updatePre();
				serviceCharges.repaint();
			}
		};
	}
	
	private void updateDatas(){
		// Clearing current lets getData pick a fresh preselected entry for the rebuilt list.
		current = null;
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		ClientServiceCharge[] scs = serviceChargeInputItemView.getContext().getClientPayModule().getServiceCharges();
		if(scs != null){
			for(int i=0;i<scs.length;i++){
				ClientServiceCharge serviceCharge = scs[i];
				if(serviceCharge == null) continue;
				// Null entries and charges of the other type are dropped.
				if(serviceCharge.getType() == serviceChargeType){
					datas.add(getData(serviceCharge));
				}
			}
		}
		// When the module has none for this type, built-in presets are shown instead.
		if(datas.isEmpty()){
			loadDefaultDatas(datas);
		}
		serviceCharges.setDatas(datas);
	}
	
	/**
	 * Upper bound for a typed value: 214748 for fixed amounts, 1000 for rates.
	 */
	private double getMaxValue(){
		if(1 == serviceChargeType){
			return 214748;
		}
		return 1000;
	}
	
	private void updatePre(){
		// Zero shows as an empty field. The format follows the remembered type: fixed amounts go
		// through NumTool.floatString, rates are truncated to an int, e.g. 12.7 becomes "12". pre
		// is set before the text, so an onUpdate triggered by setText returns early.
		if(serviceChargeValue == 0){
			pre = "";
		}else{
			if(oldServiceChargeType == 1){
				pre = NumTool.floatString(serviceChargeValue);
			}else {
				pre = String.valueOf((int)serviceChargeValue);
			}
		}
		serviceChargeInput.setText(pre);
	}

	private void loadDefaultDatas(List<SelectItemData> datas) {
		if(serviceChargeType == 1){
			// Presets are stored times 100 like module charges: fixed 1 to 20 become 100 to 2000,
			// and rates 5 to 30 become 500 to 3000 and show as 5% to 30%.
			int[] prices = new int[]{1,2,5,10,15,20};
			for(int i=0;i<prices.length;i++){
				ClientServiceCharge serviceCharge = new ClientServiceCharge();
				serviceCharge.setType(ServiceCharge.TYPE_ABSOLUTE);
				serviceCharge.setRValue(prices[i]*100);
				datas.add(getData(serviceCharge));
			}
		}else {
			int[] prices = new int[]{5,10,15,20,25,30};
			for(int i=0;i<prices.length;i++){
				ClientServiceCharge serviceCharge = new ClientServiceCharge();
				serviceCharge.setType(ServiceCharge.TYPE_RATE);
				serviceCharge.setRValue(prices[i]*100);
				datas.add(getData(serviceCharge));
			}
		}
	}
}
