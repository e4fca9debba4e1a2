/*
 * Scrolls an IScrollLayout a fixed step per wheel event, then refreshes the linked
 * ScrollControlView so its indicator follows the new offset.
 */
package com.px.print.view;

import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IScrollLayout;
import com.px.print.view.model.ScrollControlView;

public class ScrollMouseWhellListener extends MouseWheelListener {
	private final static String TAG = ScrollMouseWhellListener.class
			.getSimpleName();

	private final IScrollLayout scroll;
	private final ScrollControlView scrollControlView;

	public ScrollMouseWhellListener(IScrollLayout scroll,
			ScrollControlView scrollControlView) {
		this.scroll = scroll;
		this.scrollControlView = scrollControlView;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int rotation = e.getWheelRotation();
		// Only the sign of the rotation counts: positive moves the offset by -20, and zero or
		// negative by +20, whatever the number of notches.
		if (rotation > 0) {
			scroll.addYOffByRate(-20);
		} else {
			scroll.addYOffByRate(20);
		}
		scrollControlView.updateScrollControlView();
	}
}
