/*
 * Contract for dialog content: a confirm listener that also exposes its view, a refresh hook and a
 * selection point.
 */
package com.px.order.view.dialog;

import com.chen.iui.IView;
import com.px.view.uis.ConfirmListener;

public interface IDialog extends ConfirmListener {
    IView getView();
    void updateView();
    void setSelect(int beginX, int beginY);
}
