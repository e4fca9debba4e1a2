/*
 * Shows the login, lock and auto-lock screens on the main view using the module manager stored by
 * init, so init must run before any show method.
 */
package com.px.view.login;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.module.LoginViewModule;
import com.px.client.module.PxClientModuleManager;

public class LoginViewModuleImpl implements LoginViewModule, Runnable {
	private final static String TAG = "LoginViewModuleImpl";
	private PxClientModuleManager context;

	@Override
	public int init(ModuleManager mm) {
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "LoginView";
	}

	@Override
	public String getName() {
		return "登录界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void showLoginView() {
		// On the UI thread the login controller is shown directly; from any other thread run is
		// queued with invokeLater.
		if (this.context.getUiBuilder().isUiThread()) {
			run();
		} else {
			this.context.getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public void showLockView() {
		this.context.getMainViewModule().show(new LockController(context));
	}

	@Override
	public void run() {
		this.context.getMainViewModule().show(new LoginController(context));
	}

	public PxClientModuleManager getContext() {
		return context;
	}

    @Override
    public void showAutoLockView() {
        // Unlike the other two screens, the auto-lock screen is set as the full view rather than
        // shown.
        this.context.getMainViewModule().setFullView(new AutoLockLoginController(context));
    }

}
