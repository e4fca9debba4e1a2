/*
 * Runs a whole-order urge or cancel for a joined table group, identified by its id, after the user
 * confirms. onClicked queues the task with the client task module only when ok is true. The task
 * module later calls doTask with a PxClient, which picks the join-table request by type. A toast
 * reports the outcome unless the code is a permission error, and the raw error code is always
 * returned.
 */
package com.px.bill.view.left;

import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmListener;

public class JoinTableOpFoodActionTask implements ConfirmListener, PermissionClientTask {
	private static final String TAG = "JoinTableOpFoodActionTask";

	private final PxClientModuleManager context;
	private final long id;
	private final int type;

	public JoinTableOpFoodActionTask(PxClientModuleManager context, long id, int type) {
		this.context = context;
		this.id = id;
		this.type = type;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public int doTask(PxClient pc, int permission) {
		int err = 0;
		// 2: urge all food, 8: cancel all food
		switch (type) {
		case 2:
			err = urgeAllFood(pc);
			break;
		case 8:
			err = cancelAllFood(pc);
			break;
		}
		return err;
	}

	private int cancelAllFood(PxClient pc) {
		// Cancels every item of the group with the "all" key, quantity 1.0 and a fixed reason
		// text; on success the order food info is refreshed with null before the toast.
		int err = pc.getJoinTableClient().cancelFood(id, "all", 1.0F, "全单退菜", true);
		if (!pc.isNoPermission(err)) {
			if (err == 0) {
				context.getMainViewModule().updateOrderFoodInfo(null);
				context.getMainViewModule().showToast("全单退菜成功！");
			} else {
				context.getMainViewModule().showToast("全单退菜失败," + ErrManager.getErrStr(err));
			}
		}
		return err;
	}

	private int urgeAllFood(PxClient pc) {
		int err = pc.getJoinTableClient().urgeAllFood(id);
		if (!pc.isNoPermission(err)) {
			if (err == 0) {
				context.getMainViewModule().showToast("全单催菜成功！");
			} else {
				context.getMainViewModule().showToast("全单催菜失败," + ErrManager.getErrStr(err));
			}
		}
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int permission) {

	}
}
