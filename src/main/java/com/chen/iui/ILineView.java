/*
 * Factory-built layout of line items over data D. setDatas takes the list plus a separate first
 * element, and the layout exposes its first item and a getMores list.
 */
package com.chen.iui;

import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewItem;

import java.util.List;

public interface ILineView<V extends ViewItem<D>, D> extends
		IFactoryLayout<V, D> {
	void setyStart(int yStart);
	void setDatas(List<D> datas, D firstData);
	void setLineViewListener(LineViewListener<V, D> lineViewListener);
	void reLayout();
	V getFirstItem();
	List<D> getMores();
}
