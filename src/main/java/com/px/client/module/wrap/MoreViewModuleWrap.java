/*
 * Relays MoreViewModule calls (message lists, unread and message counts, count-change listeners,
 * and the more, update and message views) to a module supplied through setWrapModule. With no
 * module set, getters return null and every other call is ignored.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.ShowCesMsgTask;
import com.px.client.module.MoreViewModule;
import com.px.cloud.db.CesMessage;

import java.util.List;

public class MoreViewModuleWrap extends ModuleWrap implements MoreViewModule {
	@Override
	public void onAllModuleAdded() {
		
	}
	private MoreViewModule wrapModule;
	
	public MoreViewModuleWrap() {
		wrapModule = null;
	}
	
	private MoreViewModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// A module that is not a MoreViewModule makes the cast throw ClassCastException and keeps
		// the old target; null clears it.
		this.wrapModule = (MoreViewModule)wrapModule;
	}

	@Override
	public void addMsgCountChangeListener(MsgCountChangeListener listener) {
		MoreViewModule mmodule = getWrapModule();
		// A listener added while no target is set is dropped, not queued, so it gets no count
		// changes from a target set later and has to be added again after setWrapModule.
		if(mmodule != null) mmodule.addMsgCountChangeListener(listener);
	}

	@Override
	public List getCesMessages() {
		MoreViewModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCesMessages() : null;
	}

	@Override
	public MsgCount getMsgCount() {
		MoreViewModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMsgCount() : null;
	}

	@Override
	public void removeMsgCountChangeListener(MsgCountChangeListener listener) {
		MoreViewModule mmodule = getWrapModule();
		// Removal goes to the current target only, so if the target was replaced after
		// addMsgCountChangeListener, the listener stays registered on the earlier module.
		if(mmodule != null) mmodule.removeMsgCountChangeListener(listener);
	}

	@Override
	public void showCesMessageView(CesMessage message,
			ShowCesMsgTask task) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showCesMessageView(message, task);
	}

	@Override
	public void showMoreView() {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showMoreView();
	}

	@Override
	public void showUpdateView(String version, String content) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showUpdateView(version, content);
	}

	@Override
	public void updateMessages(List<CesMessage> messages) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateMessages(messages);
	}

	@Override
	public void updateMsgCountNum(int num) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateMsgCountNum(num);
	}

	@Override
	public void updateUnreadNum() {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateUnreadNum();
	}


}
