package com.px.more.view;

import com.chen.iui.IFrameLayout;

/**
 * A page on MoreMainView's stack. onClose runs when the page is popped.
 */
public interface BottomView {

	String getTitle();
	
	/**
	 * 在给定的底部布局容器上创建新的布局
	 * @param bottom
	 */
	void showOn(IFrameLayout bottom);
	
	/**
	 * 关闭
	 * 当界面被关闭时做一些事情
	 */
	void onClose();
}
