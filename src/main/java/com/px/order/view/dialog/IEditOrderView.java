/*
 * Contract for an order-item editor. It exposes the editor's view, its quantity and quantity
 * input, the selected methods, discount state and amount, the discount and gift reasons, and a
 * reason check.
 */
package com.px.order.view.dialog;

import com.chen.iui.IView;
import com.chen.ui.ValidateInput;
import com.px.client.db.IDic;

import java.util.List;

public interface IEditOrderView {
    IView getView();

    boolean isDiscount();

    String getSingleDiscountReason();

    int getSingleDiscount();

    float getNum();

    List<IDic> getSelectedMethods();

    ValidateInput getNumInput();

    String getMethod();

    String checkReasonValid();

    String getSingleGiftReason();
}
