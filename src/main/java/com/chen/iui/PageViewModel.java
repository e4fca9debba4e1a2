/*
 * Indexed data source for paged views, offering lookup, search, size and replacement from arrays
 * or lists.
 */
package com.chen.iui;

import java.util.List;

public interface PageViewModel<D> {
	D get(int index);

	List<D> getDatas();

	void setDatas(D[] datas);

	void setDatas(List<? extends D> datas);

	int indexOf(D d);

	int size();

}
