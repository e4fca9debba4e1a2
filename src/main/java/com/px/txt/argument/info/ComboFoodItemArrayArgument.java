/*
 * Holds the dishes of one category within a combo as a list of ComboFoodItemArgument, the one list
 * class here whose elements are not DicArgument. Index 0 reaches the list through get, set and
 * add, and getItems and setItems reach it by name. Entries collect by repeated add calls into the
 * list the constructor creates. toString shows only the count.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 套餐某个品类数组参数对应类
 *
 * @description:套餐某个品类数组参数对应类
 */
public class ComboFoodItemArrayArgument extends BaseTxtArgument {
    private static final String TAG = ComboFoodItemArrayArgument.class.getSimpleName();

    /**
     * 某个品类的菜品数组
     */
    private ArrayList<ComboFoodItemArgument> items;

    /**
     * The list starts empty, so a combo category with no items still yields size 0 rather than
     * null.
     */
    public ComboFoodItemArrayArgument() {
        items = new ArrayList<>();
    }

    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return items;
        }
        return null;
    }

    /**
     * The generic cast is unchecked: a list of another element type passes here and fails later,
     * when an element is read as ComboFoodItemArgument.
     */
    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                items = (ArrayList<ComboFoodItemArgument>) value;
                break;
        }
    }

    public ArrayList<ComboFoodItemArgument> getItems() {
        return items;
    }

    public void setItems(ArrayList<ComboFoodItemArgument> items) {
        this.items = items;
    }

    /**
     * obj must be a ComboFoodItemArgument. A DicArgument passed here throws ClassCastException
     * even though sibling list classes accept it.
     */
    @Override
    public void add(int rid, TxtArgument obj) {
        switch (rid) {
            case 0:
                items.add((ComboFoodItemArgument) obj);
                break;
        }
    }

    /**
     * Two items print as ComboFoodItemArrayArgument{items=[2]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ComboFoodItemArrayArgument{");
        sb.append("items=").append("[").append(items.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
