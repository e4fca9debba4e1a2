/*
 * Builds order rows as full-width items with a fixed height and no margins. Every row shares the
 * `UiBuilder` and the join-table flag.
 */
package com.px.order.data;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.px.order.view.left.OrderLabelView;

public class OrderListViewFactory implements ViewFactory<OrderLabelView> {
    private static final String TAG = "OrderListViewFactory";
    private final UiBuilder ui;
    private final boolean joinTable;

    public OrderListViewFactory(UiBuilder ui, boolean joinTable) {
        this.ui = ui;
        this.joinTable = joinTable;
    }

    @Override
    public int getItemWidth(int width, int height) {
        return width;
    }

    @Override
    public int getItemHeight(int width, int height) {
        // The row height ignores the available space and is always 64 after font scaling.
        return ui.scaleFont(64);
    }

    @Override
    public OrderLabelView newView() {
        // Every row receives the same `joinTable` flag that was fixed when the factory was built.
        return new OrderLabelView(ui, joinTable);
    }

    @Override
    public int getXMargin(int width) {
        return 0;
    }

    @Override
    public int getYMargin(int height) {
        return 0;
    }
}
