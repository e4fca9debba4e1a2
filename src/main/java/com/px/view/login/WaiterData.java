/*
 * Pairs a user with the auto-lock controller; a click makes this object the selected user, and
 * selection is checked by identity.
 */
package com.px.view.login;

import com.px.user.User;

public class WaiterData {
	private final static String TAG = "WaiterData";
	private final User user;
	private final AutoLockLoginController controller;

	public WaiterData(User user, AutoLockLoginController controller) {
		this.user = user;
		this.controller = controller;
	}

	public String getName() {
		return user.getName();
	}

	public void onClick() {
		controller.setSelectedUser(this);
	}

	public boolean isSelected() {
		return this==controller.getSelectedUser();
	}
	
}
