/*
 * Holds one order's dishes in a list and a separate stack, plus three money figures and a method
 * string. Callers set the money figures and the method string directly. Quantity is the only
 * derived value; it is summed from the list on each call, and the money fields are never computed
 * from the dishes.
 */
package com.px.client.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class OrderFoodInfo {
    private static final String TAG = "OrderFoodInfo";

    /**
     * Returned live by getFoods, so callers change the order by editing this list in place.
     */
    private final List<IScreenSingleOrderItem> foods;
    private double needMoney;
    private double discountMoney;
    private double realMoney;
    private String allMethod;

    private Stack<IScreenSingleOrderItem> foodStack;

    public OrderFoodInfo() {
        super();
        foods = new ArrayList<>();
        foodStack = new Stack<>();
    }

    public List<IScreenSingleOrderItem> getFoods() {
        return foods;
    }

    /**
     * Sums each item's quantity on every call; an empty list gives 0, and items of 1.5 and 2 give
     * 3.5.
     */
    public double getNum() {
        double num = 0;
        for (int i = foods.size() - 1; i >= 0; i--) {
            num += foods.get(i).getNum();
        }
        return num;
    }

    public double getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(double needMoney) {
        this.needMoney = needMoney;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public Stack<IScreenSingleOrderItem> getFoodStack() {
        return foodStack;
    }

    public void setFoodStack(Stack<IScreenSingleOrderItem> foodStack) {
        this.foodStack = foodStack;
    }

    /**
     * Stack.peek throws EmptyStackException when the stack is empty, so something must be pushed
     * before this is called.
     */
    public IScreenSingleOrderItem getPeekFood() {
        IScreenSingleOrderItem lastFood = foodStack.peek();
        if (lastFood == null) {
            lastFood = null;
        }
        return lastFood;
    }

    public String getAllMethod() {
        return allMethod;
    }

    public void setAllMethod(String allMethod) {
        this.allMethod = allMethod;
    }
}
