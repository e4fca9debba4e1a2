/*
 * Cancels all food of a joined table in one request identified by id, using the reason and action
 * label from CancelAllFoodAction, and reports the result in a toast.
 */
package com.px.bill.view.left.dialog;

import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.JoinTableClient;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

public class JoinTableCancelAllFoodAction extends CancelAllFoodAction {
	private static final String TAG = "JoinTableCancelAllFoodAction";
	
	private final long id;

	public JoinTableCancelAllFoodAction(PxClientModuleManager context, ServerOrder serverOrder, 
			SingleOrderItemData singleOrder, ClientTable clientTable, final int type, final long id) {
		// Only clientTable and id are kept. The parent gets a null order and item and type 0, and
		// the type, order and item arguments go unused.
		super(context, null, null, clientTable, 0);
		
		this.id = id;
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		JoinTableClient jtc = pc.getJoinTableClient();
		String reason = getReason();
		int err = jtc.cancelFood(id, "all", 1.0F, reason, true);
		// As in FinishFoodAction, only a permission error is returned. Any other result is shown
		// in a toast and replaced by 0.
		if(!pc.isNoPermission(err)){
			if(err == 0) {
				context.getMainViewModule().showToast(getAction() + "成功！");
			}else{
				context.getMainViewModule().showToast(getAction() + "失败，" + ErrManager.getErrStr(err) + "！");
			}
			err = 0;
		}
		return err;
	}

}
