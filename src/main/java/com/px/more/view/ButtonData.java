/*
 * One grid button: its icon, click handler, badge count and id.
 */
package com.px.more.view;

import com.chen.swing.Icon;

public interface ButtonData {
	
	void onClick();
	
	Icon getIcon();
	
	void setMsgNum(int msgNum);
	
	int getMsgNum();
	
	int getId();
	
}
