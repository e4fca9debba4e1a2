/*
 * Factory contract for creating each item view a list displays.
 */
package com.chen.iui.list;

import com.chen.ui.ViewItem;

public interface IListAdapter<V extends ViewItem> {

	/**
	 * 新建一个viewItem
	 */
	V newView();

}
