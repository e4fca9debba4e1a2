/*
 * Contract for a list of data items of type D, each shown through a ViewItem V from an adapter. It
 * covers replacing, adding, removing and clearing data, lookups by position, spacing, selection
 * and change notifications.
 */
package com.chen.iui.list;

import com.chen.iui.IView;
import com.chen.ui.ViewItem;

import java.util.List;

public interface IListView<V extends ViewItem<D>, D> extends IView {

	void setDatas(D datas[]);

	void setDatas(List<D> datas);

	List<D> getDatas();
	
	void setAdapter(IListAdapter<V> adapter);

	boolean removeData(D data);

	void addData(D data);

	void setVerticalSpacing(int pad);

	void setSelection(int position);

	int getCount();

	D getItem(int position);

	V getViewItem(int position);

	void notifyDataSetChanged();

	void notifyDataSetInvalidated();

	void clearData();

	V getFistItemView();


}
