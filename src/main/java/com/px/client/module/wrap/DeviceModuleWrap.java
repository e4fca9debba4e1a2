/*
 * Hands each DeviceModule call, for the customer display and electronic scales, to a module set
 * through setWrapModule; while that module is null, getters return null, readNum returns false and
 * setters are dropped.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.module.DeviceModule;
import com.px.client.set.ElectronicScalesSet;
import com.px.client.set.ICustomerDisplay;
import com.px.client.set.IElectronicScales;

public class DeviceModuleWrap extends ModuleWrap implements DeviceModule {
	@Override
	public void onAllModuleAdded() {
		
	}
	private DeviceModule wrapModule;
	
	public DeviceModuleWrap() {
		wrapModule = null;
	}
	
	private DeviceModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// A non-DeviceModule argument throws ClassCastException and leaves the old target in
		// place; null clears it.
		this.wrapModule = (DeviceModule)wrapModule;
	}

	@Override
	public ICustomerDisplay getCustomerDisplay() {
		DeviceModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCustomerDisplay() : null;
	}

	@Override
	public ElectronicScalesSet getElectronicScalesSet() {
		DeviceModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getElectronicScalesSet() : null;
	}

	@Override
	public IElectronicScales[] getSupportElectronicScales() {
		DeviceModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getSupportElectronicScales() : null;
	}

	@Override
	public boolean readNum(StringBuilder temp, boolean accurace2) {
		DeviceModule mmodule = getWrapModule();
		// false is the fallback when no target is set, so the result alone does not tell a failed
		// read from a missing module, and the wrap leaves temp as the caller passed it.
		return mmodule != null ? mmodule.readNum(temp, accurace2) : false;
	}

	@Override
	public void setElectronicScalesSet(ElectronicScalesSet ses) {
		DeviceModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setElectronicScalesSet(ses);
	}

	@Override
	public void setElectronicScalesType(int type) {
		DeviceModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setElectronicScalesType(type);
	}

}
