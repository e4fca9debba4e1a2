/*
 * Read-only view of a combo food: its identity, names, prices, display and state codes, and the
 * item groups from getItems.
 */
package com.px.food;

public interface IComboFood {
    public String getId();

    public String getName();

    public String getCode();

    public int getPrice();

    public int getVipPrice();

    public int getImg();

    public int getState();

    public int getRecommend();

    public int getType();

    public String getMemo();

    public int getSpicy();

    public String getEnName();

    public int getPriority();

    public IComboFoodItem[] getItems();
}
