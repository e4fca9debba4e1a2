/*
 * Lets the user drag a view inside a frame layout by rewriting its LayoutParams margins. A press
 * records the pointer position. Each drag adds the horizontal delta to leftMargin and subtracts
 * the vertical delta from bottomMargin. It then asks the base layout to relayout the dragged
 * source.
 */
package com.px.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;

public class YMoveWithMouseListener implements MouseMoveListener,MouseClickListener {
	private static final String TAG = "YMoveWithMouseListener";
	private final IFrameLayout base;
	private final LayoutParams layoutParams;
	private int lastX = -1;
	private int lastY = -1;

	public YMoveWithMouseListener(IFrameLayout base, LayoutParams layoutParams) {
		super();
		this.base = base;
		this.layoutParams = layoutParams;
	}

	@Override
	public void mouseMoved(CMouseEvent event) {

	}

	@Override
	public void mouseDragged(CMouseEvent event) {
		int x = event.getX();
		int y = event.getY();

		int distanceX = x - lastX;
		int distanceY = y - lastY;

		// Both margins are clamped so the view stays partly reachable. For example, leftMargin 100
		// dragged by -200 becomes -35, and it never exceeds the base width minus 15. bottomMargin
		// likewise ranges from 15 minus the view height to the base height minus 15.
		layoutParams.leftMargin = Math.min(
				Math.max(layoutParams.leftMargin+distanceX, -35),
				base.getWidth()-15);
		layoutParams.bottomMargin = Math.min(
				Math.max(layoutParams.bottomMargin-distanceY, 15-layoutParams.height),
				base.getHeight()-15);

		base.updateLayout(event.getSource());
		lastX = x;
		lastY = y;
	}

	@Override
	public void onClick(CMouseEvent event) {

	}

	@Override
	public void onCancel(CMouseEvent event) {

	}

	@Override
	public void onPresed(CMouseEvent event) {
		lastX = event.getX();
		lastY = event.getY();
	}

	@Override
	public void onReleased(CMouseEvent event) {

	}

	@Override
	public void mouseEntered(CMouseEvent event) {
	}

	@Override
	public void mouseExited(CMouseEvent event) {
	}

}
