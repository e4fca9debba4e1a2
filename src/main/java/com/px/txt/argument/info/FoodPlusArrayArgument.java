/*
 * Holds a list of weighed food entries as FoodPlusArgument objects at index 0. Its layout matches
 * the plain food list class, but the element type differs. add appends to the list the constructor
 * creates, and set or setFoods replace that list. toString reports only the size.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 称重菜品列表节点对应参数列表类
 */
public class FoodPlusArrayArgument extends BaseTxtArgument {
    private static final String TAG = FoodPlusArrayArgument.class.getSimpleName();
    /**
     * 称重菜品参数列表
     */
    private ArrayList<FoodPlusArgument> foods;

    /**
     * The list starts empty, so add and toString work before any list is assigned.
     */
    public FoodPlusArrayArgument() {
        foods = new ArrayList<>();
    }

    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return foods;
        }
        return null;
    }

    /**
     * The generic cast is unchecked. A list with other element types is accepted and fails only
     * when an element is read as FoodPlusArgument.
     */
    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                foods = (ArrayList<FoodPlusArgument>) value;
                break;
        }
    }

    public ArrayList<FoodPlusArgument> getFoods() {
        return foods;
    }

    public void setFoods(ArrayList<FoodPlusArgument> foods) {
        this.foods = foods;
    }

    /**
     * Casts obj to FoodPlusArgument, and a plain FoodArgument throws unless it is that subtype.
     * Indices other than 0 do nothing.
     */
    @Override
    public void add(int rid, TxtArgument obj) {
        switch (rid) {
            case 0:
                foods.add((FoodPlusArgument) obj);
                break;
        }
    }

    /**
     * Prints the count only, for example FoodPlusArrayArgument{foods=[2]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FoodPlusArrayArgument{");
        sb.append("foods=").append("[").append(foods.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
