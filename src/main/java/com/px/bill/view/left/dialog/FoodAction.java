/*
 * Base for order-item actions that act both as a dialog confirm listener and as a permission
 * client task. It holds the module manager, the order, the item and the table. By default it
 * closes the dialog on any click, does nothing as a task and returns 0, and ignores a cancelled
 * permission upgrade, leaving subclasses to override onClicked and doTask.
 */
package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmListener;

public class FoodAction implements ConfirmListener, PermissionClientTask {
	private static final String TAG = "FoodAction";

	protected final PxClientModuleManager context;
	protected final ServerOrder serverOrder;
	protected final SingleOrderItemData singleOrder;
	protected final ClientTable clientTable;
	
	public FoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder, 
			ClientTable clientTable) {
		this.context = context;
		this.serverOrder = serverOrder;
		this.singleOrder = singleOrder;
		this.clientTable = clientTable;
	}
	
	/**
	 * For actions that are not tied to one item. singleOrder is null here, so any subclass that
	 * reads it must use the other constructor.
	 */
	public FoodAction(PxClientModuleManager context, ServerOrder serverOrder, ClientTable clientTable) {
		this.context = context;
		this.serverOrder = serverOrder;
		this.clientTable = clientTable;
		singleOrder = null;
	}

	@Override
	public boolean onClicked(boolean ok) {
		return true;
	}

	@Override
	public int doTask(PxClient pc, int action) {
		return 0;
	}
	
	/**
	 * Both name helpers need a non-null clientTable.
	 */
	protected final String getTableName() {
		return clientTable.getName();
	}
	
	protected final String getDisplayName() {
		return clientTable.getDisplayName();
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

}
