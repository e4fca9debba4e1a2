/*
 * Wraps a vertical line layout built from the given UiBuilder and hands it out as a panel view;
 * nothing is added to it here.
 */
package com.px.more.view.set.print.edit;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public class PrintModelDataView {
    private final static String TAG = "PrintModelDataView";

    private final ILayout layout;

    public PrintModelDataView(UiBuilder ui) {
        layout = ui.newVerticalLineLayout();
    }

    public IView getView() {
        return layout.toJPanel();
    }

}
