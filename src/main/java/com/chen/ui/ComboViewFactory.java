/*
 * Creates item views for a combo, supplies each data item's text and is told when a view is
 * selected or unselected.
 */
package com.chen.ui;

public interface ComboViewFactory<V extends ViewItem<D>, D> {
	public V newView();

	public String getText(D data);

	public void itemSelected(V vv);

	public void itemUnSelected(V vv);

}
