/*
 * Queues sold-out food records for cloud upload through CloudFoodSouldOutManager, whose store sits
 * in its own database file and is registered with DBManager at construction. close saves the store
 * and unregisters it, so it ends the task's use.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Saveable;
import com.px.cloud.db.CloudFoodSouldOut;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudFoodSouldOutManager;

public class FoodSoldOutUploadTask extends DataUploadTask {
	private static final String TAG = "FoodSoldOutUploadTask";
	private final ManagerInfo managerInfo;
	private final CloudFoodSouldOutManager foodSoldOutManager;

	public FoodSoldOutUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		foodSoldOutManager = new CloudFoodSouldOutManager(context,
				dm.getDBFilePath("cloudFoodSoldOut.db"), "cloudFoodSoldOut");
		managerInfo = new ManagerInfo("CloudFoodSoldOut",
				foodSoldOutManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public Manager<?> getManager() {
		return foodSoldOutManager.getDB();
	}

	/**
	 * Null is ignored, and any other record must be a CloudFoodSouldOut or the cast throws. Arrays
	 * use the inherited loop, so their elements arrive here one at a time.
	 */
	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			foodSoldOutManager.addFoodSouldOut((CloudFoodSouldOut) data);
		}
	}

}
