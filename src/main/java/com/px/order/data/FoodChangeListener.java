/*
 * Callback through which label data reports changes to its food's info.
 */
package com.px.order.data;

public interface FoodChangeListener {
    /**
     * 菜品信息发生了变化
     */
    void foodInfoChanged(FoodLabelData data);
}
