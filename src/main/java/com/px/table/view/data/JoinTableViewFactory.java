/*
 * Supplies fixed-size item views for the join-table list, passing grid sizing to the base factory.
 * Each view gets the shared edit button and name color. Item height follows the edit button's
 * state at the moment of the call, so toggling edit mode changes the layout height.
 */
package com.px.table.view.data;

import com.chen.awt.Color;
import com.chen.iui.UiBuilder;
import com.chen.ui.SelectButton;
import com.px.client.module.PxClientModuleManager;
import com.px.table.view.JoinTableController;
import com.px.view.uis.SimpleViewFactory;

public class JoinTableViewFactory extends SimpleViewFactory<JoinTableController> {
    private final static String TAG = "JoinTableViewFactory";

    private final Color nameColor = new Color(0xfff08914);
    private final PxClientModuleManager context;
    private final UiBuilder uiBuilder;
    private final SelectButton editButton;

    public JoinTableViewFactory(PxClientModuleManager context, int itemWidth, int margin,
                                int xMarin, int yMargin, SelectButton editButton) {
        super(itemWidth, margin, xMarin, yMargin);
        this.context = context;
        this.uiBuilder = context.getUiBuilder();
        this.editButton = editButton;
    }

    @Override
    public int getItemHeight(int pageW, int pageH) {
        // For example, the base height is 210 while editing and 180 otherwise, then scaled by the
        // UI font scale.
        return uiBuilder.scaleFont(editButton.isSelected() ? 210 : 180);
    }

    @Override
    public JoinTableController newView() {
        return new JoinTableController(context, nameColor, editButton);
    }
}
