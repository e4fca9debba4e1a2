/*
 * Supplies the row views for the left printer list: each item is as wide as the list,
 * scaleFont(118) high and has no margins. Each row is a new PrintStateController that gets both
 * the module manager and the main view.
 */
package com.px.print.view;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.px.client.module.PxClientModuleManager;

public class PrintStateViewFactory implements ViewFactory<PrintStateController> {
    private static final String TAG = "PrintStateViewFactory";

    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final PrintStateMainView printStateMainView;


    public PrintStateViewFactory(PxClientModuleManager context,PrintStateMainView printStateMainView) {
        this.context = context;
        this.ui = context.getUiBuilder();
        this.printStateMainView =printStateMainView;
    }

    @Override
    public int getItemWidth(int width, int height) {
	return width;
    }

    @Override
    public int getItemHeight(int width, int height) {
	return ui.scaleFont(118);
    }

    @Override
    public PrintStateController newView() {
	return new PrintStateController(context,printStateMainView);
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
