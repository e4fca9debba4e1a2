/*
 * Shows a confirm dialog with source and target table-name fields, then runs a switch or a merge
 * through the service client as a queued client task. show() builds the two inputs and opens the
 * dialog with this object as its listener. onClicked queues this object on OK and calls run()
 * directly on cancel. doTask reads both fields, blocks names ending in "-反结", and calls the
 * service method chosen by opType. After any result other than a permission denial, a toast
 * reports it and run() is scheduled on the UI thread so checkLeak receives the dialog.
 */
package com.px.table.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class OpTableDialog implements ConfirmListener,PermissionClientTask,Runnable{
	private static final String TAG="OpTableDialog";
	public static final int TYPE_SWITCH_TABLE=1;
	public static final int TYPE_MERGE_TABLE=2;

	
	private final PxClientModuleManager context;
	/**
	 * Selects the title, the action text and the service call. Any value other than the two
	 * constants gives an empty title, and doTask then calls nothing and returns 0.
	 */
	private final int opType;
	/**
	 * Both inputs stay null until show() runs, so show() must come before doTask.
	 */
	private ValidateInput srcInput;
	private ValidateInput dstInput;

	public OpTableDialog(PxClientModuleManager context, int opType) {
		this.context=context;
		this.opType=opType;
	}

	public void show() {

		UiBuilder ui=context.getUiBuilder();
		IFrameLayout view=ui.newFrameLayout();
		ILineLayout inputs=ui.newVerticalLineLayout();
		Font font=ui.newScaleFont(18);
		Font labelFont=ui.newScaleFont(16);
		// A single filter instance with limit 10 is attached to both inputs.
		LengthEditFilter filter=new LengthEditFilter(10);
		srcInput=new ValidateInput(ui,font,10,ValidateInput.newTextField(ui,font));
		dstInput=new ValidateInput(ui,font,10,ValidateInput.newTextField(ui,font));
		srcInput.setEditFilter(filter);
		dstInput.setEditFilter(filter);
		{
			ILineLayout up=ui.newLineLayout();
			LayoutParams inputLayoutParams=new LayoutParams(ui,262,50).setScaleMargins(ui, 20, 0, 30, 0);
			up.add(ui.newLabel("操作桌台",labelFont),new LayoutParams(16));
			up.add(srcInput.getView(),inputLayoutParams);
			inputs.add(up);
			
			ILineLayout down=ui.newLineLayout();
			down.add(ui.newLabel("目标桌台",labelFont),new LayoutParams(16));
			down.add(dstInput.getView(),inputLayoutParams);
			inputs.add(down,new LayoutParams(-1,-2).setScaleMargins(ui,0,20,0,0));
		}
		
		view.add(inputs,new LayoutParams(17)
				.setEndMargin(ui.scaleFont(-5))
				.setStartMargin(ui.scaleFont(14)));
		
		new ConfirmDialogView(context.getMainViewModule(),getTitle(),view)
			.setScalexMargin(40)
			.showScale(340, this);
		srcInput.getInput().requestViewFocus();
		// Queued on the UI thread so the frame is laid out and repainted after the dialog has been
		// shown.
		ui.invokeLater(new Runnable() {
			public void run() {
				view.doLayout();
				view.repaint();
			}
		});
	}
	@Override
	public boolean onClicked(boolean ok) {
		// On OK the service call happens later, in doTask, through the task module. On cancel
		// nothing is queued, so run() is called here to do the leak check at once.
		if (ok) {
			context.getClientTaskModule().addClientTask(this);
		}else {
			run();
		}
		return true;
	}
	@Override
	public int doTask(PxClient pc, int action) {
		int ret=0;
		String src=srcInput.getText();
		String dst=dstInput.getText();
		// The source is checked for both operations, but the target only for a merge. For example,
		// switching "A1" to "B2-反结" proceeds, while merging into it shows the message. When a name
		// is blocked, ret stays 0.
		if ((needCheckReopt()&&dst.endsWith("-反结"))||src.endsWith("-反结"))
			context.getMainViewModule().showMessage("反结台不能"+getAction()+"!");
		else
		switch (opType) {
		case TYPE_SWITCH_TABLE:
			ret=switchTable(pc,src,dst);
			break;
		case TYPE_MERGE_TABLE:
			ret=mergeTable(pc, src, dst);
			break;
		default:
			break;
		}
		return ret;
	}
	private String getTitle() {
		String ret="";
		switch (opType) {
		case TYPE_SWITCH_TABLE:
			ret="换  台";
			break;
		case TYPE_MERGE_TABLE:
			ret="并  台";
			break;
		default:
			break;
		}
		return ret;
	}
	private String getAction() {
		String ret="";
		switch (opType) {
		case TYPE_SWITCH_TABLE:
			ret="换台";
			break;
		case TYPE_MERGE_TABLE:
			ret="并台";
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * Only a no-permission code is passed back unchanged, and in that case no toast is shown and
	 * run() is not scheduled. Every other result, success or error, is toasted and turned into 0.
	 */
	private int switchTable(PxClient pc,String src,String dst) {
		int err=pc.getServiceClient().switchTable(src, dst);
		if (!pc.isNoPermission(err)) {
			context.getMainViewModule().showToast(err==0?"换台成功！":ErrManager.getErrStr(err));
			context.getUiBuilder().invokeLater(this);
			err=0;
		}
		return err;
	}
	private int mergeTable(PxClient pc,String src,String dst) {
		int err=pc.getServiceClient().mergeTable(src, dst);
		if (!pc.isNoPermission(err)) {
			context.getMainViewModule().showToast(err==0?"并台成功！":ErrManager.getErrStr(err));
			context.getUiBuilder().invokeLater(this);
			err=0;
		}
		return err;
	}
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	private boolean needCheckReopt() {
		return opType==TYPE_MERGE_TABLE;
	}
	@Override
	public void run() {
		// Reached on cancel, or on the UI thread after a finished task that was not a permission
		// denial.
		context.checkLeak(this,"桌台操作界面");
	}
}
