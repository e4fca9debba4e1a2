package com.px.view.uis;

/**
 * The name and password of the user who granted a permission upgrade, kept so the upgrade can be
 * asked for again before each later request.
 */
public class UpgradePermissionInfo {
	private final String name;
	private final String pwd;

	public UpgradePermissionInfo(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}
}
