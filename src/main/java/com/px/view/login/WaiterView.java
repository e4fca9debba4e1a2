/*
 * Binds a WaiterData into a list item: the name is colored by selection and the logo button is
 * disabled for the selected waiter. A click hands selection to the data.
 */
package com.px.view.login;

import com.chen.awt.Color;
import com.chen.iui.IImageButton;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ViewItem;
import com.chen.ui.ViewTool;
import com.chen.util.Log;

public class WaiterView implements ViewItem<WaiterData>, ClickListener {
	private final static String TAG = "WaiterView";
	private WaiterData data;
	private IView view;
	private final Color normalColor;
	private final Color selectedColor;

	public WaiterView(Color normalColor, Color selectedColor) {
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	/**
	 * The view must be set before binding, since the name and logo children are looked up in it by
	 * ids 10073 and 10072; missing children are skipped.
	 */
	public void setView(IView view) {
		this.view = view;
	}

	@Override
	public void bindViewData(WaiterData viewData) {
		this.data = viewData;
		if (viewData != null) {
			boolean selected = viewData.isSelected();
			ITextView nameLabel = ViewTool.findTextView(view, 10073);
			if (nameLabel != null) {
				nameLabel.setText(viewData.getName());
				nameLabel.setForeGround(selected ? selectedColor : normalColor);
			}
			IImageButton logo = ViewTool.findImageButton(view, 10072);
			if (logo != null) {
				logo.setEnable(!selected);
			}
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public WaiterData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "onclick %s", view);
		data.onClick();
	}
}
