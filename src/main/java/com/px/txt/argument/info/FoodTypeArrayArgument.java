/*
 * Holds a restaurant's food categories as DicArgument entries under index 0. The constructor
 * creates an empty list, add grows it entry by entry, and set or setDics swap the whole list.
 * getDics returns the live list rather than a copy. toString shows only how many categories are
 * held.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 菜品品类列表节点对应参数列表类
 */
public class FoodTypeArrayArgument extends BaseTxtArgument {
    private static final String TAG = FoodTypeArrayArgument.class.getSimpleName();

    /**
     * 某个餐厅所有菜品品类参数列表
     */
    private ArrayList<DicArgument> dics;

    /**
     * An empty starting list means a restaurant with no categories reports dics=[0] rather than
     * failing.
     */
    public FoodTypeArrayArgument() {
        dics = new ArrayList<>();
    }

    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return dics;
        }
        return null;
    }

    /**
     * Stores the passed list reference itself. An index other than 0 is ignored.
     */
    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                dics = (ArrayList<DicArgument>) value;
                break;
        }
    }

    public ArrayList<DicArgument> getDics() {
        return dics;
    }

    public void setDics(ArrayList<DicArgument> dics) {
        this.dics = dics;
    }

    /**
     * Appends only at index 0, and any other index does nothing. obj must be a DicArgument.
     */
    @Override
    public void add(int rid, TxtArgument obj) {
        switch (rid) {
            case 0:
                dics.add((DicArgument) obj);
                break;
        }
    }

    /**
     * Prints only the size, such as FoodTypeArrayArgument{dics=[4]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FoodTypeArrayArgument{");
        sb.append("dics=").append("[").append(dics.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
