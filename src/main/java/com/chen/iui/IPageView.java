/*
 * Paged, factory-built layout whose data live in a PageViewModel that can be replaced. It exposes
 * the current page and the page count, views per page and per line, the current offset, the view
 * data and visitCurrenPageView, which takes a DataVisit over item views.
 */
package com.chen.iui;

import com.chen.awt.Dimension;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewItem;

import java.util.List;

public interface IPageView<V extends ViewItem<D>, D> extends IFactoryLayout<V, D> {
	void setAlwaysEnd(boolean alwaysEnd);

	void setAutoFull(boolean autoFull);

	int getViewPrePage();

	void setPageViewListener(PageViewListener pageViewListener);

	/**
	 * setDatas has three overloads: a list of any subtype of D, or an array or list together with
	 * a showDatas flag.
	 */
	void setDatas(List<? extends D> datas);

	void setDatas(D[] datas, boolean showDatas);

	void setDatas(List<D> datas, boolean showDatas);

	void nextPage();

	void prePage();

	List<D> getViewDatas();

	boolean isShow(D src);

	void setViewCenter(boolean viewCenter);

	int getCurrentPage();

	int getPageCount();

	void visitCurrenPageView(DataVisit<V> visitor);

	V getFistItemView();


	int getItemCount();

	int getViewPerLine();

	PageViewModel<D> getModel();

	void setModel(PageViewModel<D> model);

	int getCurrentOff();

	void setCurrentOff(int off);

	boolean showView(D data);

	void setMinSize(Dimension dimension);
}
