/*
 * Holds a list of plain food entries as FoodArgument objects at index 0. Entries are appended one
 * by one through add, or the whole list is replaced through set or setFoods. getFoods returns the
 * live list, so changes a caller makes to it show up in this object. toString gives only the
 * count.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 菜品列表节点对应参数列表类
 */
public class FoodArrayArgument extends BaseTxtArgument {
    private static final String TAG = FoodArrayArgument.class.getSimpleName();
    /**
     * 普通菜品参数列表
     */
    private ArrayList<FoodArgument> foods;

    /**
     * Starts with an empty list so a food list node that has no entries still reports size 0.
     */
    public FoodArrayArgument() {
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
     * A value that is not an ArrayList throws ClassCastException. Element types are not checked at
     * this point.
     */
    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                foods = (ArrayList<FoodArgument>) value;
                break;
        }
    }

    public ArrayList<FoodArgument> getFoods() {
        return foods;
    }

    public void setFoods(ArrayList<FoodArgument> foods) {
        this.foods = foods;
    }

    /**
     * Casts obj to FoodArgument. A FoodPlusArgument or DicArgument throws here, unless its class
     * extends FoodArgument.
     */
    @Override
    public void add(int rid, TxtArgument obj) {
        switch (rid) {
            case 0:
                foods.add((FoodArgument) obj);
                break;
        }
    }

    /**
     * Five foods print as FoodArrayArgument{foods=[5]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FoodArrayArgument{");
        sb.append("foods=").append("[").append(foods.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
