/*
 * Holds the two messages that checkFoodOk returns when a combo group is incomplete.
 */
package com.px.order.view.combo;

public class ComboConstValue {
    private static final String TAG = "ComboConstValue";
    /**
     * 套餐内存在未选择菜品
     */
    public static final String FOOD_NO_SELECTED = "套餐内存在未选择菜品！";
    public static final String PRACTICE_NO_SELETED = "请为已选菜品选择做法！";

}
