/*
 * Prompts for a destination table and asks the server to switch or merge the current table into
 * it. show() builds a single input row and opens a confirm dialog. Confirming queues this object
 * as a client task, whose doTask reads the typed name and dispatches on opType. On success it
 * pauses for one second and then refreshes the table view.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class OpTableDialog implements ConfirmListener,PermissionClientTask{
	private final PxClientModuleManager context;
	private final static String TAG = "OpTableDialog";
	private ValidateInput dstInput;
	/**
	 * Expected to be TYPE_SWITCH_TABLE or TYPE_MERGE_TABLE; any other value gives an empty title
	 * and action, and doTask then returns 0 without calling the server.
	 */
	private final int opType;
	private final ClientTable clientTable;
	public static final int TYPE_SWITCH_TABLE = 1;
	public static final int TYPE_MERGE_TABLE = 2;
	public OpTableDialog(PxClientModuleManager context,ClientTable clientTable,int opType) {
		this.context = context;
		this.opType = opType;
		this.clientTable = clientTable;
	}
	public void show(){
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newLineLayout();
		
		LayoutParams inputLayoutParams = new LayoutParams(ui,250,50)
				.setScaleMargins(ui, 10, 0, 20, 0);
		
		ILineLayout down = ui.newLineLayout();
		down.add(ui.newScaleLabel("\u76ee\u6807\u684c\u53f0", Color.DARK_GRAY, 18),new LayoutParams(16));
		
		Font font = ui.newScaleFont(20);
		dstInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		
		down.add(dstInput.getView(), inputLayoutParams);
		
		view.add(down, new LayoutParams(-2, -2)
				.setGravity(17));
		// The dialog header names the source table by its display name, which doTask also sends as
		// src.
		new ConfirmDialogView(context.getMainViewModule(),getTitle(),view.toJPanel())
			.setScalexMargin(40)
			.showScale(600,310, this,"\u64cd\u4f5c\u684c\u53f0\uff1a"+clientTable.getDisplayName());
		view.doLayout();
		view.repaint();
	}
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}
	@Override
	public int doTask(PxClient pc, int action) {
		String src = clientTable.getDisplayName();
		String dst = dstInput.getText();
		int err = 0;
		// A destination ending with this suffix is refused with a message while merging, and 0 is
		// returned without a server call.
		if(needCheckReopt() && dst.endsWith("-\u53cd\u7ed3")){
			context.getMainViewModule().showMessage("\u53cd\u7ed3\u53f0\u4e0d\u80fd"+getAction()+"!");
		}else{
		switch (opType) {
		case TYPE_SWITCH_TABLE:
			err = switchTable(pc,src,dst);
			break;
		case TYPE_MERGE_TABLE:
			err = mergeTable(pc, src, dst);
			break;
		}
		}
		return err;
	}
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	private String getTitle(){
		switch (opType) {
		case TYPE_SWITCH_TABLE:
			return "\u6362  \u53f0";
		case TYPE_MERGE_TABLE:
			return "\u5e76  \u53f0";
		}
		return "";
	}
	// only merging needs to reject reopened tables
	private boolean needCheckReopt(){
		return opType == TYPE_MERGE_TABLE;
	}
	private String getAction(){
		switch (opType) {
		case TYPE_SWITCH_TABLE:
			return "\u6362\u53f0";
		case TYPE_MERGE_TABLE:
			return "\u5e76\u53f0";
		}
		return "";
	}
	/**
	 * Results other than no-permission are toasted and turned into 0, so only a no-permission code
	 * reaches the caller; on success onOk runs first.
	 */
	private int switchTable(PxClient pc, String src, String dst){
		int err = pc.getServiceClient().switchTable(src, dst);
		if(!pc.isNoPermission(err)){
			context.getMainViewModule().showToast(err == 0 ? "\u6362\u53f0\u6210\u529f\uff01":ErrManager.getErrStr(err));
			if(err == 0){
				onOk();
			}
			err = 0;
		}
		return err;
	}
	/**
	 * Uses the same result handling as switchTable, calling the merge request instead.
	 */
	private int mergeTable(PxClient pc, String src, String dst){
		int err = pc.getServiceClient().mergeTable(src, dst);
		if(!pc.isNoPermission(err)){
			context.getMainViewModule().showToast(err == 0 ? "\u5e76\u53f0\u6210\u529f\uff01":ErrManager.getErrStr(err));
			if(err == 0){
				onOk();
			}
			err = 0;
		}
		return err;
	}
	/**
	 * Blocks the task thread for 1000 ms and then asks the main view to show the tables.
	 */
	private void onOk(){
		IOTool.safeSleep(1000);
		context.getMainViewModule().onShowTable();
	}
}
