/*
 * Turns mouse-wheel motion into paging on an IPageView, one page per event; a null page view makes
 * events do nothing.
 */
package com.chen.iui.listener;

import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IPageView;

public class PageMouseWhellListener extends MouseWheelListener {

	private static final String TAG = "PageMouseWhellListener";

	private final IPageView<?, ?> pageView;

	public PageMouseWhellListener(IPageView<?, ?> pageView) {
		this.pageView = pageView;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (pageView != null) {
			// Positive rotation goes to the next page; zero or negative rotation goes to the
			// previous page.
			if (e.getWheelRotation() > 0) {
				pageView.nextPage();
			} else {
				pageView.prePage();
			}
		}
	}

}
