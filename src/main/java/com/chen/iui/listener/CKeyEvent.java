package com.chen.iui.listener;

import com.chen.iui.IView;

/**
 * 按键事件, keyCode是Android的键码
 */
public class CKeyEvent {
	private final IView source;
	private final int scanCode;
	private final long when;
	private final int modifiers;
	private final int keyCode;

	public CKeyEvent(IView source, int scanCode, long when, int modifiers, int keyCode) {
		this.source = source;
		this.scanCode = scanCode;
		this.when = when;
		this.modifiers = modifiers;
		this.keyCode = keyCode;
	}

	public IView getSource() {
		return source;
	}

	public int getScanCode() {
		return scanCode;
	}

	public long getWhen() {
		return when;
	}

	public int getModifiers() {
		return modifiers;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
