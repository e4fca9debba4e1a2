/*
 * Paged line view over data D with a data offset, a y start, relayout, access to the first item
 * and getMores, and a LineViewListener.
 */
package com.chen.iui;

import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewItem;

import java.util.List;

public interface IPageLineView<V extends ViewItem<D>, D> extends IView {
	int getDataOff() ;

	void setDatas(List<D> datas);

	void setLineViewListener(
			LineViewListener<V, D> lineViewListener);

	void setyStart(int yStart );

	void reLayout();

	V getFirstItem();

	List<D> getMores();
}
