/*
 * Drags a frame with the mouse: a press records the pointer position, and each drag moves the
 * frame by the pointer's offset from the last recorded position.
 */
package com.chen.iui.listener;

import com.chen.iui.IFrame;

public class MoveFrameWithMouseListener extends BaseMouseClickListener implements
		MouseMoveListener {

	private static final String TAG = "MoveFrameWithMouseListener";

	private final IFrame base;
	private int lastX = -1, lastY = -1;

	public MoveFrameWithMouseListener(IFrame base) {
		this.base = base;
	}

	@Override
	public void mouseMoved(CMouseEvent e) {
	}

	@Override
	public void mouseDragged(CMouseEvent e) {
		int csX = e.getX();
		int csY = e.getY();
		// Example: pressed at (10, 10) and dragged to (15, 12), the frame moves by (5, 2).
		int gapX = csX - lastX;
		int gapY = csY - lastY;
		int toX = base.getX() + gapX;
		int toY = base.getY() + gapY;
		base.setLocation(toX, toY);
		// Storing the new position makes each following drag move only by its own increment.
		lastX = csX;
		lastY = csY;
	}

	@Override
	public void onPresed(CMouseEvent e) {
		lastX = e.getX();
		lastY = e.getY();
	}

}
