package com.px.more.view.device;

import com.px.user.DevUser;

/**
 * Row data for one bound device; currentDevUser marks the device this client is logged in on.
 */
public class DeviceItemData {
	private DevUser devUser;
	private boolean currentDevUser = false;

	public DevUser getDevUser() {
		return devUser;
	}

	public void setDevUser(DevUser devUser) {
		this.devUser = devUser;
	}

	public boolean isCurrentDevUser() {
		return currentDevUser;
	}

	public void setCurrentDevUser(boolean currentDevUser) {
		this.currentDevUser = currentDevUser;
	}
}
