/*
 * Groups the six kinds of download records (food areas at two levels, foods, stalls, table areas
 * and waiters) into one holder of arrays. Each element type builds its own comma-separated line in
 * makeUpData; this class only stores and returns the arrays, nulls included.
 */
package com.px.libcxtmodule.op.DownLoad;

public class CXTDownLoadArgument {

    private FirstFoodArea[] firstFoodArea;
    private FoodData[] foodData;
    private SecondFoodArea[] secondFoodArea;
    private StallsData[] stallsData;
    private TableArea[] tableArea;
    private Waiter[] waiter;

    public FirstFoodArea[] getFirstFoodArea() {
        return firstFoodArea;
    }

    /**
     * Every setter keeps the caller's array reference rather than a copy, so later changes to that
     * array show through the getters.
     */
    public void setFirstFoodArea(FirstFoodArea[] firstFoodArea) {
        this.firstFoodArea = firstFoodArea;
    }

    public void setFoodData(FoodData[] foodData) {
        this.foodData = foodData;
    }

    public FoodData[] getFoodData() {
        return foodData;
    }

    public void setSecondFoodArea(SecondFoodArea[] secondFoodArea) {
        this.secondFoodArea = secondFoodArea;
    }

    public SecondFoodArea[] getSecondFoodArea() {
        return secondFoodArea;
    }

    public void setStallsData(StallsData[] stallsData) {
        this.stallsData = stallsData;
    }

    public StallsData[] getStallsData() {
        return stallsData;
    }

    public void setTableArea(TableArea[] tableArea) {
        this.tableArea = tableArea;
    }

    public TableArea[] getTableArea() {
        return tableArea;
    }

    public void setWaiter(Waiter[] waiter) {
        this.waiter = waiter;
    }

    public Waiter[] getWaiter() {
        return waiter;
    }
}
