/*
 * Keeps the time-based activity detail on every food and combo up to date on a background thread.
 * subRun loops until the task is stopped: it asks FoodActivityManager how long to wait from now,
 * sleeps that long, then calls updateFoodActivityInfo. That method lists all foods and combos and
 * holds the manager's read lock while it resolves each item's detail for the current time. It
 * counts how many items changed and reports the total to the event module. It can also be called
 * directly with triggerEvent false to refresh without raising an event.
 */
package com.px.food;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.module.PxModuleManager;

/**
 * 自动更新时段菜
 */
public class AutoUpdateFoodActivity extends BaseRunTask {
    private static final String TAG = "AutoUpdateFoodActivity";
    /**
     * Used only to reach the event module when a change count is reported.
     */
    private final PxModuleManager context;
    private final FoodManager foodManager;
    private final ComboFoodManager comboFoodManager;
    private final FoodActivityManager foodActivityManager;

    public AutoUpdateFoodActivity(PxModuleManager context, FoodManager foodManager, ComboFoodManager comboFoodManager, FoodActivityManager foodActivityManager) {
        this.context = context;
        this.foodManager = foodManager;
        this.comboFoodManager = comboFoodManager;
        this.foodActivityManager = foodActivityManager;
    }

    @Override
    public void subRun() {
        // The stop flag is checked once per round, before the sleep, so a stop request takes
        // effect only after the current sleep and update finish.
        while (!this.stoped) {
            long now = TimeTool.currentTimeMillis();
            long sleepTime = foodActivityManager.getMinSleepTime(now);
            Log.d(TAG, "foodActivity sleepTime = %d", sleepTime);
            IOTool.safeSleep(sleepTime);
            // The thread always passes true, so every change it detects is broadcast.
            updateFoodActivityInfo(true);
        }
    }

    /**
     * Walks the array from last to first and skips null slots. Detail objects are compared by
     * reference, so a new object with equal content still counts as a change. The looked-up detail
     * is stored either way, and can be null.
     */
    private int getFoodChangeCount(long now, Food[] foods) {
        int foodChangeCount = 0;
        if (foods != null) {
            Food food;
            FoodActivityDetail foodActivityDetail;
            for (int i = foods.length - 1; i >= 0; i--) {
                food = foods[i];
                if (food != null) {
                    // Plain foods are looked up with the flag false; combos use true.
                    foodActivityDetail = foodActivityManager.getFoodActivityDetail(now, food.getId(), false);
                    if (food.getFoodActivityDetail() != foodActivityDetail) {
                        foodChangeCount++;
                    }
                    food.setFoodActivityDetail(foodActivityDetail);
                }
            }
        }
        return foodChangeCount;
    }

    private int getComboFoodChangeCount(long now, ComboFood[] comboFoods) {
        int comboFoodChangeCount = 0;
        if (comboFoods != null) {
            FoodActivityDetail foodActivityDetail;
            ComboFood comboFood;
            for (int i = comboFoods.length - 1; i >= 0; i--) {
                comboFood = comboFoods[i];
                if (comboFood != null) {
                    foodActivityDetail = foodActivityManager.getFoodActivityDetail(now, comboFood.getId(), true);
                    if (comboFood.getFoodActivityDetail() != foodActivityDetail) {
                        comboFoodChangeCount++;
                    }
                    comboFood.setFoodActivityDetail(foodActivityDetail);
                }
            }
        }
        return comboFoodChangeCount;
    }

    public void updateFoodActivityInfo(boolean triggerEvent) {
        int foodRefreshCount = 0;
        Food[] foods = foodManager.listAll();
        ComboFood[] comboFoods = comboFoodManager.listAll();
        // One timestamp serves both passes, so foods and combos are resolved against the same
        // instant.
        long now = TimeTool.currentTimeMillis();
        // If either list is null, nothing is refreshed, the count stays 0 and no event fires.
        if (foods != null && comboFoods != null) {
            // The read lock is held across both passes so they see one manager state. The finally
            // block releases it even if a lookup or setter throws.
            foodActivityManager.lockRead();
            try {
                foodRefreshCount += getFoodChangeCount(now, foods);
                foodRefreshCount += getComboFoodChangeCount(now, comboFoods);
            } finally {
                foodActivityManager.unLockRead();
            }
        }
        // For example, two foods and one combo with new details give foodActivityChanged(3).
        if (foodRefreshCount > 0 && triggerEvent) {
            context.getEventModule().foodActivityChanged(foodRefreshCount);
        }
    }

    @Override
    public String getThreadName() {
        return "时段菜监控线程";
    }

}
