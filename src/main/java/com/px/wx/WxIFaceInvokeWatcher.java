/*
 * Looks up action names in one of two tables, chosen by txt and filled at construction. Names that
 * are not in the table make getAction return null, and notFound is preset to 未知操作.
 */
package com.px.wx;

import com.chen.db.IFaceInvokeWatcher;

import java.util.HashMap;
import java.util.Map;

public class WxIFaceInvokeWatcher extends IFaceInvokeWatcher {
	private static final String TAG = "WxIFaceInvokeWatcher";
	private static final boolean DEBUG = false;

	private final Map<String, String> actionMap = new HashMap<String, String>(512);

	public WxIFaceInvokeWatcher(boolean txt) {
		this.notFound.init("", "未知操作");

		if (txt) {
			PxWxMethodActionMap.addTxtHandler(actionMap);
		} else {
			PxWxMethodActionMap.addPxHandler(actionMap);
		}
	}

	@Override
	protected String getAction(String action) {
		return actionMap.get(action);
	}

}
