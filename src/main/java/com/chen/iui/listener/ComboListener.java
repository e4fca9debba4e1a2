/*
 * Carries no arguments, so a listener has to ask the control for its new selection.
 */
package com.chen.iui.listener;

public interface ComboListener {

	/**
	 * 当选择项改变会调用
	 */
	void onSelectChange();
	
}
