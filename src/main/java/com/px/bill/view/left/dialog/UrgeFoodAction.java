/*
 * Sends an urge request for one ordered item once the confirm dialog is accepted, through the
 * join-table client by merge id or the service client by detail id, and reports the result as a
 * toast.
 */
package com.px.bill.view.left.dialog;

import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

public class UrgeFoodAction extends FoodAction{
	private final static String TAG = "UrgeFoodAction";
	private final boolean isJoinTable;
	public UrgeFoodAction(PxClientModuleManager context,ServerOrder serverOrder,
			SingleOrderItemData singleOrder,ClientTable clientTable,boolean isJoinTable) {
		super(context,serverOrder,singleOrder, clientTable);
		this.isJoinTable = isJoinTable;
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
		int err;
		if(isJoinTable){
			err = pc.getJoinTableClient().urgeSingleFood(serverOrder.getBillId(),singleOrder.getMergeId());
		}else{
			err = pc.getServiceClient().urgeOneFoodByDetail(serverOrder.getBillId(), singleOrder.getDetailId());
		}
		if(!pc.isNoPermission(err)){
			// fall back to urging by food id when urging by detail fails with 10008
			if(!isJoinTable && err == 10008){
				// Raises permission before the food-id call; if that call still lacks permission,
				// its code is returned unchanged and no toast is shown.
				context.getClientTaskModule().upgradePermission(pc);
				err = pc.getServiceClient().urgeOneFood(serverOrder.getBillId(),singleOrder.getFoodId());
				if(pc.isNoPermission(err)){
					return err;
				}
			}
			if(err == 0){
				context.getMainViewModule().showToast("\u50ac\u83dc\u6210\u529f\uff01");
			}else{
				context.getMainViewModule().showToast("\u50ac\u83dc\u5931\u8d25\uff0c"+ErrManager.getErrStr(err)+"\uff01");
			}
			// Every reported outcome is reset to 0 so that only no-permission codes propagate.
			err = 0;
		}
		return err;
	}
}
