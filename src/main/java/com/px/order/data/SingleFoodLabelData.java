/*
 * Adapts a single, non-combo `Food` to the `FoodLabelData` contract. Its getters pass through to
 * the food and prefer activity prices when an activity detail exists. Adding a food follows one of
 * three paths. A temporary commodity opens temporary-food input. A food that needs choices or
 * values opens an input dialog. Any other food adds a new `SingleLeftItem` to the order view
 * directly.
 */
package com.px.order.data;

import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commission;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.view.IOrderView;
import com.px.order.view.dialog.FoodInfoInputView;
import com.px.order.view.dialog.IDialog;
import com.px.order.view.dialog.android.AndroidFoodInfoInputView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.order.view.soldout.SouldOutFoodDialog;
import com.px.view.uis.ConfirmDialogView;

public class SingleFoodLabelData extends BaseFoodLabelData {
    private final static String TAG = "SingleFoodLabelData";

    private final Food food;

    public SingleFoodLabelData(PxClientModuleManager context, Food food, IOrderView orderView) {
        super(context, orderView);
        this.food = food;
    }

    @Override
    public Food getFood() {
        return food;
    }

    @Override
    public String getId() {
        return food.getId();
    }

    @Override
    public String getName() {
        return food.getName();
    }

    /**
     * Later checks overwrite earlier ones: the activity mark beats the weight mark, which beats
     * the commission mark. The real-time mark is appended to the result, so a weighed real-time
     * food gives "称时".
     */
    @Override
    public String getOption() {
        String option = null;
        if(food.getCommission()!=null){
             option = "提";

        }
        if(food.isWeight()){
             option = "称";
        }
        if(food.getFoodActivityDetail()!=null){
             option = "特";
        }
        if(food.isRealTime()){
            if(option==null){
                option = "时";
            }else option+="时";
        }
        return option;
    }
    @Override
    public int getPrice() {
        FoodActivityDetail detail = food.getFoodActivityDetail();
        return detail == null ? food.getPrice() : detail.getPrice();
    }

    @Override
    public int getOldPrice() {
        return food.getPrice();
    }

    @Override
    public int getVipPrice() {
        FoodActivityDetail detail = food.getFoodActivityDetail();
        return detail == null ? food.getVipPrice() : detail.getVipPrice();
    }

    @Override
    public boolean isRealTime() {
        return food.isRealTime();
    }

    @Override
    public boolean isCombo() {
        // This class never represents a combo, so `getComboFood` returns null to match.
        return false;
    }

    @Override
    public Commission getCommission() {
        return food.getCommission();
    }

    @Override
    public SingleItem newOrderView() {
        return new SingleLeftItem(this);
    }

    @Override
    public void updateTotal() {
        orderView.updateTotal();
    }

    @Override
    public FoodActivityDetail getFoodActivityDetail() {
        return food.getFoodActivityDetail();
    }

    @Override
    public String getType() {
        return food.getFoodType();
    }

    @Override
    public String getCodeLowerCase() {
        return food.getCodeLowerCase();
    }

    @Override
    public Object getTag() {
        return food.getTag();
    }

    @Override
    public ComboFood getComboFood() {
        return null;
    }

    @Override
    public PxClientModuleManager getContext() {
        return context;
    }

    @Override
    public boolean isSoldOut() {
        // Only the state value 1 counts as sold out; every other value counts as available.
        return food.getSoldOutState() == 1;
    }

    @Override
    public boolean isWeight() {
        return food.isWeight();
    }

    /**
     * The already-ordered quantity is multiplied by 100 and cut to an int before subtracting.
     * Example: a remainder of 500 with 2.5 ordered gives 500 - 250 = 250.
     */
    @Override
    public int getSoldOutRemain() {
        float num = orderView.getFoodNum(food.getId());
        return food.getSoldOutRemain() - (int) (100 * num);
    }

    /**
     * Picks the desktop or Android input view, then shows it in a confirm dialog titled by that
     * view and labelled with the food name.
     */
    private void showInputCommisiongView() {
        IDialog editView;
        int height;
        String title;
        if (!context.getUiBuilder().isAndroid()) {
            FoodInfoInputView inputView = new FoodInfoInputView(this, orderView);
            editView = inputView;
            height = inputView.getDialogHeight();
            title = inputView.getDialogTitle();
        } else {
            AndroidFoodInfoInputView inputView = new AndroidFoodInfoInputView(this, orderView);
            editView = inputView;
            height = inputView.getDialogHeight();
            title = inputView.getDialogTitle();
        }

        ConfirmDialogView dialog = new ConfirmDialogView(getContext().getMainViewModule(), title, editView.getView()).setScalexMargin(40);
        // When the dialog ends, focus returns to the order view's search field.
        dialog.setEndTask(new Runnable() {
            @Override
            public void run() {
                orderView.focusSearch();
            }
        });
        dialog.show(getContext().getUiBuilder().scaleFont(600), height, editView, getName());
        // Called after `show`, so the input view fills its fields once it is on screen.
        editView.updateView();
        // For real-time foods, the formatted price text starts out selected, so typing replaces
        // it.
        if (food.isRealTime()) {
            editView.setSelect(0, NumTool.intToFloat2(getPrice()).length());
        }
    }

    private boolean needShowInput() {
        // `&&` binds tighter than `||`, so the commission check applies only when snack mode is
        // off. Any multi-practice, multi-specification, weighed or real-time food needs input
        // whatever the setting.
        return food.isHaveMultyPractice() || food.isHaveMultySpecification() || isWeight() || isRealTime() || !getContext().getClientSetModule().getRSet().isSnack()&&getCommission()!=null;
    }

    @Override
    public void onAddFood(boolean updateView) {
        // Temporary commodities skip `needShowInput` and `endAddFood`. When `updateView` is false
        // they add nothing at all.
        if (food.getCommodity().isTemp()) {
            if (updateView) orderView.inputTempFood();
        } else {
            // Without `updateView` the dialog is never shown, so even foods that need input are
            // added straight away.
            if (updateView&&needShowInput()) {
                showInputCommisiongView();
            } else orderView.addFood(newOrderView(), updateView);
            // `endAddFood` runs after both the dialog path and the direct-add path, but only when
            // `updateView` is true.
            if (updateView) endAddFood();
        }
    }

    @Override
    public void onAddSouldOut(boolean updateView) {
        // Always opens the sold-out dialog and ignores `updateView`.
        new SouldOutFoodDialog(this).show();
    }

    @Override
    public String getUnit() {
        return context.getClientFoodModule().getUnit(food.getUnit());
    }

    @Override
    public IOrderView getOrderView() {
        return orderView;
    }

}
