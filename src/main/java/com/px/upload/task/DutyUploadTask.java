/*
 * Queues duty records for cloud upload through CloudDutyManager, whose store lives in its own
 * database file and is registered with DBManager at construction. close saves that store and
 * removes the registration, so it ends the task's use.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Saveable;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudDutyManager;

public class DutyUploadTask extends DataUploadTask {
	private static final String TAG = "DutyUploadTask";
	private final ManagerInfo managerInfo;
	private final CloudDutyManager cloudDutyManager;

	public DutyUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		cloudDutyManager = new CloudDutyManager(context,
				dm.getDBFilePath("cloudDuty.db"), "cloudDuty");
		managerInfo = new ManagerInfo("cloudDuty", cloudDutyManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public Manager<?> getManager() {
		return cloudDutyManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			cloudDutyManager.addDuty((Duty) data);
		}
	}

	/**
	 * Casts the whole array, so its runtime type must be Duty[]; nulls are not filtered here,
	 * unlike in the single-record overload.
	 */
	@Override
	public void addUploadData(Saveable[] datas) {
		cloudDutyManager.add((Duty[]) datas);
	}
}
