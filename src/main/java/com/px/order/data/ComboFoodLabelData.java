/*
 * Label data for one combo on the ordering screen, reading names, ids, prices and activity from
 * the wrapped ComboFood. Combos here are never real-time, weighed or sold out, and they have no
 * commission and no single Food. For price type 2 the shown price is derived from the cheapest way
 * to fill the combo, computed once from client food prices and cached in minPrice. Adding puts a
 * new ComboLeftItem on the order view, and updateNum refreshes the foods view instead of notifying
 * the base class listener.
 */
package com.px.order.data;

import com.px.client.module.PxClientModuleManager;
import com.px.db.Commission;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.view.IOrderView;
import com.px.order.view.left.ComboLeftItem;
import com.px.order.view.left.SingleItem;

import java.util.Arrays;

public class ComboFoodLabelData extends BaseFoodLabelData {
    private static final String TAG = "ComboFoodLabelData";
    private final ComboFood comboFood;
    /**
     * -1 means not yet computed. Once set it is never recomputed, so later changes to the combo's
     * items or food prices do not show up.
     */
    private long minPrice = -1;

    public ComboFoodLabelData(PxClientModuleManager context, ComboFood clientFood, IOrderView orderView) {
        super(context, orderView);
        this.comboFood = clientFood;
    }

    @Override
    public String getName() {
        return comboFood.getName();
    }

    @Override
    public String getId() {
        return comboFood.getId();
    }

    @Override
    public String getOption() {
        FoodActivityDetail detail = comboFood.getFoodActivityDetail();
        // A combo with activity detail gets the special combo label, otherwise the plain one.
        return detail != null ? "特套" : "套";
    }

    @Override
    public int getPrice() {
        int price = comboFood.getRealPrice();
        // For price type 2 the result is minPrice / 100 minus the real price, floored at 0. For
        // example, minPrice 250000 and real price 1500 give 2500 − 1500 = 1000. Other types return
        // the real price unchanged.
        if (comboFood.getPriceType() == 2) {
            if (minPrice == -1) {
                minPrice = getComboMinPrice(comboFood);
            }
            price = Math.max(0, (int) (minPrice / 100) - price);
        }
        return price;
    }

    @Override
    public int getOldPrice() {
        return comboFood.getPrice();
    }

    @Override
    public int getVipPrice() {
        return comboFood.getRealVipPrice();
    }

    @Override
    public Commission getCommission() {
        return null;
    }

    @Override
    public boolean isRealTime() {
        return false;
    }

    @Override
    public boolean isCombo() {
        return true;
    }

    @Override
    public SingleItem newOrderView() {
        return new ComboLeftItem(this);
    }

    @Override
    public void updateTotal() {
        orderView.updateTotal();
    }

    @Override
    public FoodActivityDetail getFoodActivityDetail() {
        return comboFood.getFoodActivityDetail();
    }

    @Override
    public String getType() {
        return comboFood.getFoodType();
    }

    @Override
    public String getCodeLowerCase() {
        return comboFood.getCode().toLowerCase();
    }

    @Override
    public Object getTag() {
        return comboFood.getTag();
    }

    @Override
    public ComboFood getComboFood() {
        return comboFood;
    }

    @Override
    public PxClientModuleManager getContext() {
        return context;
    }

    @Override
    public boolean isSoldOut() {
        return false;
    }

    @Override
    public boolean isWeight() {
        return false;
    }

    @Override
    public int getSoldOutRemain() {
        return -1;
    }

    @Override
    public Food getFood() {
        return null;
    }

    @Override
    public void onAddFood(boolean updateView) {
        // A new ComboLeftItem is created on each call. With updateView false, the filter and the
        // foods view are left as they are.
        orderView.addFood(new ComboLeftItem(this), updateView);
        if (updateView) {
            orderView.clearFilter();
            orderView.updateFoodsView();
        }
    }

    @Override
    public void updateNum() {
        // Replaces the base class listener notification; only the order view's foods view is
        // refreshed.
        orderView.updateFoodsView();
    }

    /**
     * Null items count as 0. Otherwise the item's money is computed from the client food whose id
     * matches the item's food info.
     */
    private long getItemMoney(ComboFoodItem item) {
        return item == null ? 0 : item.getItemMoney(context.getClientFoodModule().getFood(item.getFoodInfo().getId()));
    }

    /**
     * Returns the first non-null switch with the lowest money, so ties keep the earlier one; an
     * array holding only nulls gives null.
     */
    private ComboFoodItem findMinMoneyItem(ComboFoodItem[] switchs) {
        ComboFoodItem minItem = null;
        long minMoney = 0;
        for (int i = 0; i < switchs.length; i++) {
            ComboFoodItem item = switchs[i];
            if (item != null) {
                long money = getItemMoney(item);
                if (minItem == null || money < minMoney) {
                    minItem = item;
                    minMoney = money;
                }
            }
        }
        return minItem;
    }

    /**
     * Sums the cheapest way to fill the combo. Types 2 and below add the money of each non-null
     * item. Other types look only at items with switches. If such an item is multi or its num is
     * under 101, the cheapest switch's money is scaled by num / 100. Otherwise switches are used
     * in ascending money order, one full switch per 100 of num and a fraction for the rest.
     */
    private long getComboMinPrice(ComboFood comboFood) {
        long price = 0;
        ComboFoodItem[] items = comboFood.getItems();
        boolean simple = comboFood.getType() <= 2;
        for (int i = 0; i < items.length; i++) {
            ComboFoodItem item = items[i];
            if (item != null) {
                if (simple) {
                    price += getItemMoney(item);
                } else {
                    ComboFoodItem[] switchs = item.getSwitchs();
                    if (switchs != null && switchs.length > 0) {
                        boolean multi = item.isMulti();
                        if (multi || item.getNum() < 101) {
                            ComboFoodItem minMoneyItem = findMinMoneyItem(switchs);
                            if (minMoneyItem != null) {
                                price += getItemMoney(minMoneyItem) * item.getNum() / 100;
                            }
                        } else {
                            // num is in hundredths; take the cheapest switches first
                            long[] prices = new long[switchs.length];
                            for (int j = 0; j < prices.length; j++) {
                                // Null switches count as 0 here, so they sort first.
                                prices[j] = getItemMoney(switchs[j]);
                            }
                            Arrays.sort(prices);
                            int num = item.getNum();
                            // With num 250 and prices 300, 500, 800, this adds 300, then 500, then
                            // 800 × 50 / 100 = 400, for 1200. The loop also stops when the
                            // switches run out.
                            for (int off = 0; num > 0 && off < prices.length; off++, num -= 100) {
                                if (num >= 100) {
                                    price += prices[off];
                                } else {
                                    price += prices[off] * num / 100;
                                }
                            }
                        }
                    }
                }
            }
        }
        return price;
    }

    @Override
    public IOrderView getOrderView() {
        return orderView;
    }
}
