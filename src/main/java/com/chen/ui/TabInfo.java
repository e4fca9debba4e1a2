/*
 * Pairs a tab's content view, fixed at construction, with its SelectButton, which TabbedPane
 * attaches later through setButton.
 */
package com.chen.ui;

import com.chen.iui.IView;

public class TabInfo {
    private static final String TAG = "TabInfo";
    private final IView view;
    private SelectButton button;

    public TabInfo(IView view) {
        this.view = view;
    }

    public IView getView() {
        return view;
    }

    public SelectButton getButton() {
        return button;
    }

    public void setButton(SelectButton button) {
        this.button = button;
    }
}
