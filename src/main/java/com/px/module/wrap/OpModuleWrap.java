/*
 * Forwards every OpModule call, covering the two op managers, time-range listing and the five
 * logOp overloads, to another OpModule held in one field. setWrapModule must run first; until it
 * does, or after it is given null, value methods return null and logOp calls do nothing. Each
 * method copies the field into a local once, so its null check and its call use the same
 * reference.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.module.OpModule;
import com.px.order.Op;

public class OpModuleWrap extends ModuleWrap implements OpModule {

	// 被包装的对象
	private OpModule wrapModule = null;

	private OpModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * The cast throws ClassCastException for a Module that is not an OpModule, and the field then
	 * keeps its old value; null is accepted and turns every method into its fallback.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module m) {
		this.wrapModule = (OpModule) m;
	}

	/**
	 * Takes no action and does not pass this hook on to the wrapped module.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public Manager<Op> getCloudOpManager() {
		OpModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.getCloudOpManager() : null;
	}

	@Override
	public Manager<Op> getOpManager() {
		OpModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.getOpManager() : null;
	}

	@Override
	public Op[] list(long startTime, long endTime) {
		OpModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.list(startTime, endTime) : null;
	}

	@Override
	public void logOp(String devId, int type, String action, String tableName, String billId) {
		OpModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(devId, type, action, tableName, billId);
		}
	}

	@Override
	public void logOp(Session session, int type, String action) {
		OpModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, action);
		}
	}

	@Override
	public void logOp(Session session, int type, String action, String tableName) {
		OpModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, action, tableName);
		}
	}

	@Override
	public void logOp(Session session, int type, String action, String tableName, String billId) {
		OpModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, action, tableName, billId);
		}
	}

	@Override
	public void logOp(Session session, int type, String action, long startTime, long endTime) {
		OpModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, action, startTime, endTime);
		}
	}
}
