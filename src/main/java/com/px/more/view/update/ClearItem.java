package com.px.more.view.update;

import com.chen.iui.ICheckBox;

/**
 * One kind of data that can be cleared: its name, its type (bit 1&lt;&lt;type of the clear
 * request) and the check box that shows it once built.
 */
public class ClearItem {
	private final String name;
	private final int type;
	private ICheckBox checkBox;

	public ClearItem(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public ICheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(ICheckBox checkBox) {
		this.checkBox = checkBox;
	}
}
