package com.chen.ui.list;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chen.iui.list.IListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the data of an Android list or grid and the size every row view gets. Changing the data
 * does not notify: callers call notifyDataSetChanged themselves.
 */
public abstract class BaseListAdapter<D> extends BaseAdapter {
	/**
	 * Size given to each row view; full width and wrapped height until setItemSize.
	 */
	protected final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, -2);
	private final List<D> datas = new ArrayList<D>();

	public abstract void setAdapter(IListAdapter adapter);

	public void setItemSize(int width, int height) {
		lp.width = width;
		lp.height = height;
	}

	public void setDatas(D[] array) {
		datas.clear();
		if (array != null) {
			datas.addAll(Arrays.asList(array));
		}
	}

	public void setDatas(List<D> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
	}

	public void addData(D data) {
		datas.add(data);
	}

	public boolean removeData(D data) {
		return datas.remove(data);
	}

	public void clearData() {
		datas.clear();
	}

	public List<D> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public D getItem(int position) {
		return position >= 0 && position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
