/*
 * Default SelectItemData: enabled, with no view, no disabled image and an empty state; subclasses
 * override only what differs.
 */
package com.px.view.uis;

import com.chen.iui.CImage;
import com.chen.iui.IView;

public abstract class BaseSelectItemData implements SelectItemData {
	private static final String TAG = "BaseSelectItemData";

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public IView getView() {
		return null;
	}

	@Override
	public CImage getDisableImage() {
		return null;
	}

	@Override
	public String getState() {
		return "";
	}
}
