/*
 * A view bound to one data value that returns both.
 */
package com.chen.ui;

import com.chen.iui.IView;

public interface ViewItem<D> {
    void bindViewData(final D data);

    IView getView();
    D getViewData();
}
