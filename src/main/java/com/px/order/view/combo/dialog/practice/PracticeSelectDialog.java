/*
 * Shows a confirm dialog for choosing the practices of a combo sub-item, with the selection and
 * split logic inherited from FoodPracticeSplit. show() must run first, because it builds the
 * PracticeSelectView and the dialog that onClicked, onClick and onSplit use later. Each confirm or
 * cancel that closes the dialog is reported to the IFoodPracticeSelect through onSelectedEnd. The
 * clear button wipes the current choice in the view.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.combo.FoodPracticeSplit;
import com.px.order.view.combo.PracticeSelectView;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class PracticeSelectDialog extends FoodPracticeSplit implements ConfirmListener,ClickListener{
	private static final String TAG="PracticeSelectDialog";
	private final IFoodPracticeSelect foodPracticeSelect;
	private final FoodPracticeSplit foodPracticeSplit;
	private PracticeSelectView practiceSelectView;
	private ConfirmDialogView dialog;
	
	private final int CMD_CLEAR=1;
	public PracticeSelectDialog(IFoodPracticeSelect foodPracticeSelect,ComboFoodItemWithNum comboNumItem,boolean edit){
		super(foodPracticeSelect, comboNumItem,edit);
		this.foodPracticeSelect=foodPracticeSelect;
		// Self reference, so calls made through foodPracticeSplit reach this object's overrides,
		// such as onSplit.
		this.foodPracticeSplit=this;
	}
	public void show(){
		PxClientModuleManager context=foodPracticeSelect.getContext();
		UiBuilder ui=context.getUiBuilder();
		dialog=new ConfirmDialogView(context.getMainViewModule(),"选择做法",getView(ui));
		dialog.setScalexMargin(40);
		dialog.setButton("取　消", "确　认");
		dialog.setHaveSplitLine(false).showScale(520, this);
	}
	
	/**
	 * Closes only when the split logic allows it. Otherwise the dialog stays open and
	 * onSelectedEnd is not called.
	 */
	public boolean onClicked(boolean ok) {
		boolean close=foodPracticeSplit.onClicked(ok,practiceSelectView);
		if(close){
			foodPracticeSelect.onSelectedEnd(ok);
		}
		return close;
	}
	private IView getView(UiBuilder ui){
		practiceSelectView=new PracticeSelectView(ui,ui.getDefaultLabelColor(),120,50);
		practiceSelectView.setFoodPracticeSplit(foodPracticeSplit);
		ILayout all=ui.newFrameLayout();
		ILayout center=ui.newVerticalLineLayout();
		center.add(practiceSelectView.getLayout(), new LayoutParams(-1, 0).setWeight(1));
		center.add(ui.newSplitLine(100, 0, new Color(-1250066)),new LayoutParams(-1,ui.scaleBorder(1)).setScaleMargins(ui, 0, 0, 0, 20));
		center.add(ui.newLayoutButton("一键清除", ui.newScaleFont(16), Color.WHITE, 2134917209, CMD_CLEAR, this),new LayoutParams(ui, 80,30));
		all.add(center,new LayoutParams(-1, -1).setScaleMargins(ui, 30,0,30,10));
		updateInfo(practiceSelectView);
		return all;//返回带翻页的方式分组界面
	}
	public void onClick(IView view) {
		practiceSelectView.clearPractice();
	}
	/**
	 * The dialog is null until show() runs. Once it exists, the confirm button reads 确认 only when
	 * foodNum equals getMaxNum and 继续选择 otherwise, which tells the user that more selections
	 * remain.
	 */
	public boolean onSplit(int foodNum) {
		boolean changed=super.onSplit(foodNum);
		if(dialog!=null){
			dialog.updateConfirmButton(foodNum==foodPracticeSplit.getMaxNum()?"确　认":"继续选择");
		}
		return changed;
	}

}
