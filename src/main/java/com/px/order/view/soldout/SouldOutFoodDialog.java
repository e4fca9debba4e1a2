/*
 * Shows a confirm dialog for entering a sold-out quantity for one food, then sends that quantity
 * as a client task. On OK, onClicked stores the entered value in num and queues this object.
 * doTask later sends num to the food client and reports the result, so it depends on onClicked
 * having set num first.
 */
package com.px.order.view.soldout;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodLabelData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;

public class SouldOutFoodDialog implements ConfirmListener,PermissionClientTask{
	private static final String TAG="SouldOutFoodDialog";
	private final PxClientModuleManager context;
	private final FoodLabelData foodLabelData;
	private int num;
	private NumInput numInputV;
	
	public SouldOutFoodDialog(FoodLabelData tableData) {
		this.context = tableData.getContext();
		this.foodLabelData = tableData;
	}
	
	private ILabel newJLabel(String txt,LayoutParams labelParams){
		ILabel ret=context.getUiBuilder().newScaleLabel(txt,Color.DARK_GRAY,18);
		// Widens the shared label params in place so they fit the label's expected width.
		labelParams.width=Math.max(labelParams.width,ret.getExpectedSize().width);
		return ret;
	}
	
	public void show(){
		UiBuilder ui=context.getUiBuilder();
		IFrameLayout view=ui.newFrameLayout();
		ILineLayout up=ui.newLineLayout();
		LayoutParams labelParams=new LayoutParams(10,-2).setGravity(16).setScaleMargins(ui,0,0,13,0);
		up.add(newJLabel("沽清数量",labelParams),labelParams);
		String initValue = "0";
		// The field is prefilled with the remaining sold-out amount only when the food is already
		// sold out; otherwise it starts at "0".
		if(foodLabelData.isSoldOut()){
			initValue=NumTool.intToFloat2(foodLabelData.getSoldOutRemain());
		}
		ITextField numInput=ui.newTextField(initValue);
		LayoutParams inputLayoutParams = new LayoutParams(ui.scaleFont(150), ui.scaleFont(50)).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0);
		numInputV = new NumInput(ui, numInput, inputLayoutParams, true,ui.scaleFont(40),0);	
		up.add(numInputV.getView(), new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0));
		numInputV.setMinValue(0.0d);
		numInputV.setMaxValue(999.0d);
		// Weighed foods accept two decimal places and other foods whole numbers only; both filters
		// keep the value within 0..999, matching the NumInput limits.
		if (foodLabelData.isWeight()) {// 小数点后保留两位
			numInput.setEditFilter(new NumEditFilter(2, 0.0d, 999d));
		} else {
			numInput.setEditFilter(new NumEditFilter(0, 0.0d, 999d));
		}
		ILineLayout inputs=ui.newVerticalLineLayout();
		inputs.add(up);
		view.add(inputs,new LayoutParams(17));

		numInput.setFont(ui.newScaleFont(20));
		numInput.setEmptyBackGround(true);
		numInput.setHorizontalAlignment(0);
		
		new ConfirmDialogView(context.getMainViewModule(), "沽  清", view).setScalexMargin(40).showScale(600,320,this,foodLabelData.getName());
		// Focusing the field and selecting the whole initial value lets the first keystroke
		// replace it.
		numInput.requestViewFocus();
		numInput.setSelection(0, initValue.length());
		
	}
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			// The long value is divided by 10000 and truncated to int; for example, 25000 gives
			// num 2 and 29999 also gives 2.
			num = (int)(numInputV.getLongValue()/10000);
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		int err=pc.getFoodClient().soldOut(foodLabelData.getId(),true,num);
		// A no-permission error shows no message here, but the error code is still returned to the
		// task runner.
		if(!pc.isNoPermission(err)){
			if(err == 0){//成功
				Log.d(TAG, "soldOut %s %s %d ok", foodLabelData.getId(), foodLabelData.getName(),num);
				foodLabelData.onSoldOutOk();
			}else{
				context.getMainViewModule().showMessage("估清失败,"+ErrManager.getErrStr(err));
			}
		}
		return err;
	}
	@Override
	public void onCancelUpgradePermission(int action) {}
}
