/*
 * Base for clickable buttons built on a frame layout that registers the button as its own mouse
 * listener. Enter, exit, press, release and cancel events set the mouseEnter and mousePressed
 * flags and call onStateChange so subclasses can restyle. A left-button press or release triggers
 * doAction, chosen by pressAction: on press when it is true, otherwise on release.
 */
package com.chen.ui;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

public abstract class BaseButton implements MouseClickListener, IViewGetter {
	@SuppressWarnings("unused")
	private static final String TAG = BaseButton.class.getSimpleName();
	protected final ILayout view;
	protected ClickListener clickListener;
	protected boolean mouseEnter = false;
	protected boolean mousePressed = false;
	/**
	 * False by default, so the action fires on release.
	 */
	private boolean pressAction = false;

	protected BaseButton(UiBuilder ui) {
		view = ui.newFrameLayout();
		view.setMouseClickListener(this);
		// hand cursor
		view.toJPanel().setCursor(12);
	}

	public void setOnClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public IView getView() {
		return view.toJPanel();
	}
	
	public ILayout getLayout(){
		return view;
	}

	@Override
	public void onClick(CMouseEvent e) {

	}

	@Override
	public void onPresed(CMouseEvent e) {
		// left button only
		if (e.getButton() == 1) {
			mousePressed = true;
			onStateChange();
			if (pressAction) {
				doAction();
			}
		}
	}

	@Override
	public void onReleased(CMouseEvent e) {
		// Only a left-button release clears the pressed flag or fires the action.
		if (e.getButton() == 1) {
			mousePressed = false;
			onStateChange();
			if (!pressAction) {
				doAction();
			}
		}
	}

	@Override
	public void onCancel(CMouseEvent e) {
		// A cancelled gesture restores the unpressed look without calling doAction.
		mousePressed = false;
		onStateChange();
	}

	@Override
	public void mouseEntered(CMouseEvent e) {
		mouseEnter = true;
		onStateChange();
	}

	@Override
	public void mouseExited(CMouseEvent e) {
		mouseEnter = false;
		onStateChange();
	}
	
	protected void onStateChange() {
	}

	protected abstract void doAction();
	
	@Override
	public IView getIView() {
		return view.toJPanel();
	}
	
	public void setPressAction(boolean pressAction) {
		this.pressAction = pressAction;
	}
}
