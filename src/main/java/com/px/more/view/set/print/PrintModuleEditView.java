/*
 * Shows a template's name and type in a bottom panel of the more-main view. show passes this
 * object to showBottomView, and showOn then clears the given frame and adds the prepared layout.
 * The constructor builds the input fields before initData fills them from the model. The type
 * field is disabled, while the name field is not.
 */
package com.px.more.view.set.print;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.px.more.view.BottomView;
import com.px.print.module.PrintModel;

public class PrintModuleEditView implements BottomView{
	private static final String TAG = "PrintModuleEditView";
	private ValidateInput nameInput;
	private ValidateInput typeInput;
	private final PrintModuleSetView printModuleSetView;
	private final PrintModel model;
	private final UiBuilder ui;
	private final ILayout view;

	public PrintModuleEditView(PrintModuleSetView printModuleSetView,PrintModel model) {
		this.printModuleSetView = printModuleSetView;
		this.model = model;
		this.ui = printModuleSetView.getContext().getUiBuilder();
		this.view = ui.newVerticalLineLayout();
		initView();
		initData();
	}
	
	public void show(){
		printModuleSetView.getMoreMainView().showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "打印模版编辑";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		// Clears whatever the frame held before, so only this layout is shown.
		bottom.removeAll();
		bottom.add(view, new LayoutParams(-1,-1).setScaleMargins(ui, 10, 10, 10, 10));
		bottom.doLayout();
	}

	@Override
	public void onClose() {
		
	}
	
	private void initView(){
		ILayout input = ui.newLineLayout();
		
		Font font =  ui.newScaleFont(16);
		nameInput = new ValidateInput(ui, font , 10, ValidateInput.newTextField(ui, font));
		input.add(ui.newLabel("模版名称", ui.newScaleFont(18)),new LayoutParams().setScaleMargins(ui, 0, 0, 20, 0).setGravity(16));
		input.add(nameInput.getView(), new LayoutParams(0,-1).setWeight(1));
		
		
		typeInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		input.add(ui.newLabel("模版类型", ui.newScaleFont(18)),new LayoutParams().setScaleMargins(ui, 40, 0, 20, 0).setGravity(16));
		input.add(typeInput.getView(), new LayoutParams(0,-1).setWeight(1));
		// Only the type field is disabled, so its text can be shown but not edited.
		typeInput.getInput().setEnable(false);
		
		view.add(input, new LayoutParams(ui,-1,40).setScaleMargins(ui, 0, 0, 0, 10));
		
		// An empty row that takes the remaining height through its weight, placed below the input
		// row.
		ILayout center = ui.newLineLayout();
		view.add(center, new LayoutParams(-1,0).setWeight(1));
	}
	
	private void initData(){
		typeInput.setText(model.getRtypeName());
		nameInput.setText(model.getName());
	}

}
