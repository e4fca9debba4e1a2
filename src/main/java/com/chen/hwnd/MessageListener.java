/*
 * Callback receiving each window message dispatched by Hwnd.onRecieveMessage.
 */
package com.chen.hwnd;

public interface MessageListener {
	public void onRecieveMessage(int hwnd, int message, int wParam, int lParam);
}
