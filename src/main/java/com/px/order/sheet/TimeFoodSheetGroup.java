/*
 * One time segment of the dish report: a start time plus a list of dish items. add keeps one entry
 * per distinct dish, using TimeFoodSheetItem.equals, and folds repeats into that entry instead of
 * appending duplicates. Serialization writes the start time followed by the item list, and read
 * fills the list through the item reader.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class TimeFoodSheetGroup extends Saveable<TimeFoodSheetGroup> {

    public TimeFoodSheetGroup newObject() {
	return new TimeFoodSheetGroup();
    }

    public TimeFoodSheetGroup[] newArray(int size) {
	return new TimeFoodSheetGroup[size];
    }

    public static final TimeFoodSheetGroup READER = new TimeFoodSheetGroup();

    public boolean write(DataOutput dout) {
	boolean result = false;
	try {
	    dout.writeLong(startTime);
	    writeSaveableList(dout, items);
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    public boolean read(DataInput din) {
	boolean result = false;
	try {
	    this.startTime = din.readLong();
	    // The current items list is handed to the item reader rather than being replaced by a new
	    // one.
	    TimeFoodSheetItem.READER.readList(items, din);
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    private long startTime = 0;// 开始时间
    // 记录
    private ArrayList<TimeFoodSheetItem> items = new ArrayList<TimeFoodSheetItem>();

    /**
     * @return the startTime
     */
    public long getStartTime() {
	return startTime;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public void setStartTime(long startTime) {
	this.startTime = startTime;
    }

    /**
     * @return the items
     */
    public ArrayList<TimeFoodSheetItem> getItems() {
	return items;
    }

    /**
     * @param items
     *            the items to set
     */
    public void setItems(ArrayList<TimeFoodSheetItem> items) {
	this.items = items;
    }

    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append("TimeFoodSheetGroup{");
	sb.append("startTime=").append(startTime);
	sb.append(", items=").append(items);
	sb.append('}');
	return sb.toString();
    }

    /**
     * indexOf scans the list linearly with TimeFoodSheetItem.equals; on a match the quantities and
     * money are summed into the stored item and the passed item is not kept.
     */
    public void add(TimeFoodSheetItem item) {
	int old = items.indexOf(item);
	if (old >= 0) {
	    final TimeFoodSheetItem temp = items.get(old);
	    temp.merge(item);
	} else {
	    items.add(item);
	}
    }

    public void calcMoney(SheetSet sheetSet) {
	final ArrayList<TimeFoodSheetItem> mitems = items;
	if (mitems != null) {
	    // Walks from the end; order does not matter because each item converts only its own
	    // fields.
	    for (int i = mitems.size() - 1; i >= 0; i--) {
		final TimeFoodSheetItem item = items.get(i);
		if (item != null) {
		    item.calcMoney(sheetSet);
		}
	    }
	}
    }

}
