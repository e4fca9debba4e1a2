/*
 * Passes the auto-lock, lock and login show calls to a LoginViewModule set through setWrapModule;
 * while none is set each call silently does nothing, and an argument of another module type makes
 * setWrapModule throw ClassCastException.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.module.LoginViewModule;

public class LoginViewModuleWrap extends ModuleWrap implements LoginViewModule {
	@Override
	public void onAllModuleAdded() {
		
	}
	private LoginViewModule wrapModule;
	
	public LoginViewModuleWrap() {
		wrapModule = null;
	}
	
	private LoginViewModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (LoginViewModule)wrapModule;
	}

	@Override
	public void showAutoLockView() {
		LoginViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showAutoLockView();
	}

	@Override
	public void showLockView() {
		LoginViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showLockView();
	}

	@Override
	public void showLoginView() {
		LoginViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showLoginView();
	}

}
