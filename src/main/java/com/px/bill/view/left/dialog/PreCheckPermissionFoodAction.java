/*
 * Base for item actions that must pass a permission check before their dialog appears. show()
 * starts the inherited check, and onUpgradePermissionOk then schedules run(), which shows the
 * subclass dialog on the UI thread. The end and ok flags coordinate the two threads: onClicked
 * writes them on the UI thread and the task thread polls them.
 */
package com.px.bill.view.left.dialog;

import com.chen.util.IOTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmListener;

public abstract class PreCheckPermissionFoodAction extends PreCheckPermissionClientTask 
	implements ConfirmListener, Runnable ,PermissionClientTask {
	private final static String TAG = "PreCheckPermissionFoodAction";
	protected boolean end = false;
	protected boolean ok = false;
	protected boolean upgradePermission;
	protected final ServerOrder serverOrder;
	protected final SingleOrderItemData singleOrder;
	protected final ClientTable clientTable;
	public PreCheckPermissionFoodAction(PxClientModuleManager context, int permission,ServerOrder serverOrder,
			SingleOrderItemData singleOrder,ClientTable clientTable) {
		super(context, permission);
		this.serverOrder = serverOrder;
		this.singleOrder = singleOrder;
		this.clientTable = clientTable;
	}
	protected final String getTableName(){
		return clientTable.getName();
	}
	@Override
	protected void onUpgradePermissionOk(PxClient pc, boolean upgradePermission) {
		this.upgradePermission = upgradePermission;
		context.getUiBuilder().invokeLater(this);
		if(upgradePermission){
			// wait until the dialog has been confirmed or cancelled
			while(!end){
				IOTool.safeSleep(100);
			}
			if(ok){
				doTask(pc, 0);
			}else{
				clearPermission(pc);
			}
		}
	}
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	protected boolean checkArg(){
		return true;
	}
	/**
	 * On confirm, end takes the result of checkArg. A failed check leaves end false, so a waiting
	 * thread keeps polling and no task is queued.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		this.ok = ok;
		if(ok){
			end = checkArg();
			if(end){
				if(!upgradePermission){
					context.getClientTaskModule().addClientTask((PermissionClientTask) this);
				}
			}
		}else{
			end = true;
		}
		return end;
	}
	protected abstract void showDialogView();
	@Override
	public void run() {
		showDialogView();
	}
	public void show(){
		super.doTask();
	}
}
