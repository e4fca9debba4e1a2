/*
 * Adapter for several item layouts: maps each data item to a view type and creates a view for that
 * type.
 */
package com.chen.iui.list;

import com.chen.ui.ViewItem;

public interface IMultiAdapter<V extends ViewItem<D>, D>  {

	int getViewTypeCount();

	/**
	 * 新建一个viewItem
	 */
	V newView(int viewType);
		
	int getItemViewType(D data);

}
