/*
 * Gives list items access to an editor's selection and redraw hooks.
 */
package com.px.order.data;

import java.util.List;

public interface IDicEditView<T> {
    boolean singleSelect();

    void updatePageView();

    void repaint();

    List<T> getSelectedMethods();
}
