/*
 * Stores one bucket of a time bill report: a start time and the list of bill items grouped under
 * it, serialized as a long followed by the item list. Items enter through add or through read.
 * calcMoney asks each non-null item, from last to first, to compute its totals against the given
 * SheetSet.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

import java.util.ArrayList;

/**
 * 时间账单统计分组。
 */
public class TimeBillSheetGroup extends Saveable<TimeBillSheetGroup> {
    public static final TimeBillSheetGroup READER = new TimeBillSheetGroup();

    private long startTime = 0; // 开始时间
    /**
     * Starts as an empty list so add works on a new group. After setItems(null), add throws while
     * calcMoney does nothing.
     */
    private ArrayList<TimeBillSheetItem> items = new ArrayList<>();

    @Override
    public TimeBillSheetGroup newObject() {
        return new TimeBillSheetGroup();
    }

    @Override
    public TimeBillSheetGroup[] newArray(int size) {
        return new TimeBillSheetGroup[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(startTime);
            // The list follows startTime, matching the order read consumes them.
            writeSaveableList(dout, items);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            startTime = din.readLong();
            // Decodes the items into the existing list object rather than assigning a new one.
            TimeBillSheetItem.READER.readList(items, din);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    /**
     * 获取开始时间。
     *
     * @return 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置开始时间。
     *
     * @param startTime 要设置的开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取账单统计项数组。
     *
     * @return 账单统计项数组
     */
    public ArrayList<TimeBillSheetItem> getItems() {
        return items;
    }

    /**
     * 设置账单统计项数组。
     *
     * @param items 要设置的账单统计项数组
     */
    public void setItems(ArrayList<TimeBillSheetItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TimeBillSheetGroup{");
        sb.append("startTime=").append(startTime);
        sb.append(", items=").append(items);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 添加统计项。
     *
     * @param item 统计项
     */
    public void add(TimeBillSheetItem item) {
        items.add(item);
    }

    /**
     * 计算总额。
     */
    public void calcMoney(SheetSet sheetSet) {
        final ArrayList<TimeBillSheetItem> mitems = items;
        if (mitems != null) {
            // Walks from the last index down to 0, so items are totalled in reverse insertion
            // order. An empty list skips the loop.
            for (int i = mitems.size() - 1; i >= 0; i--) {
                final TimeBillSheetItem item = items.get(i);
                if (item != null) {
                    item.calcMoney(sheetSet);
                }
            }
        }
    }
}
