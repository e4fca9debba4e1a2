/*
 * Forwards every RuntimeModule call to a delegate supplied through setWrapModule, so other code
 * can hold this object before the real runtime module exists. Each method reads the delegate once.
 * When no delegate is set, queries answer null, 0 or false and commands are dropped silently.
 * Until setWrapModule runs, those defaults cannot be told apart from genuine results.
 */
package com.px.module.wrap;

import com.chen.iui.UiBuilder;
import com.chen.module.ModuleWrap;
import com.chen.util.thread.RunTask;
import com.px.db.CloudNetInfo;
import com.px.module.RuntimeModule;

public class RuntimeModuleWrap extends ModuleWrap implements RuntimeModule {
	/**
	 * Null until setWrapModule is called; every forwarding method checks it before use.
	 */
	private RuntimeModule wrapModule = null;

	private RuntimeModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * The cast throws ClassCastException if the given module does not implement RuntimeModule, and
	 * the previous delegate then stays in place; passing null returns the wrapper to its default
	 * answers.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = ((RuntimeModule) wrapModule);
	}

	public void onAllModuleAdded() {
	}

	public void addTimeTask(Runnable timeTask) {
		// Reading the field once into a local keeps the null check and the call on the same
		// reference even if setWrapModule swaps the delegate in between; every method below
		// follows this pattern.
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.addTimeTask(timeTask);
	}

	/**
	 * Without a delegate no thread is started and null comes back, so callers must check the
	 * result before joining or interrupting it.
	 */
	public Thread excute(RunTask task) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.excute(task);
		}
		return null;
	}

	public String getBuildTime() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getBuildTime();
		}
		return null;
	}

	public CloudNetInfo getCloudNetInfo() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getCloudNetInfo();
		}
		return null;
	}

	public String getLogPath() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getLogPath();
		}
		return null;
	}

	public String getPatchVersion() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getPatchVersion();
		}
		return null;
	}

	public String getProgramType() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getProgramType();
		}
		return null;
	}

	/**
	 * A 0 here means there is no delegate, not a start at the epoch; getStartTime below uses the
	 * same default.
	 */
	public long getServerStartTime() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getServerStartTime();
		}
		return 0;
	}

	public long getStartTime() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getStartTime();
		}
		return 0;
	}

	public UiBuilder getUiBuilder() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getUiBuilder();
		}
		return null;
	}

	public String getVersion() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getVersion();
		}
		return null;
	}

	public boolean isAndroid() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isAndroid();
		}
		return false;
	}

	public boolean isDiskFull() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isDiskFull();
		}
		return false;
	}

	/**
	 * Without a delegate, isNeedExit, isQuited and isRestart all read false. The matching setters
	 * below are discarded, so a flag set before wiring is lost.
	 */
	public boolean isNeedExit() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isNeedExit();
		}
		return false;
	}

	public boolean isQuited() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isQuited();
		}
		return false;
	}

	public boolean isRestart() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isRestart();
		}
		return false;
	}

	public void runDemo() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.runDemo();
	}

	public void setDiskFull(boolean diskFull) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setDiskFull(diskFull);
	}

	public void setNeedExit(boolean needExit) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setNeedExit(needExit);
	}

	public void setPatchVersion(String patchVersion) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setPatchVersion(patchVersion);
	}

	public void setQuited(boolean quited, String quitReason) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setQuited(quited, quitReason);
	}

	public void setRestart(boolean restart) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setRestart(restart);
	}

	public void stopAllThread() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.stopAllThread();
	}
}
