/*
 * Callbacks from a line view: one for relayout, one passing an item view together with the item
 * view list and data list.
 */
package com.chen.iui.listener;

import com.chen.ui.ViewItem;

import java.util.List;

public interface LineViewListener<V extends ViewItem<D>, D> {

	void onRelayout();
	
	void onMoreViewChange(V item, List<V> list, List<D> datas);
}
