/*
 * Turns dialog quick keys from the given list into onAction(false) for cancel or onAction(true)
 * for confirm, and consumes the key event. Events with an id other than 401, and any key within
 * 300 ms of construction, are ignored.
 */
package com.px.view.uis;

import com.chen.awt.event.KeyEvent;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.set.QuickKey;
import com.px.ui.BaseKeyEventDispatcher;

import java.util.List;

/**
 * 
 * 描述：弹出框键盘事件 快捷键 取消、确定
 */
public class ConfirmViewKeyEventDispatcher extends BaseKeyEventDispatcher {
	private static final String TAG = "ConfirmViewKeyEventDispatcher";
	private final ConfirmActionListener view;

	/*** 创建时间，创建后300毫秒内的按键忽略 **/
	private final long startTime;
	public ConfirmViewKeyEventDispatcher(List<QuickKey> keys, ConfirmActionListener view) {
		super("Dialog");
		this.view = view;
		// The 300 ms window counts from construction; ConfirmDialogView builds its dispatcher
		// once, so showing the dialog again does not restart the window.
		this.startTime = TimeTool.localTime();
		addKeyMap(keys);
	}

	@Override
	protected void onKeyEvent(int action, KeyEvent e) {
		if (e.getID() != 401) {
			return;
		}
		long diff = TimeTool.localTime()-startTime;
		if(diff<300) {
			Log.d(TAG, "dioag diff time = %d skip", diff);
			return;
		}
		switch (action) {
		case DialogQuickKey.CMD_CANCEL:
			Log.d(TAG, "键盘快捷键 取消");
			view.onAction(false);
			e.consume();
			break;
		case DialogQuickKey.CMD_CONFIRM:
			Log.d(TAG, "键盘快捷键 确定");
			view.onAction(true);
			e.consume();
			break;
		default:
		}

	}

}
