/*
 * Queues orders for the cloud order-history store kept by CloudOrderHistoryInvoiceManager in its
 * own database file. The constructor logs how many records the store already holds and then
 * registers it with DBManager, and close saves and unregisters it. Single orders and arrays both
 * go through addNotChange with locking requested.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.upload.manager.CloudOrderHistoryInvoiceManager;

public class OrderHistoryUploadTask extends DataUploadTask {
	private static final String TAG = "OrderHistoryUploadTask";
	private final ManagerInfo managerInfo;
	private final CloudOrderHistoryInvoiceManager cloudOrderHistoryInvoiceManager;

	public OrderHistoryUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		cloudOrderHistoryInvoiceManager = new CloudOrderHistoryInvoiceManager(
				context, dm.getDBFilePath("cloudOrderInvloceHistory.db"),
				"cloudOrderInvloceHistory");
		Log.d(TAG, "cloudOrder size = %d",
				cloudOrderHistoryInvoiceManager.size());
		managerInfo = new ManagerInfo("cloudOrderInvloceHistory",
				cloudOrderHistoryInvoiceManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public Manager<?> getManager() {
		return cloudOrderHistoryInvoiceManager.getDB();
	}

	/**
	 * Passing true makes the manager hold its write lock around the insert. A record that is not a
	 * ServerOrder fails the cast.
	 */
	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			cloudOrderHistoryInvoiceManager.addNotChange("上传",
					(ServerOrder) data, true);
		}
	}

	@Override
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			cloudOrderHistoryInvoiceManager.addNotChange("上传", datas, true);
		}
	}
}
