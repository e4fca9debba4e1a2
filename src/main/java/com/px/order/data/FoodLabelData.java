/*
 * Describes one food tile on the ordering page. It bundles what the tile shows (name, prices,
 * option marks, sold-out state) with the actions a click on the tile triggers: adding the food or
 * handling a sold-out food, opening dialogs and creating order rows. `FoodPageViewFactory` reads
 * the display fields, and `SingleFoodLabelData` is one implementation of this interface.
 */
package com.px.order.data;

import com.chen.iui.IView;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commission;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;

public interface FoodLabelData {
    boolean isSoldOut();

    String getName();

    String getId();

    String getOption();

    /**
     * In `SingleFoodLabelData` this is the stored remainder minus 100 times the quantity already
     * ordered, so it can go negative.
     */
    int getSoldOutRemain();

    /**
     * In `SingleFoodLabelData` this returns the activity price when an activity detail exists and
     * the base price otherwise; `getOldPrice` always returns the base price.
     */
    int getPrice();

    int getOldPrice();

    int getVipPrice();

    boolean isRealTime();

    boolean isCombo();

    void showFoodSelectView();

    boolean isWeight();

    PxClientModuleManager getContext();

    boolean isRightShowDialogIng();

    void showRightDialog(IView view);

    void onAddSouldOut(boolean message);

    /**
     * Quantities are floats because weighed foods can have fractional amounts.
     */
    float getOrderedFoodNum(String id);

    boolean haveOrdered();

    boolean isCurrentSelected(SingleItem singleItem);

    SingleItem newOrderView();

    void switchToCurrent(SingleItem singleItem);

    void updateTotal();

    void updateNum();

    void delFood(SingleItem singleItem);

    FoodActivityDetail getFoodActivityDetail();

    String getType();

    String getCodeLowerCase();

    void onAddFood(boolean szMessage);

    Object getTag();

    ComboFood getComboFood();

    Commission getCommission();

    Food getFood();

    IOrderView getOrderView();

    void onSoldOutOk();

    void setFoodChangeListener(FoodChangeListener foodChangeListener);

    FoodChangeListener getFoodChangeListener();

    
}
