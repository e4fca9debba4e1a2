/*
 * Forwards backup listing, fetching, recovery and cloud loading to a SetBackUpModule delegate set
 * through setWrapModule. Without a delegate, lookups return null, recoverBackUpInfo returns 0 and
 * loadCloudBackUp does nothing.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.db.BackUpInfo;
import com.px.module.SetBackUpModule;

public class SetBackUpModuleWrap extends ModuleWrap implements SetBackUpModule {
	private SetBackUpModule wrapModule = null;

	private SetBackUpModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * Throws ClassCastException unless the module implements SetBackUpModule.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = ((SetBackUpModule) wrapModule);
	}

	public void onAllModuleAdded() {
	}

	public BackUpInfo backUpInfo(Session session) {
		SetBackUpModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.backUpInfo(session);
		}
		return null;
	}

	public byte[] getBackUpData(Session session, long backUpId) {
		SetBackUpModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getBackUpData(session, backUpId);
		}
		return null;
	}

	/**
	 * The start and size paging values are passed through unchecked; only the delegate decides
	 * which ranges are valid.
	 */
	public BackUpInfo[] listBackUpInfo(Session session, int start, int size) {
		SetBackUpModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.listBackUpInfo(session, start, size);
		}
		return null;
	}

	public void loadCloudBackUp(PxCloudClient pc) {
		SetBackUpModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.loadCloudBackUp(pc);
	}

	/**
	 * Returns 0 without a delegate, so a caller cannot tell that case from whatever 0 means when
	 * the delegate answers.
	 */
	public int recoverBackUpInfo(Session session, long backUpId, long option) {
		SetBackUpModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.recoverBackUpInfo(session, backUpId, option);
		}
		return 0;
	}
}
