/*
 * Keeps a local store of unfinished orders in an anonymous DataManager over its own database file,
 * registered with DBManager until close saves and unregisters it. Each incoming order either
 * replaces a stored order with the same open time and table name or is appended, so a repeated
 * order updates its entry instead of adding another.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

import java.util.List;

public class UnFinishOrderUploadTask extends DataUploadTask {
	private static final String TAG = "UnFinishOrderUploadTask";
	private final ManagerInfo managerInfo;
	/**
	 * getId maps null to 0. The constructor loads the store with ServerOrder.READER.
	 */
	private final DataManager<ServerOrder> orderManager = new DataManager<ServerOrder>() {

		@Override
		public int getVersion() {
			return 74;
		}

		@Override
		public long getId(ServerOrder t) {
			return t == null ? 0 : t.getId();
		}
	};

	public UnFinishOrderUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		orderManager.init(context, dm.getDBFilePath("unFinishOrder.db"),
				"unFinishOrder", ServerOrder.READER);
		Log.d(TAG, "unFinishOrder size = %d", orderManager.size());
		managerInfo = new ManagerInfo("unFinishOrder", orderManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public Manager<?> getManager() {
		return orderManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		try {
			if (data == null) {
				return;
			}
			ServerOrder order = (ServerOrder) data;
			// Orders for which isOut or isReopt is true are not stored.
			if (order.isOut() || order.isReopt()) {
				return;
			}
			boolean canAdd = true;
			final Manager<ServerOrder> db = orderManager.getDB();
			final List<ServerOrder> list = db.getDatas();
			final int size = list.size();
			final long openTime = order.getOpenTime();
			final String tableName = order.getTableName();
			for (int i = 0; i < size; i++) {
				ServerOrder old = list.get(i);
				// Matches on open time plus table name, not on id. A differing id is only logged,
				// and the entry is still replaced.
				if (old.getOpenTime() == openTime
						&& old.getTableName().equals(tableName)) {
					if (old.getId() != order.getId()) {
						Log.e(TAG, "id miss Match");
					}
					// The change version is bumped before the list slot is replaced and saved, so
					// the stored entry carries the new version.
					order.addChangeVersion();
					list.set(i, order);
					orderManager.save(order);
					canAdd = false;
					break;
				}
			}
			if (canAdd) {
				db.add(order);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
