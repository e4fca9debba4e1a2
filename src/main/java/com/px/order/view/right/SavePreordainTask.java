/*
 * Saves an edited preorder as a client task that needs permission, and shows a waiting display
 * from the moment the task is built until the save ends. doTask sends the modified preorder and
 * reports a failure with a toast. On success it either hands the preorder to the web order module
 * or switches the main view to a tab through showPreordain. The task also serves as the Runnable
 * passed to that module, and its run() opens the same tab.
 */
package com.px.order.view.right;

import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

public class SavePreordainTask implements PermissionClientTask, Runnable {
	private static final String TAG = "SavePreordainTask";
	private final PxClientModuleManager context;
	private final PreordainInfo preordainInfo;
	private final ServerOrder order;
	private final Runnable waitView;
	private final boolean orderPreordain;
	public SavePreordainTask(PxClientModuleManager context, PreordainInfo preordainInfo, ServerOrder order, boolean orderPreordain) {
		this.context = context;
		this.preordainInfo = preordainInfo;
		this.order = order;
		this.orderPreordain = orderPreordain;
		// The waiting display appears as soon as the task is built; the Runnable returned here is
		// run later to end it.
		waitView = context.getMainViewModule().showWaiting(null, "保存预定单中...");
	}
	@Override
	public int doTask(PxClient pc, int action) {
		int err;
		try {
			// 沿用原预订单的流水号
			order.setBillId(preordainInfo.getOrder().getBillId());
			// The new order and memo are set on the copy, and modifyPreordain receives the copy.
			PreordainInfo newPreordain = preordainInfo.copy();
			newPreordain.setOrder(order);
			newPreordain.getPreordian().setMemo(order.getMemo());
			err = pc.getPreOrderClient().modifyPreordain(newPreordain);
			// Returns early without running waitView, so the waiting display stays up until
			// onCancelUpgradePermission or a later doTask call runs it.
			if (pc.isNoPermission(err)) {
				return err;
			}
		} catch (Throwable e) {
			// Any thrown failure becomes this fixed error code, so the toast below still reports
			// it.
			err = 10004;
		}
		waitView.run();
		if (err != 0) {
			context.getMainViewModule().showToast("保存预订单失败，" + ErrManager.getErrStr(err));
		} else {
			if (orderPreordain) {
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						context.getWebOrderViewModule().orderPreOrdain(preordainInfo, SavePreordainTask.this);
					}
				});
			} else {
				showPreordain();
			}
		}
		// Failures have already been shown, so only the no-permission path returns a nonzero code.
		return 0;
	}
	private void showPreordain() {
		context.getMainViewModule().onShowTab(2, 1);
	}
	@Override
	public void onCancelUpgradePermission(int action) {
		waitView.run();
	}
	@Override
	public void run() {
		showPreordain();
	}
}
