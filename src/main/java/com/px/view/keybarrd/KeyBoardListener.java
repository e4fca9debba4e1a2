package com.px.view.keybarrd;

/**
 * Notified when the keyboard is hidden by its own hide or confirm key.
 */
public interface KeyBoardListener {
	
	/**
	 * 键盘显示/隐藏发生变化
	 * @param show
	 */
	void onKeyBoardShowChanged(boolean show);
}
