/*
 * Queues orders for upload through UploadHistoryOrderManager, which keeps them in an SQL table or
 * a file store depending on DBManager. The constructor logs the existing record count and
 * registers the store with DBManager, and close saves and unregisters it.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

public class OrderUploadTask extends DataUploadTask {
	private static final String TAG = "OrderUploadTask";
	private final ManagerInfo managerInfo;
	private final UploadHistoryOrderManager cloudOrderManager;

	public OrderUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		String cloudOrderPath = dm.getDBFilePath("cloudOpenTable.db");
		String cloudOpenTablePath = dm.getDBFilePath("cloudOrder.db");
		// The two paths and the 1F free size are passed on to FileHistoryOrderManager, which is
		// used when the file store is chosen or when old file data is migrated.
		cloudOrderManager = new UploadHistoryOrderManager(context, cloudOrderPath, cloudOpenTablePath, 1F, "cloudOrder");
		Log.d(TAG, "cloudOrder size = %d", cloudOrderManager.size());
		managerInfo = new ManagerInfo("cloudOrder", cloudOrderManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public Manager<?> getManager() {
		return cloudOrderManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			// Passing true makes the manager hold its write lock around the insert, and a
			// non-ServerOrder record fails the cast.
			cloudOrderManager.addNotChange("上传", (ServerOrder) data, true);
		}
	}

	@Override
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			cloudOrderManager.addNotChange("上传", datas, true);
		}
	}

}
