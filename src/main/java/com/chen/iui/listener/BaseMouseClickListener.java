/*
 * Empty implementation of every MouseClickListener callback, so subclasses override only the
 * events they handle, as the frame-dragging listener does with presses.
 */
package com.chen.iui.listener;

public class BaseMouseClickListener implements MouseClickListener {

	private static final String TAG = "BaseMouseClickListener";

	@Override
	public void onClick(CMouseEvent e) {
	}

	@Override
	public void onPresed(CMouseEvent e) {

	}

	@Override
	public void onReleased(CMouseEvent e) {

	}

	@Override
	public void mouseEntered(CMouseEvent e) {

	}

	@Override
	public void mouseExited(CMouseEvent e) {

	}

	@Override
	public void onCancel(CMouseEvent e) {
		
	}

}
