/*
 * Models a named amount that may be split into sub-items and checks that the sub-items add back up
 * to the whole within a small tolerance.
 */
package com.px.order.sheet;

import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SheetItem {
    private static final String TAG = "SheetItem";

    private final String name;
    private final List<SheetItem> subs = new ArrayList<SheetItem>();

    private double value;

    public SheetItem(String name) {
        this.name = name;
        this.value = 0;
    }

    public SheetItem(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void addSubItem(SheetItem item) {
        subs.add(item);
    }

    public void clearSubItem() {
        subs.clear();
    }

    public void calcValue() {

    }

    @Override
    public String toString() {
        return name + "(" + value + ")";
    }

    public boolean checkValid() {
        // An item with no sub-items always counts as valid. Otherwise the sub values must sum to
        // value within 0.001 either way: subs 3.0 and 2.0 pass against 5.0005 but fail against
        // 5.01, which is logged.
        if (!subs.isEmpty()) {
            double subCount = 0d;
            for (int i = subs.size() - 1; i >= 0; --i) {
                subCount += subs.get(i).getValue();
            }
            double diff = (subCount - value);
            if ((diff < -0.001) || (diff > 0.001)) {
                Log.d(TAG, "%s(%s) checkValid fail subCount=%f value=%f diff=%f", name, subs, subCount, value, diff);
                return false;
            }
        }
        return true;
    }

    public String getInfo() {
        // The list part prints through each sub-item's toString, as name(value) entries.
        return name + "(" + value + ")" + subs;
    }

    public boolean isHaveSub() {
        return !subs.isEmpty();
    }
}
