/*
 * Forwards every WxModule call to a module supplied later through setWrapModule, so the wrapper
 * can be handed out before the real module exists. Until a module is set, void calls do nothing,
 * object getters return null and the int operations return 0. The one wrapped reference is the
 * only state kept.
 */
package com.px.module.wrap;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.easyorder.EasyOrderConfig;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.WxModule;
import com.px.wx.WxSet;

public class WxModuleWrap extends ModuleWrap implements WxModule {
	/**
	 * Stays null until setWrapModule runs; every forwarding method reads it once into a local and
	 * checks it for null.
	 */
	private WxModule wrapModule;
	
	{
		wrapModule = null;
	}
	
	private WxModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		// The cast throws ClassCastException when the given module does not implement WxModule.
		this.wrapModule = (WxModule) wrapModule;
	}

	@Override
	public void clearTimeOutResult() {
		WxModule m = getWrapModule();
		if(m != null)
			m.clearTimeOutResult();
	}

	@Override
	public void clearUser() {
		WxModule m = getWrapModule();
		if(m != null)
			m.clearUser();
	}

	@Override
	public void close() {
		WxModule m = getWrapModule();
		if(m != null)
			m.close();
	}

	@Override
	public EasyOrderConfig getEasyOrderConfig() {
		WxModule m = getWrapModule();
		return m != null? m.getEasyOrderConfig(): null;
	}

	@Override
	public IFaceInvokeWatcher getIFaceInvokeWatcher() {
		WxModule m = getWrapModule();
		return m != null? m.getIFaceInvokeWatcher(): null;
	}

	@Override
	public IFaceInvokeWatcher getThirdIFaceInvokeWatcher() {
		WxModule m = getWrapModule();
		return m != null? m.getThirdIFaceInvokeWatcher(): null;
	}

	@Override
	public WxSet getWxSet() {
		WxModule m = getWrapModule();
		return m != null? m.getWxSet(): null;
	}

	@Override
	public int modifyEasyOrderConfig(EasyOrderConfig easyOrderConfig) {
		WxModule m = getWrapModule();
		return m != null? m.modifyEasyOrderConfig(easyOrderConfig): 0x00;
	}

	@Override
	public void onAllModuleAdded() {}

	@Override
	public void saveSet() {
		WxModule m = getWrapModule();
		if(m != null)
			m.saveSet();
	}

	@Override
	public void setWxSet(WxSet wxSet) {
		WxModule m = getWrapModule();
		if(m != null)
			m.setWxSet(wxSet);
	}

	@Override
	public void start() {
		WxModule m = getWrapModule();
		if(m != null)
			m.start();
	}

	@Override
	public int uploadEasyOrderData() {
		WxModule m = getWrapModule();
		return m != null? m.uploadEasyOrderData(): 0x00;
	}

}
