/*
 * Wraps a growable list of DicArgument entries that index 0 reaches. The constructor starts the
 * list empty, so add can append parsed entries one at a time. set and setDics replace the list
 * object itself. toString reports only the entry count.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

/**
 * 退菜单选取退菜原因节点对应参数列表类
 */
public class CancelReasonArrayArgument extends BaseTxtArgument {
    private static final String TAG = CancelReasonArrayArgument.class.getSimpleName();
    /**
     * 退菜原因列表
     */
    private ArrayList<DicArgument> dics;

    /**
     * Starting with an empty list lets add and toString run before any set call. If the list is
     * later replaced with null, both of them throw NullPointerException.
     */
    public CancelReasonArrayArgument() {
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
     * The cast is unchecked, so a list holding other element types is accepted here and fails only
     * when an entry is read as DicArgument.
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
     * Appends to whichever list is current, including one swapped in by set. A non-DicArgument obj
     * throws ClassCastException.
     */
    @Override
    public void add(int rid, TxtArgument obj) {
        switch (rid) {
            case 0:
                dics.add((DicArgument) obj);
                break;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CancelReasonArrayArgument{");
        sb.append("dics=").append("[").append(dics.size()).append("]");
        sb.append('}');
        return sb.toString();
    }
}
