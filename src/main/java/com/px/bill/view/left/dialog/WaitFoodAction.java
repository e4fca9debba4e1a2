/*
 * Queues a client task that sets or cancels the wait-to-be-called mark on dishes of an order and
 * reports the result as a toast. onClicked queues the task only when auto-wait is requested. The
 * task module later calls doTask with a PxClient, which sends either the single item's id or the
 * keyword "all" through the join-table client or the service client.
 */
package com.px.bill.view.left.dialog;

import com.chen.util.StringArrayList;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.bill.view.right.PayInputView;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public class WaitFoodAction extends FoodAction {

	private static final String TAG = "WaitFoodAction";

	/**
	 * Picks the join-table client, keyed by bill id and merge id, instead of the service client,
	 * keyed by table name and detail id.
	 */
	private final boolean isJoinTable;
	/**
	 * True sets the wait mark and false cancels it; it also chooses the toast wording.
	 */
	private final boolean waitFood;

	public WaitFoodAction(PxClientModuleManager context, ServerOrder so, SingleOrderItemData singleOrder, ClientTable clientTable, boolean wait, boolean isJoinTable) {
		super(context, so, singleOrder,clientTable);
		this.waitFood = wait;
		this.isJoinTable = isJoinTable;
	}

	@Override
	public boolean onClicked(boolean isAutoWaitFood) {
		// Without the flag nothing is queued, yet the click still counts as handled.
		if (isAutoWaitFood) {
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	private StringArrayList getWaitFoods(ServerOrder so) {
		StringArrayList ret = new StringArrayList();
		if (so != null) {
			getWaitFoods(so.getFoods(), ret, false);
			getWaitFoods(so.getComboFoods(), ret, true);
		}
		return ret;
	}

	private void getWaitFoods(SingleOrder[] foods, StringArrayList list, boolean combo) {
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder so = foods[i];
				if (so != null && so.isWait()) {
					list.add(combo ? "combo" + so.getDetailId() : so.getDetailId());
				}
			}
		}
	}

	@Override
	public int doTask(PxClient pc, int action) {
		int err = 0;
		if (singleOrder != null) {
			if (isJoinTable) {
				err = pc.getJoinTableClient().waitFood(serverOrder.getBillId(), waitFood, new String[] { singleOrder.getMergeId() });
			} else {
				err = pc.getServiceClient().waitFood(getTableName(), waitFood, new String[] { singleOrder.getDetailId() });
			}
		} else {
			// With no single item, the request covers the whole order through the one-element
			// array {"all"}, and PayInputView.isCancelWait is set before sending.
			StringArrayList list = new StringArrayList();
			list.add("all");
			if (!list.isEmpty()) {
				PayInputView.isCancelWait = true;
				if (isJoinTable) {
					err = pc.getJoinTableClient().waitFood(serverOrder.getBillId(), waitFood, list.toArray(0));
				} else {
					err = pc.getServiceClient().waitFood(getTableName(), waitFood, list.toArray(0));
				}
			}
		}
		// Results other than permission errors are handled here: a toast reports success or the
		// ErrManager text, and 0 is returned so the caller sees no error. A permission error is
		// returned unchanged.
		if (!pc.isNoPermission(err)) {
			if (err == 0) {
				context.getMainViewModule().showToast((waitFood ? "" : "取消") + "等叫成功！");
			} else {
				context.getMainViewModule().showToast((waitFood ? "" : "取消") + "等叫失败，" + ErrManager.getErrStr(err) + "！");
			}
			err = 0;
		}
		return err;
	}
}
