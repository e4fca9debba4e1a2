/*
 * Feeds table-state changes to CloudTableStateManager, which keeps its own database file
 * registered with DBManager until close saves and unregisters it. Records arrive either as orders
 * or as tables, and each one is passed on together with the context's settings module.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.table.Table;
import com.px.upload.manager.CloudTableStateManager;

public class TableStateUploadTask extends DataUploadTask {
	private static final String TAG = "TableStateUploadTask";
	private final ManagerInfo managerInfo;
	private final CloudTableStateManager cloudTableStateManager;

	public TableStateUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		cloudTableStateManager = new CloudTableStateManager(context,
				dm.getDBFilePath("cloudTableState.db"), "cloudTableState");
		managerInfo = new ManagerInfo("cloudTableState",
				cloudTableStateManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public Manager<?> getManager() {
		return cloudTableStateManager.getDB();
	}

	/**
	 * Dispatches on runtime type. For an order, getFinishTime() > 0 is passed as the third
	 * argument, so a finish time of 0 passes false. A Table goes to tableChanged, and anything
	 * else is logged and dropped. Null is ignored.
	 */
	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			if (data instanceof ServerOrder) {
				ServerOrder order = (ServerOrder) data;
				cloudTableStateManager.orderChanged((ServerOrder) data,
						context.getSetModule(), order.getFinishTime() > 0);
			} else if (data instanceof Table) {
				Table table = (Table) data;
				cloudTableStateManager.tableChanged(table,
						context.getSetModule());
			} else {
				Log.e(TAG, "invalid argument %s", data);
			}
		}
	}
}
