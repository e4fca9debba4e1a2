/*
 * Wraps one order row as a toggle item that edits its wait flag. The flag is copied from the
 * `SingleItem` at construction and toggled only locally by clicks. It reaches the row only when
 * `bindData` runs. A parent view, when given, is told which index changed.
 */
package com.px.order.data;

import com.chen.ui.ViewItem;
import com.px.order.view.dialog.android.AndroidWaitFoodView;
import com.px.order.view.left.SingleItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class SingleItemLabelData extends BaseSelectItemData {
    private static final String TAG = "SingleItemLabelData";
    private final SingleItem singleItem;
    private boolean wait;
    private AndroidWaitFoodView parentView;
    /**
     * Stays 0 when the one-argument constructor is used, and `parentView` is then null, so no
     * parent update happens.
     */
    private int index=0;

    public SingleItemLabelData(SingleItem singleItem) {
        this.singleItem = singleItem;
        wait = singleItem.isWait();
    }

    public SingleItemLabelData(SingleItem singleItem, int index, AndroidWaitFoodView parentView) {
        this.singleItem = singleItem;
        wait =singleItem.isWait();
        this.index = index;
        this.parentView = parentView;
    }

    @Override
    public boolean isSelected() {
        return wait;
    }

    @Override
    public String getContent() {
        return singleItem.getFoodLabelData().getName();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        // Toggles only the local copy; the `SingleItem` is unchanged until `bindData` runs.
        wait = !wait;
        item.bindViewData(this);
        if(parentView!=null)
        parentView.updateCheck(index);
    }

    /**
     * Calls `waitFood` only when the local flag differs from the item's current state, so calling
     * this again after the item has caught up does nothing.
     */
    public void bindData() {
        if(wait!=singleItem.isWait())
        singleItem.waitFood();
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }
}
