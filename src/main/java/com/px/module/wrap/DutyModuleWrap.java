/*
 * Delegates shift start, end and lookup calls to a DutyModule attached with setWrapModule. Each
 * method reads the target once and forwards all arguments. While no target is set it returns 0 or
 * null, or does nothing.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.duty.Duty;
import com.px.module.DutyModule;
import com.px.user.User;

import java.util.Map;

public class DutyModuleWrap extends ModuleWrap implements DutyModule {

	/**
	 * Delegation target; null until setWrapModule runs.
	 */
	private DutyModule wrapModule = null;

	private DutyModule getWrapModule() {
		return this.wrapModule;
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for a module of another type; passing null clears the
		// target.
		this.wrapModule = (DutyModule) wrapModule;
	}

	/**
	 * The body is empty, so this notification is not passed to the target.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public void autoEndDuty(Duty duty) {
		DutyModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.autoEndDuty(duty);
		}
	}

	/**
	 * All eight arguments, including the password and the money amounts, pass through untouched;
	 * without a target the result is 0 and the target is never called.
	 */
	@Override
	public int endDuty(Session session, String password, String endTime, float realMoney, float imprestMoney,
			float pettyCash, String memo, boolean autoPrint) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.endDuty(session, password, endTime, realMoney, imprestMoney, pettyCash, memo, autoPrint) : 0;
	}

	@Override
	public String getAutoDutyId(User user) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAutoDutyId(user) : null;
	}

	/**
	 * The getDuty overloads look up a duty by user or by a start and end range; both return null
	 * without a target.
	 */
	@Override
	public Duty getDuty(User user) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDuty(user) : null;
	}

	@Override
	public Duty getDuty(long start, long end) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDuty(start, end) : null;
	}

	@Override
	public String getDutyId(User user) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDutyId(user) : null;
	}

	@Override
	public Manager<Duty> getDutyManager() {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDutyManager() : null;
	}

	@Override
	public Map<String, Duty> getDutyMap() {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDutyMap() : null;
	}

	@Override
	public Duty getLastLoginMainDuty() {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLastLoginMainDuty() : null;
	}

	@Override
	public Duty[] listDuty(long start, long end) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listDuty(start, end) : null;
	}

	@Override
	public void modifyShiftDutyInfo(Duty duty) {
		DutyModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.modifyShiftDutyInfo(duty);
		}
	}

	/**
	 * Money arrives here as double, unlike the float amounts taken by endDuty, and 0 is returned
	 * without a target.
	 */
	@Override
	public int startDuty(Session session, String password, String startTime, double startMoney, double prestoreMoney) {
		DutyModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.startDuty(session, password, startTime, startMoney, prestoreMoney) : 0;
	}

}
