/*
 * Creates table cell controllers for the table grid. Each controller gets the module context plus
 * two shared colors, one for ordinary table names and one for joined-table names. Grid sizing goes
 * to the base factory.
 */
package com.px.table.view.data;

import com.chen.awt.Color;
import com.px.client.module.PxClientModuleManager;
import com.px.table.view.TableController;
import com.px.view.uis.SimpleViewFactory;

public class TableViewFactory extends SimpleViewFactory<TableController> {
    private final static String TAG = "TableViewFactory";

    private final Color nameColor = new Color(0xff444444);
    private final Color joinTableNameColor = new Color(0xfff08914);
    private final PxClientModuleManager context;

    public TableViewFactory(PxClientModuleManager context, int itemWidth, int margin,
                            int xMarin, int yMargin) {
        super(itemWidth, margin, xMarin, yMargin);
        this.context = context;
    }

    @Override
    public TableController newView() {
        return new TableController(context, nameColor, joinTableNameColor);
    }
}
