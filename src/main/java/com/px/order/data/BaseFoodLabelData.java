/*
 * Shared base for food label data: it keeps the context and the order view and forwards selection,
 * deletion, dialog and ordered-count calls to that view. It also holds one optional
 * FoodChangeListener, which updateNum notifies. endAddFood runs updateNum and then clears the
 * view's filter, so a subclass that overrides updateNum changes what endAddFood does as well.
 */
package com.px.order.data;

import com.chen.iui.IView;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;

public abstract class BaseFoodLabelData implements FoodLabelData {
    private static final String TAG = "BaseFoodLabelData";

    /**
     * Holds at most one listener: setting a new one replaces the old one, and null turns
     * notification off.
     */
    private FoodChangeListener listener;

    protected final IOrderView orderView;
    protected final PxClientModuleManager context;

    public BaseFoodLabelData(PxClientModuleManager context, IOrderView orderView) {
        this.orderView = orderView;
        this.context = context;
    }

    @Override
    public void switchToCurrent(SingleItem item) {
        orderView.switchCurrentItem(item);
    }

    @Override
    public boolean haveOrdered() {
        return orderView.haveOrdered(isCombo(), getId());
    }

    @Override
    public void delFood(SingleItem view) {
        orderView.delFood(view);
    }

    @Override
    public boolean isCurrentSelected(SingleItem singleItem) {
        return orderView.isCurrentSelected(singleItem);
    }

    @Override
    public FoodChangeListener getFoodChangeListener() {
        return listener;
    }

    @Override
    public void setFoodChangeListener(FoodChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateNum() {
        if (listener != null) {
            listener.foodInfoChanged(this);
        }
    }

    /**
     * The sold-out hooks do nothing here; subclasses may override them.
     */
    @Override
    public void onAddSouldOut(boolean updateView) {
    }

    @Override
    public void onSoldOutOk() {

    }

    public void endAddFood() {
        updateNum();
        orderView.clearFilter();
    }

    /**
     * Returns an empty unit unless a subclass overrides it.
     */
    public String getUnit() {
        return "";
    }

    @Override
    public void showFoodSelectView() {
        orderView.showFoodSelectView();
    }

    @Override
    public void showRightDialog(IView view) {
        orderView.showRightDialog(view);
    }

    @Override
    public float getOrderedFoodNum(String id) {
        return orderView.getFoodNum(id);
    }

    @Override
    public boolean isRightShowDialogIng() {
        return orderView.isRightShowDialogIng();
    }
}
