/*
 * Grid form of the list view contract, adding column count and width, horizontal spacing,
 * background color, a page listener and showView for a data item.
 */
package com.chen.iui.list;

import com.chen.ui.PageViewListener;
import com.chen.ui.ViewItem;

public interface IGridView<V extends ViewItem<D>, D> extends IListView<V, D> {

	void setBackGroundColor(int val);

	boolean showView(D data);
	
	
	void setNumColumns(int numColumns);

	void setColumnWidth(int columnWidth);
	
	void setHorizontalSpacing(int interval);

	
	void setPageViewListener(PageViewListener pageViewListener);

}
