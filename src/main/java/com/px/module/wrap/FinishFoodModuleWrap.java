/*
 * Passes the two FinishFoodModule calls to a delegate set through setWrapModule. Without a
 * delegate, findFinishFoodItem returns null and genQuickFinishId returns 0, so a caller cannot
 * tell a missing delegate from a real id of 0.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.FinishFoodModule;
import com.px.order.FinishFoodItemPackage;

public class FinishFoodModuleWrap extends ModuleWrap implements FinishFoodModule {
	private FinishFoodModule wrapModule = null;
	
	private FinishFoodModule getWrapModule() {
		return this.wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (FinishFoodModule) wrapModule;
	}
	public void onAllModuleAdded() {
	}
	public FinishFoodItemPackage findFinishFoodItem(int quickFinishId) {
		FinishFoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.findFinishFoodItem(quickFinishId) : null);
	}
	public int genQuickFinishId() {
		FinishFoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.genQuickFinishId() : 0);
	}
}
