/*
 * Wraps a list of DicArgument entries, such as food descriptions, at index 0. add appends one
 * entry at a time to the list the constructor creates. set and setDics swap in a whole list
 * instead. toString gives only the size.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 餐品描述、筹到等节点的对应参数类
 */
public class DicArrayArgument extends BaseTxtArgument {
    private static final String TAG = DicArrayArgument.class.getSimpleName();
    /**
     * 餐品描述列表
     */
    private ArrayList<DicArgument> dics;

    /**
     * The empty starting list keeps add and toString free of null checks, as long as no caller
     * stores null through set or setDics.
     */
    public DicArrayArgument() {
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
     * Replaces the list reference rather than copying entries, so later changes to the passed list
     * show up here.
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
     * Non-DicArgument objects throw ClassCastException, and indices other than 0 are ignored.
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
     * An empty list prints as DicArrayArgument{dics=[0]}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DicArrayArgument{");
        sb.append("dics=").append("[").append(dics.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
