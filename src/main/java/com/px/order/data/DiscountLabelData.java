/*
 * Selectable label for one discount value, shown with a percent sign and applied to a DiscountEdit
 * when clicked.
 */
package com.px.order.data;

import com.chen.iui.IView;
import com.chen.ui.ViewItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class DiscountLabelData extends BaseSelectItemData {
    private static final String TAG = "DiscountLabelData";
    private final DiscountEdit discountEdit;
    private final int discount;
    private final IView view;

    public DiscountLabelData(int discount, DiscountEdit editOrderView) {
        this.discount = discount;
        this.discountEdit = editOrderView;
        // This constructor sets no view, so getView returns null.
        this.view = null;
    }

    public DiscountLabelData(int discount, DiscountEdit editOrderView, IView view) {
        this.discount = discount;
        this.discountEdit = editOrderView;
        this.view = view;
    }

    @Override
    public boolean isSelected() {
        // An entry with discount 0 reports selected whatever the current value. Other entries
        // match on equality, so 90 is selected when the single discount is 90.
        return discount == 0 || discount == discountEdit.getSingleDiscount();
    }

    @Override
    public String getContent() {
        return discount + "%";
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        discountEdit.setSingleDiscount(discount);
    }

    @Override
    public IView getView() {
        return view;
    }
}
