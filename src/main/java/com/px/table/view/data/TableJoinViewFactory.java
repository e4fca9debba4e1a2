/*
 * Creates name-label views for the join-table grid. Each label shares the factory's UI builder and
 * name color, and the base factory handles sizing.
 */
package com.px.table.view.data;

import com.chen.awt.Color;
import com.chen.iui.UiBuilder;
import com.px.table.view.TableJoinLabelView;
import com.px.view.uis.SimpleViewFactory;

public class TableJoinViewFactory extends SimpleViewFactory<TableJoinLabelView> {
    private final static String TAG = "TableJoinViewFactory";

    /**
     * One Color instance is shared by every label this factory creates.
     */
    private final Color nameColor = new Color(0xff444444);
    private final UiBuilder uiBuilder;

    public TableJoinViewFactory(UiBuilder uiBuilder, int itemWidth, int margin,
                                int xMarin, int yMargin) {
        super(itemWidth, margin, xMarin, yMargin);
        this.uiBuilder = uiBuilder;
    }

    @Override
    public TableJoinLabelView newView() {
        return new TableJoinLabelView(uiBuilder, nameColor);
    }
}
