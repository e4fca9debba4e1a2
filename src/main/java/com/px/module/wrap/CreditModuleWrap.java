/*
 * Forwards every credit operation to a CreditModule supplied later through setWrapModule, so
 * callers can hold this object before the real module exists. Each operation reads the target once
 * through getWrapModule. With a target it passes its arguments through unchanged and returns the
 * target's result. Without one it does nothing or returns 0 or null. Nothing is cached here, so
 * every result comes from whichever target is currently set.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.credit.Credit;
import com.px.module.CreditModule;

public class CreditModuleWrap extends ModuleWrap implements CreditModule {

	/**
	 * Delegation target for all methods; it stays null until setWrapModule runs, and until then
	 * every method takes its fallback path.
	 */
	private CreditModule wrapModule = null;

	private CreditModule getWrapModule() {
		return this.wrapModule;
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for a module that is not a CreditModule, while null
		// is accepted and clears the target.
		this.wrapModule = (CreditModule) wrapModule;
	}

	/**
	 * The body is empty, so this notification is not passed on to the target.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public void UseMoney(Credit dept, float pay) {
		CreditModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.UseMoney(dept, pay);
		}
	}

	@Override
	public int addCredit(Credit credit) {
		CreditModule mmodule = getWrapModule();
		// A 0 here is returned both when no target is set and when the target itself returns 0, so
		// callers cannot tell the two apart.
		return mmodule != null ? mmodule.addCredit(credit) : 0;
	}

	@Override
	public void addOrModifyCredit(Credit credit) {
		CreditModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addOrModifyCredit(credit);
		}
	}

	@Override
	public void clearCredit() {
		CreditModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.clearCredit();
		}
	}

	@Override
	public void delCredit(Credit credit) {
		CreditModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.delCredit(credit);
		}
	}

	@Override
	public int delCredit(String id) {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.delCredit(id) : 0;
	}

	@Override
	public Credit findById(String cid) {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findById(cid) : null;
	}

	@Override
	public Credit findByPhone(String cid) {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByPhone(cid) : null;
	}

	@Override
	public Manager<Credit> getCreditManager() {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCreditManager() : null;
	}

	@Override
	public long getCreditSyncTime() {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCreditSyncTime() : 0;
	}

	@Override
	public Credit getRealCredit(Credit credit) {
		CreditModule mmodule = getWrapModule();
		// Without a target the given credit is not resolved at all and null comes back instead.
		return mmodule != null ? mmodule.getRealCredit(credit) : null;
	}

	@Override
	public int modifyCredit(Credit deptInfo) {
		CreditModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyCredit(deptInfo) : 0;
	}

	@Override
	public void updateCreditInfo(long lastTime, Credit[] dps) {
		CreditModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateCreditInfo(lastTime, dps);
		}
	}

}
