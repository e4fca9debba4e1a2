/*
 * Drives the practice dialog for one combo entry that may be split into two rows with different
 * practices. It starts with the given entry as currentItem. onSplit creates, resizes or removes a
 * second row, nextItem, so the two quantities always add up to the combined total. Confirming
 * stores the practices on the current row, then moves on to nextItem if there is one. Cancelling
 * deletes every row this object tracked and, in edit mode, adds back the snapshot taken at
 * construction.
 */
package com.px.order.view.combo;

import com.px.food.FoodPractice;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;

import java.util.ArrayList;
import java.util.List;

public class FoodPracticeSplit {
    private static final String TAG = "FoodPracticeSplit";
    private final IFoodPracticeSelect foodPracticeSelect;
    private final ComboFoodItemWithNum old;
    private final List<ComboFoodItemWithNum> items;
    private ComboFoodItemWithNum currentItem;
    private ComboFoodItemWithNum nextItem;

    public FoodPracticeSplit(IFoodPracticeSelect foodPracticeSelect, ComboFoodItemWithNum comboNumItem, boolean edit) {
        this.foodPracticeSelect = foodPracticeSelect;
        // In edit mode, a copy is kept so that cancelling can put the entry back as it was.
        this.old = edit ? comboNumItem.copy() : null;
        items = new ArrayList<ComboFoodItemWithNum>();
        items.add(comboNumItem);
        currentItem = comboNumItem;
    }

    public ComboFoodItemWithNum getCurrentItem() {
        return currentItem;
    }

    protected void updateInfo(PracticeSelectView practiceSelectView){
        ComboFoodItemWithNum comboNumItem = getCurrentItem();
        practiceSelectView.setFoodInfo(comboNumItem.getInfo(false, 0), comboNumItem.getNum());
        practiceSelectView.initData(comboNumItem);
    }

    public boolean onClicked(boolean ok, PracticeSelectView practiceSelectView){
        boolean close = false;
        if (ok) {
            FoodPractice[] practices = practiceSelectView.getFoodPractices();
            // Without a chosen practice, a message is shown and the dialog stays open, because the
            // method returns false.
            if(practices == null){
                foodPracticeSelect.getContext().getMainViewModule().showMessage("未选择菜品做法!");
                return close;
            }
            currentItem.setPractices(practices);
            foodPracticeSelect.onItemChanged();
            // If a split row is still pending, the view moves on to it and stays open, so its
            // practices can be chosen next.
            if (nextItem != null) {
                currentItem = nextItem;
                nextItem = null;
                updateInfo(practiceSelectView);
                return close;
            }
        } else {
            // Cancelling removes the entry and any split row through delItems.
            if(old != null)
                foodPracticeSelect.addItem(old);
            foodPracticeSelect.delItems(items);
        }
        close = true;
        return close;
    }

    public boolean onSplit(int foodNum){
        // The total is taken before currentItem changes. Example: current 3, no next, onSplit(1)
        // sets current to 1 and adds a copy of 2 without practices. A later onSplit(3) sees total
        // 3, so it sets current to 3 and removes the copy.
        int num = getMaxNum();
        if(currentItem.getNum() != foodNum){
            currentItem.setNum(foodNum);
            if(num == foodNum){
                if(nextItem != null){
                    foodPracticeSelect.delItem(nextItem);
                    items.remove(nextItem);
                    nextItem = null;
                }
            }else{
                if(nextItem == null){
                    nextItem = currentItem.copy();
                    nextItem.setPractices(null);
                    foodPracticeSelect.addItem(nextItem);
                    items.add(nextItem);
                }
                nextItem.setNum(num - foodNum);
            }
            foodPracticeSelect.onItemChanged();
            return true;
        }
        // Returns false when the quantity did not change, and nothing is touched.
        return false;
    }

    public int getMaxNum() {
        int num = currentItem.getNum();
        return num + (nextItem == null ? 0: nextItem.getNum());
    }
}
