/*
 * Queues finished-food records for cloud upload through CloudFinishFoodManager, whose store sits
 * in its own database file and is registered with DBManager at construction. close saves the store
 * and unregisters it, so it ends the task's use.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Saveable;
import com.px.cloud.db.CloudFinishFood;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudFinishFoodManager;

public class FinishFoodUploadTask extends DataUploadTask {
	private static final String TAG = "FinishFoodUploadTask";
	private final ManagerInfo managerInfo;
	private final CloudFinishFoodManager cloudFinishFoodManager;

	public FinishFoodUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		cloudFinishFoodManager = new CloudFinishFoodManager(context,
				dm.getDBFilePath("cloudFinishFood.db"), "cloudFinishFood");
		managerInfo = new ManagerInfo("CloudFinishFood",
				cloudFinishFoodManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public Manager<?> getManager() {
		return cloudFinishFoodManager.getDB();
	}

	/**
	 * Null is ignored, and any other record must be a CloudFinishFood or the cast throws. Arrays
	 * use the inherited loop, so their elements arrive here one at a time.
	 */
	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			cloudFinishFoodManager.addFinishFood((CloudFinishFood) data);
		}
	}

}
