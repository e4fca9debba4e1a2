/*
 * Forwards device-user lookups, edits and settings to a DevUserModule attached through
 * setWrapModule. Each method reads the target once, and with a target it returns exactly what the
 * target returns. Without a target it returns a neutral fallback: 0 for counts and status codes,
 * null for lookups, lists, sets and managers, and false for isFull. Void calls simply do nothing
 * in that case. Callers therefore have to handle null and 0 results until the target is attached.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.chen.util.StringArrayList;
import com.px.DevSet;
import com.px.Session;
import com.px.db.ListArg;
import com.px.module.DevUserModule;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.List;

public class DevUserModuleWrap extends ModuleWrap implements DevUserModule {

	/**
	 * Delegation target; it stays null until setWrapModule runs.
	 */
	private DevUserModule wrapModule = null;

	private DevUserModule getWrapModule() {
		return this.wrapModule;
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for anything but a DevUserModule; passing null is
		// allowed and clears the target.
		this.wrapModule = (DevUserModule) wrapModule;
	}

	/**
	 * The body is empty, so this notification is not passed to the target.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public int add(DevUser unit) {
		DevUserModule mmodule = getWrapModule();
		// A 0 result looks the same whether the target returned 0 or no target was set.
		return mmodule != null ? mmodule.add(unit) : 0;
	}

	@Override
	public int changeState(long pid, int state) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.changeState(pid, state) : 0;
	}

	@Override
	public DevUser findByDevId(String userid) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByDevId(userid) : null;
	}

	@Override
	public DevUser findById(long pid) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findById(pid) : null;
	}

	@Override
	public DevUser findByName(String devName) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByName(devName) : null;
	}

	@Override
	public DevSet getDevNum() {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDevNum() : null;
	}

	@Override
	public DevSet getDevSet() {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDevSet() : null;
	}

	@Override
	public Manager<DevUser> getDevUserManager() {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDevUserManager() : null;
	}

	@Override
	public DevUser getMainDevUser() {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMainDevUser() : null;
	}

	@Override
	public StringArrayList getMainLogins() {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMainLogins() : null;
	}

	@Override
	public boolean isFull(int type) {
		DevUserModule mmodule = getWrapModule();
		// Returns false without a target, so no device type is reported as full before the module
		// is attached.
		return mmodule != null ? mmodule.isFull(type) : false;
	}

	/**
	 * Both list overloads return null rather than an empty result without a target, so iterating
	 * either result needs a null check first.
	 */
	@Override
	public DevUser[] list(ListArg listArg) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.list(listArg) : null;
	}

	@Override
	public List<DevUser> list() {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.list() : null;
	}

	@Override
	public int modifyDevName(long pid, String newDevName) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyDevName(pid, newDevName) : 0;
	}

	@Override
	public void modifyDevSet(DevSet devSet) {
		DevUserModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.modifyDevSet(devSet);
		}
	}

	@Override
	public void onMainDevUserLogin(User user) {
		DevUserModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.onMainDevUserLogin(user);
		}
	}

	@Override
	public int remove(long pid) {
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.remove(pid) : 0;
	}

	@Override
	public int size() {
		// Returns 0 without a target, which matches the count of an empty collection.
		DevUserModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.size() : 0;
	}

	/**
	 * The session, id and flags pass through as given; without a target nothing is uploaded.
	 */
	@Override
	public void uploadDeviceInfo(Session session, String vccId, boolean isOpenTwoScreen, String isEnableWeight) {
		DevUserModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.uploadDeviceInfo(session, vccId, isOpenTwoScreen, isEnableWeight);
		}
	}

}
