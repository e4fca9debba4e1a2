/*
 * Shows an open-table dialog with a guest-count field that defaults to 1, a staff selector when
 * the table has commission data, and deposit amount and memo fields when the deposit setting is
 * on. Confirming queues this object as a client task. doTask then opens the table through the
 * service client, marks the local table with state 1 on success, and schedules run() on the UI
 * thread. run() opens the order-food view when the open succeeded and auto-switch is enabled, then
 * passes the dialog to checkLeak.
 */
package com.px.table.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.table.view.data.TableData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;
import com.px.view.uis.UserSelectView;

public class OpenTableDialog implements ConfirmListener,PermissionClientTask,Runnable{
	private static final String TAG="OpenTableDialog";
	
	private final PxClientModuleManager context;
	private final TableData tableData;
	private ILayout view;
	private NumInput peopleInputV;
	private UserSelectView userInput;
	/**
	 * Written by doTask and read by run() after invokeLater. It is true only when the open
	 * returned a non-null id and the client state was 0.
	 */
	private boolean ok=false;
	private ValidateInput depositInput;
	private ValidateInput depositMemoInput;

	public OpenTableDialog(PxClientModuleManager context, TableData tableData) {
		this.context=context;
		this.tableData=tableData;
	}
	/**
	 * Grows the width of the shared labelParams to the widest label measured so far. Because every
	 * row reuses that same object, all label columns end up with one width. Example: a start width
	 * of 10 and a label measuring 72 give 72 for each row.
	 */
	private ILabel newJLabel(String text,LayoutParams labelParams) {
		ILabel ret=context.getUiBuilder().newScaleLabel(text, Color.DARK_GRAY, 18);
		labelParams.width=Math.max(labelParams.width, ret.getExpectedSize().width);
		return ret;
	}
	private void addDepositInput(ILayout inputs,LayoutParams labelParams,int inputHeight) {
		UiBuilder ui=context.getUiBuilder();
		Font font=ui.newScaleFont(18);
		depositInput=new ValidateInput(ui,font,10,ValidateInput.newTextField(ui,font));
		// The amount field is numeric and capped at NumEditFilter.MAX_MONEY. The memo filter below
		// uses length 64.
		depositInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
		{
			ILineLayout down=ui.newLineLayout();
			down.add(newJLabel("押　　金",labelParams),labelParams);
			down.add(depositInput.getView(), new LayoutParams(0,inputHeight).setMargins(20, 0, 20, 0).setWeight(1));
			inputs.add(down,new LayoutParams(-1,-2).setMargins(0, 20, 0, 0));
		}
		depositMemoInput=new ValidateInput(ui,font,10,ValidateInput.newTextField(ui,font));
		depositMemoInput.setEditFilter(new LengthEditFilter(64));
		{
			ILineLayout down=ui.newLineLayout();
			down.add(newJLabel("押金备注",labelParams),labelParams);
			down.add(depositMemoInput.getView(), new LayoutParams(0,inputHeight).setMargins(20, 0, 20, 0).setWeight(1));
			inputs.add(down,new LayoutParams(-1,-2).setMargins(0, 20, 0, 0));
		}
	}
	
	public void show() {
		UiBuilder ui=context.getUiBuilder();
		// The base height is a scaled 320, plus one input height for the commission row and two
		// for the deposit rows. At scale 1, with both options present: 320+50+100=470.
		int height=ui.scaleFont(320);
		int inputHeight=ui.scaleFont(50);
		view=ui.newFrameLayout();
		
		ILineLayout up=ui.newLineLayout();
		LayoutParams labelParams=new LayoutParams(10,-2).setGravity(16).setMargins(0, 0, 13, 0);
		up.add(newJLabel("人    数",labelParams),labelParams);
		
		ITextField peopleInput=ui.newTextField("1");
		LayoutParams inputLayoutParams=new LayoutParams(ui.scaleFont(150),inputHeight).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0);
		peopleInputV=new NumInput(ui,peopleInput,inputLayoutParams, true, ui.scaleFont(40), 0);
		up.add(peopleInputV.getView(),new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0));
		// The field allows 0, but onClicked rejects any value below 1 with a toast and returns
		// false.
		peopleInputV.setMinValue(0);
		peopleInputV.setMaxValue(99);
		peopleInput.setEditFilter(new NumEditFilter(0, 0, 99));
		
		ILayout inputs=ui.newVerticalLineLayout();
		inputs.add(up);
		if (tableData.getCommission()!=null) {
			userInput=new UserSelectView(context);
			{
				ILineLayout down=ui.newLineLayout();
				down.add(newJLabel("提 成 人",labelParams),labelParams);
				down.add(userInput.getView(), new LayoutParams(0,inputHeight).setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
				inputs.add(down,new LayoutParams(-1,-2).setMargins(0, ui.scaleFont(20), 0, 0));
			}
			height+=inputHeight;
		}
		
		if (context.getClientSetModule().getRSet().isDeposit()) {
			addDepositInput(inputs,labelParams,inputHeight);
			height+=inputHeight*2;
		}
		view.add(inputs,new LayoutParams(17));
		
		peopleInput.setFont(ui.newScaleFont(20));
		peopleInput.setHorizontalAlignment(0);
		peopleInput.setEmptyBackGround(true);
		
		new ConfirmDialogView(context.getMainViewModule(),"开  台",view)
			.setxMargin(ui.scaleFont(30))
			.show(ui.scaleFont(600), height, this,"桌台:  "+tableData.getClientTable().getDisplayName());
		// Selecting 0..1 covers the default "1", so the first keystroke replaces it.
		peopleInput.requestViewFocus();
		peopleInput.setSelection(0, 1);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		boolean ret=true;
		if (ok) {
			// The cast truncates whatever getValue returns.
			int people=(int) peopleInputV.getValue();
			if(people<1){
				context.getMainViewModule().showToast("人数需大于0!");
				ret=false;
			}else 
				context.getClientTaskModule().addClientTask(this);
		}else {
			run();
		}
		return ret;
	}

	@Override
	public int doTask(PxClient pc, int action) {
		String tableName=tableData.getClientTable().getName();
		// An optional input is null when its row was not built, so "" and 0 are sent in its place.
		String numberId=userInput==null?"":userInput.getSelectUserId();
		float deposit=depositInput==null?0:NumTool.atof(depositInput.getText());
		String depositMemo=depositMemoInput==null?"":depositMemoInput.getText();
		int people=(int) peopleInputV.getValue();
		String openId=pc.getServiceClient().openTable(tableName, people, numberId,deposit,depositMemo);
		// The error comes from pc.getState() after the call, because the return value carries the
		// open id.
		int err = pc.getState();
		// On a permission denial there is no toast, ok is left unchanged and run() is not
		// scheduled; only err is returned.
		if (!pc.isNoPermission(err)) {
			ok=false;
			if (openId==null||err!=0) {
				context.getMainViewModule().showToast(tableName+"开台失败, "+ErrManager.getErrStr(err));
			}else{
				Log.d(TAG, "openTable '%s' %d '%s' %f '%s' ok openId = %s", tableName,people,numberId,deposit,depositMemo,openId);
				tableData.getClientTable().setState(1);
				ok=true;
			}
			context.getUiBuilder().invokeLater(this);
		}
		return err;
	}
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	@Override
	public void run() {
		// On cancel ok is still false, so only the leak check runs.
		if (ok&&context.getClientSetModule().getRSet().isAutoSwitch()) {
			context.getOrderFoodViewModule().showOrderFoodView(tableData.getClientTable());
		}
		context.checkLeak(this,"开台界面");
	}
}
