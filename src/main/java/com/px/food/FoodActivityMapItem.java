/*
 * Pairs one activity with one of its details so the food-id index can hold both. checkValid is
 * true only when both the activity and the detail are valid at the given time.
 */
package com.px.food;

public class FoodActivityMapItem {
    private static final String TAG = "FoodActivityMapItem";

    private final FoodActivity foodActivity;
    private final FoodActivityDetail detail;

    public FoodActivityMapItem(FoodActivity foodActivity, FoodActivityDetail detail) {
        this.foodActivity = foodActivity;
        this.detail = detail;

    }

    public FoodActivity getFoodActivity() {
        return foodActivity;
    }

    public FoodActivityDetail getDetail() {
        return detail;
    }

    public boolean checkValid(long time) {
        return foodActivity.checkValid(time) && detail.checkValid(time);
    }
}
