/*
 * Wraps one food-type dictionary entry as an item in a selectable list bound to `FoodTypeView`.
 * The selection state is not stored here: it is the view's current dictionary entry.
 */
package com.px.order.data;

import com.chen.ui.ViewItem;
import com.px.client.db.IDic;
import com.px.order.view.right.FoodTypeView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class FoodTypeData extends BaseSelectItemData {
    private static final String TAG = "FoodTypeData";
    private final IDic dic;

    private final FoodTypeView foodTypeView;

    public FoodTypeData(IDic dic, FoodTypeView foodTypeView) {
        this.dic = dic;
        this.foodTypeView = foodTypeView;
    }

    public IDic getDic() {
        return dic;
    }

    public FoodTypeView getFoodTypeView() {
        return foodTypeView;
    }

    public String getId() {
        return dic.getId();
    }

    @Override
    public String getContent() {
        return dic.getContent();
    }

    @Override
    public boolean isSelected() {
        // Compares references, so the item counts as selected only if the view holds this same
        // `IDic` object, not merely an equal one.
        return dic == foodTypeView.getCurrentDic();
    }

    /**
     * Changes the type first, then hides and refreshes the more-types view so it shows the new
     * current entry.
     */
    public void selected() {
        foodTypeView.changeType(dic);
        foodTypeView.hideMoreTypeView();
        foodTypeView.updateMoreView();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        // A click on the type that is already current does nothing.
        if (!isSelected()) {
            selected();
        }
    }
}
