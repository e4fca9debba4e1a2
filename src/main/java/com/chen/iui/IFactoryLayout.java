/*
 * Layout whose item views V, each a ViewItem over data D, come from a ViewFactory that can be set.
 */
package com.chen.iui;

import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

public interface IFactoryLayout<V extends ViewItem<D>, D> extends ILayout {

	void setViewFactory(ViewFactory<V> factory);

	ViewFactory<V> getViewFactory();
}
