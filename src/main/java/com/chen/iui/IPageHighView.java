/*
 * Paged view over data D. setDatas loads the list, prePage and nextPage move between pages, and
 * currentBegin, currentEnd, total and hasNext report the position; events go to a
 * PageViewListener.
 */
package com.chen.iui;

import com.chen.ui.PageViewListener;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * PageView
 */
public interface IPageHighView<V extends ViewItem<D>, D> extends IView{
	List<D> getMores();
	void setDatas(List<D> datas);
	int getDataOff();

	void setPageHighViewListener(PageViewListener pageViewListener);
	void setyStart(int yStart );
	void reLayout();
	V getFirstItem();
	boolean hasNext();

	int currentBegin();

	int currentEnd();

	int total();

	void prePage();

	void nextPage();
}
