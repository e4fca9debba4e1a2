/*
 * Combo item group: food ids, count, prices, option and alternative groups.
 */
package com.px.food;

public interface IComboFoodItem {
    public String[] getFoodIds();

    public int getNum();

    public int getPrice();

    public int getVipPrice();

    public int getOption();

    public IComboFoodItem[] getSwitchs();
}
