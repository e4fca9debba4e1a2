/*
 * Single-method callback contract for click events, given the clicked view.
 */
package com.chen.iui.listener;

import com.chen.iui.IView;

public interface ClickListener {

	/**
	 * 单击View的回调
	 */
	void onClick(IView v);

}
