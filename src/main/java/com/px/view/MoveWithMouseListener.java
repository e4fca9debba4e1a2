/*
 * Lets the user drag a floating element over the base frame and toggles an on-screen keyboard by
 * click. A press records the pointer, and each drag adds the movement to the shared LayoutParams
 * margins and lays the base out again. showIng mirrors whether the keyboard is shown, so the show
 * methods act only on real changes.
 */
package com.px.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;
import com.px.view.keybarrd.KeyBoard;
import com.px.view.keybarrd.KeyBoardListener;

public class MoveWithMouseListener implements MouseMoveListener,
		MouseClickListener, KeyBoardListener {
	private static final String TAG = "MoveWithMouseListener";
	private final IFrameLayout base;
	private final LayoutParams layoutParams;
	private final KeyBoard keyBoard;
	private int lastX = -1;
	private int lastY = -1;
	private boolean showIng = false;
	private final IImageButton keyBoardIcon;

	public MoveWithMouseListener(final IFrameLayout base,
			final LayoutParams layoutParams, final KeyBoard keyBoard,
			final IImageButton keyBoardIcon) {
		this.base = base;
		this.layoutParams = layoutParams;
		this.keyBoard = keyBoard;
		// Starts hidden so the keyboard matches the initial false showIng.
		keyBoard.setShow(false);
		this.keyBoardIcon = keyBoardIcon;
	}

	public void mouseMoved(CMouseEvent e) {
	}

	public void mouseDragged(CMouseEvent e) {
		final int x = e.getX();
		final int y = e.getY();
		int ox = x - lastX;
		int oy = y - lastY;
		// Margins are clamped to between -35 and the base size minus 15; with base width 400, a
		// leftMargin of 380 dragged by +20 becomes 385.
		layoutParams.leftMargin = Math.min(
				Math.max(layoutParams.leftMargin + ox, -35),
				base.getWidth() - 15);
		layoutParams.topMargin = Math.min(
				Math.max(layoutParams.topMargin + oy, -35),
				base.getHeight() - 15);
		base.updateLayout(e.getSource());
		lastX = x;
		lastY = y;
	}

	public void onClick(CMouseEvent e) {
		showIng = !showIng;
		keyBoard.setShow(showIng);
		// On click the icon's enabled state follows the keyboard; the other show methods leave the
		// icon as it is.
		keyBoardIcon.setEnable(showIng);
	}

	public void onPresed(CMouseEvent e) {
		lastX = e.getX();
		lastY = e.getY();
	}

	public void onReleased(CMouseEvent e) {
	}

	public void showKeyBoard(boolean show) {
		if (showIng != show) {
			showIng = show;
			keyBoard.setShow(showIng);
		}
	}

	public void updateShowKeyBoard(boolean show) {
		if (showIng != show) {
			showIng = show;
			keyBoard.setShow(showIng);
		}
	}

	public void showKeyBoardUnConditon(boolean show) {
		// Sets the keyboard directly without updating showIng, so later toggles start from the
		// unchanged flag.
		keyBoard.setShow(show);
	}

	public void mouseEntered(CMouseEvent e) {
	}

	public void mouseExited(CMouseEvent e) {
	}

	/**
	 * 键盘显示状态同步，防止键盘重复被显示或被关闭
	 */
	public void onKeyBoardShowChanged(boolean showIng) {
		this.showIng = showIng;
	}

	public void onCancel(CMouseEvent e) {
	}
}
