/*
 * Button entry whose click runs a shared StateRunnable with a fixed action code; only the badge
 * count can change after construction.
 */
package com.px.more.view;

import com.chen.swing.Icon;
import com.chen.util.Log;
import com.chen.util.thread.StateRunnable;

public class ConstButtonData implements ButtonData {

	private static final String TAG = "ConstButtonData";
	
	private final StateRunnable stateRunnable;
	
	private final int action;
	
	private final Icon icon;
	
	private final String name;
	
	/**
	 * Badge count, starting at 0 and updated by ButtonListView when the message count changes.
	 */
	private int msgNum;
	
	private final int id;
	
	public ConstButtonData(StateRunnable stateRunnable, Icon icon, int action, String name, int id) {
		this.stateRunnable = stateRunnable;
		this.icon = icon;
		this.action = action;
		this.name = name;
		this.id = id;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public void onClick() {
		Log.d(TAG, "点击按钮 " + name);
		if(stateRunnable != null) {
			// With a null runnable the click only logs the button name.
			stateRunnable.run(action);
		}
	}

	@Override
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}
	
	@Override
	public int getMsgNum() {
		return msgNum;
	}

	@Override
	public int getId() {
		return id;
	}
}
