/*
 * Keeps a list of combo entries as DicArgument objects, reached by index 0 through get, set and
 * add, or by name through getDics and setDics. The list starts empty and grows through add.
 * toString prints only its size, so the entries themselves never show up in log output.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 套餐数组对应参数
 *
 * @description:套餐数组对应参数
 */
public class ComboFoodArrayArgument extends BaseTxtArgument {
    private static final String TAG = ComboFoodArrayArgument.class.getSimpleName();
    /**
     * 套餐参数集合
     */
    private ArrayList<DicArgument> dics;

    /**
     * An empty list from the start means add never meets null unless setDics or set later passes
     * null in.
     */
    public ComboFoodArrayArgument() {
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
     * A non-ArrayList value throws ClassCastException. An index other than 0 leaves the list as it
     * was.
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
     * Only index 0 appends, and any other index is ignored. obj must be a DicArgument or the cast
     * throws.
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
     * Three entries print as ComboFoodArrayArgument{dics=[3]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ComboFoodArrayArgument{");
        sb.append("dics=").append("[").append(dics.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
