/*
 * Describes the dialog quick keys with a scope label and a text for each action. Actions 1 and 2
 * match the cancel and confirm values the dispatcher switches on, and any other action is
 * "unknown".
 */
package com.px.view.uis;

import com.px.client.set.QuickKeyPackage;

/**
 * 
 * 描述：弹出窗口 按钮键盘快捷键 CMD_CANCEL = 1;CMD_CONFIRM = 2;
 */

public class DialogQuickKey implements QuickKeyPackage {
	
	public static final int CMD_CANCEL = 1;
	public static final int CMD_CONFIRM = 2;
	@Override
	public String getScope() {
		return "弹出窗口";
	}

	@Override
	public String getDesc(int action) {
		switch (action) {
		case CMD_CANCEL:
			return "\"取消\"按钮";
		case CMD_CONFIRM:
			return "\"确定\"按钮";
		default:
			return "未知";
		}
	}

}
