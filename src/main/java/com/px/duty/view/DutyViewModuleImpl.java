/*
 * Duty UI module. init keeps the module manager, and each show* method creates a fresh view and
 * installs it as the main view's right-hand view. init must run before any show* call, since those
 * methods use the stored context. destroy, setWrapModule and onAllModuleAdded do nothing.
 */
package com.px.duty.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientDutyModule;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.PrintModuleMainView;
import com.px.vip.view.VipMainView;

/**
 * 交班模块
 */
public class DutyViewModuleImpl implements ClientDutyModule{
	private static final String TAG = "DutyViewModuleImpl";
	
	private PxClientModuleManager context;
	
	@Override
	public int init(ModuleManager mm) {
		// Throws ClassCastException if the manager is not a PxClientModuleManager.
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Duty";
	}

	@Override
	public String getName() {
		return "交班界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public void showSwitchDutyView() {
		// A new DutyMainView is built on every call, so its constructor and READER defaults run
		// again.
		context.getMainViewModule().setRightView(new DutyMainView(context));
	}

	@Override
	public void showPrintView() {
		context.getMainViewModule().setRightView(new PrintModuleMainView(context, 0));
	}
	
	@Override
	public void showVipView(long waitTime, final SimplePreCheckTask sct) {
		VipMainView vipView = new VipMainView(context, sct);
		// waitTime is handed to setRightView unchanged.
		context.getMainViewModule().setRightView(vipView, waitTime);
	}
}
