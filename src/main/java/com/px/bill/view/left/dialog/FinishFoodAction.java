/*
 * Marks an order item's dish as served, or undoes that when finishFood is false, by queueing
 * itself on the client task module once the dialog is confirmed. The task then calls either the
 * join-table client with the bill and merge ids or the service client with the table name, and
 * reports the result in a toast.
 */
package com.px.bill.view.left.dialog;

import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

public class FinishFoodAction extends FoodAction {
	private static final String TAG = "FinishFoodAction";
	
	private final boolean finishFood;
	private final boolean isJoinTable;

	public FinishFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder, ClientTable clientTable,
			boolean finishFood, boolean isJoinTable) {
		super(context, serverOrder, singleOrder, clientTable);
		this.finishFood = finishFood;
		this.isJoinTable = isJoinTable;
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if(ok) {
			// The action is queued rather than run here; doTask runs later with a client.
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		int err;
		if(isJoinTable) {
			err = pc.getJoinTableClient().finishFood(serverOrder.getBillId(), singleOrder.getMergeId(), finishFood, singleOrder.getDetailId(), singleOrder.getFinishNum(finishFood));
		}else{
			err = pc.getServiceClient().finishFood(getTableName(), finishFood, singleOrder.getDetailId(), singleOrder.getFinishNum(finishFood));
		}
		// A permission error is returned unchanged to the caller. Any other result is reported in
		// a toast and turned into 0.
		if(!pc.isNoPermission(err)){
			if(err == 0) {
				// The 取消 prefix marks the undo case in both messages.
				context.getMainViewModule().showToast((finishFood ? "" : "取消") + "划菜成功！");
			}else{
				context.getMainViewModule().showToast((finishFood ? "" : "取消") + "划菜失败，" + ErrManager.getErrStr(err) + "！");
			}
			err = 0;
		}
		return err;
	}
}
