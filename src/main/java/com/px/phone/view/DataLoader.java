/*
 * Wraps another permission task so a reload is queued at most once at a time. The loading flag
 * stays set until the wrapped task returns, or until a permission upgrade is cancelled.
 */
package com.px.phone.view;

import com.chen.util.Log;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;

public class DataLoader implements PermissionClientTask {

	private static final String TAG = "DataLoader";
	private final PxClientModuleManager context;
	private final PermissionClientTask permissionClientTask;
	private boolean loading = false;

	public DataLoader(PxClientModuleManager context, PermissionClientTask permissionClientTask) {
		this.context = context;
		this.permissionClientTask = permissionClientTask;
	}

	public void reLoadData() {
		if (!loading) {
			loading = true;
			context.getClientTaskModule().addClientTask(this);
		}
	}

	@Override
	public int doTask(PxClient pc, int action) {
		int ret = 0;
		try {
			ret = permissionClientTask.doTask(pc, action);
			// On a no-permission result it returns early without clearing loading.
			// onCancelUpgradePermission, or a later run, resets the flag.
			if (pc.isNoPermission(ret)) {
				return ret;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		loading = false;
		return ret;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		loading = false;
	}
}
