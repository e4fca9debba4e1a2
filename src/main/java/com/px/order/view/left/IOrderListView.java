/*
 * Calls an order list offers its items: table size, order view, memo changes, adding food.
 */
package com.px.order.view.left;

import com.px.order.view.IOrderView;

public interface IOrderListView {

    int getTableSize();

    IOrderView getOrderView();

    void onMemoChanged();

	void addFood(SingleItem singleItem, boolean b);
}
