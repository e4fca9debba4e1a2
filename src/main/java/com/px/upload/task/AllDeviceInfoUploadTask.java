/*
 * Queues device-info records for cloud upload in a store kept in its own database file from
 * DBManager. The constructor opens that store and registers it with DBManager, and close saves and
 * unregisters it, so close ends the task's use.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Saveable;
import com.px.device.AllDeviceInfo;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudAllDeviceInfoManager;

public class AllDeviceInfoUploadTask extends DataUploadTask {
	private static final String TAG = "AllDeviceInfoUploadTask";
	private final ManagerInfo managerInfo;
	private final CloudAllDeviceInfoManager cloudAllDeviceInfoManager;

	public AllDeviceInfoUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		cloudAllDeviceInfoManager = new CloudAllDeviceInfoManager(context,
				dm.getDBFilePath("cloudDevice.db"), "cloudDevice");
		managerInfo = new ManagerInfo("cloudDevice",
				cloudAllDeviceInfoManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public Manager<?> getManager() {
		return cloudAllDeviceInfoManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			cloudAllDeviceInfoManager.addDevUser((AllDeviceInfo) data);
		}
	}

	/**
	 * The array is cast as a whole, so its runtime type must be AllDeviceInfo[]; a plain
	 * Saveable[] holding such records fails the cast.
	 */
	@Override
	public void addUploadData(Saveable[] datas) {
		cloudAllDeviceInfoManager.add((AllDeviceInfo[]) datas);
	}
}
