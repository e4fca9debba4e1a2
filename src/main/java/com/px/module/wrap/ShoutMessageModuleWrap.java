/*
 * Forwards ShoutMessageModule message queries, state changes, billing notices and the open setting
 * to a delegate set through setWrapModule. Without one, getMessageList returns null, the int
 * methods return 0, and onBill and setShoutOpen do nothing.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.module.ShoutMessageModule;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.User;

import java.util.List;

public class ShoutMessageModuleWrap extends ModuleWrap implements ShoutMessageModule {
	private ShoutMessageModule wrapModule = null;

	private ShoutMessageModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * Throws ClassCastException unless the module implements ShoutMessageModule.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = ((ShoutMessageModule) wrapModule);
	}

	public void onAllModuleAdded() {
	}

	public List<ShoutMessage> getMessageList(Session session, String[] queryCondition) {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getMessageList(session, queryCondition);
		}
		return null;
	}

	/**
	 * Returns 0 without a delegate, and a value passed to setShoutOpen before wiring is not kept.
	 */
	public int getShoutOpen() {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getShoutOpen();
		}
		return 0;
	}

	/**
	 * Returns 0 without a delegate; the arguments reach nothing and no message state changes.
	 */
	public int modifyMessageState(long messageId, int messageState, String modifGsonInfo, String operator) {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.modifyMessageState(messageId, messageState, modifGsonInfo, operator);
		}
		return 0;
	}

	public void onBill(Table table, User user) {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.onBill(table, user);
	}

	public void setShoutOpen(int isOpen) {
		ShoutMessageModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setShoutOpen(isOpen);
	}
}
