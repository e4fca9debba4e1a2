/*
 * Holds the cooking methods for one dish as DicArgument entries at index 0. add appends to the
 * list the constructor creates, and set or setDics replace it outright. Because getDics returns
 * the list itself, a caller can also add to it directly. toString shows only the entry count.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 菜品做法节点参数列表类
 */
public class MethodArrayArgument extends BaseTxtArgument {
    private static final String TAG = MethodArrayArgument.class.getSimpleName();

    /**
     * 但菜品对应的做法参数列表
     */
    private ArrayList<DicArgument> dics;

    /**
     * An empty starting list lets add append before any list has been assigned.
     */
    public MethodArrayArgument() {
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
     * Replaces the list wholesale. Entries added earlier through add are dropped from this object.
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
     * A non-DicArgument obj throws ClassCastException, and an index other than 0 does nothing.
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
     * No methods prints as MethodArrayArgument{dics=[0]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MethodArrayArgument{");
        sb.append("dics=").append("[").append(dics.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
