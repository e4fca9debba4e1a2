/*
 * Turns loader status calls into compare(code, value) calls on the supplied comparator, using it
 * as a message channel whose return value is ignored. Each operation has its own one-character
 * code, and show, hide and exit send a null value.
 */
package com.px.serve;

import java.util.Comparator;

public class LoaderAction {
	private static final String TAG = "LoaderAction";

	private static final String SET_STATE = "1";
	private static final String SET_VERSION = "2";
	private static final String SET_VTIME = "3";
	private static final String VIEW_SHOW = "4";
	private static final String VIEW_HIDE = "5";

	private static final String SET_CLIENT_COUNT = "6";
	private static final String CMD_QUIT = "7";

	private final Comparator<Object> cmp;

	public LoaderAction(Comparator<Object> cmp) {
		this.cmp = cmp;
	}

	/**
	 * Synchronized so calls from several threads reach the comparator one at a time; a null
	 * comparator makes every call a no-op.
	 */
	private synchronized void doAction(String action, String value) {
		if (cmp != null) {
			cmp.compare(action, value);
		}
	}

	public void setState(String state) {
		doAction(SET_STATE, state);
	}

	public void setVersion(String version) {
		doAction(SET_VERSION, version);
	}

	public void setBuildTime(String buildTime) {
		doAction(SET_VTIME, buildTime);
	}

	public void showView() {
		doAction(VIEW_SHOW, null);
	}

	public void hideView() {
		doAction(VIEW_HIDE, null);
	}

	public void exit() {
		doAction(CMD_QUIT, null);
	}

	public void setClientCount(int sessionCount) {
		doAction(SET_CLIENT_COUNT, String.valueOf(sessionCount));
	}
}
