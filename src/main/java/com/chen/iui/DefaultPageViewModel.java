/*
 * Keeps page data in a single ArrayList. getDatas returns that same list, so edits made through it
 * change the model directly.
 */
package com.chen.iui;

import java.util.ArrayList;
import java.util.List;

public class DefaultPageViewModel<D> implements PageViewModel<D> {
	private final List<D> viewDatas;

	public DefaultPageViewModel() {
		// 512 is only the initial capacity, and the list grows past it.
		this.viewDatas = new ArrayList<>(512);
	}

	@Override
	public int size() {
		return viewDatas.size();
	}

	@Override
	public D get(int index) {
		return viewDatas.get(index);
	}

	@Override
	public int indexOf(D data) {
		return viewDatas.indexOf(data);
	}

	@Override
	public List<D> getDatas() {
		return viewDatas;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setDatas(D[] datas) {
		// A null argument leaves the current data untouched, while an empty array clears it.
		if (datas != null) {
			viewDatas.clear();
			for (int i = 0; i < datas.length; i++) {
				viewDatas.add(datas[i]);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setDatas(List<? extends D> datas) {
		if (datas != null) {
			viewDatas.clear();
			viewDatas.addAll(datas);
		}
	}
}
