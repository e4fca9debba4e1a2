/*
 * Supplies the content, enable and selection state, disabled image, optional custom view and click
 * handling that SelectItemView reads when it binds an item.
 */
package com.px.view.uis;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.ui.ViewItem;

public interface SelectItemData {

	CImage getDisableImage();

	String getContent();

	boolean isSelected();

	boolean isEnable();

	void onClicked(ViewItem<SelectItemData> viewItem);

	String getState();

	IView getView();

}
