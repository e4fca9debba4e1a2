/*
 * Holds a time range, an option int and an array of FoodCommissionDetail entries, saves and loads
 * them in binary form, and presents the entries as a table through SheetData. list turns a window
 * of rows into four strings per row. sort reorders the array in place, using this object as the
 * comparator and sortType as the key. sortType records the last sort applied and is set back to 0
 * whenever read or setDetails replaces the array, so the next sort with a nonzero key runs again.
 */
package com.px.order;

import com.chen.db.SheetData;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

import java.util.Arrays;
import java.util.Comparator;

public class FoodCommissionSheet extends Saveable<FoodCommissionSheet> implements SheetData, Comparator<FoodCommissionDetail> {

    public static final FoodCommissionSheet READER = new FoodCommissionSheet();

    @Override
    public FoodCommissionSheet newObject() {
        return new FoodCommissionSheet();
    }

    @Override
    public FoodCommissionSheet[] newArray(int size) {
        return new FoodCommissionSheet[size];
    }

    protected long startTime = 0;

    protected long endTime = 0;

    protected int option = 0;

    protected FoodCommissionDetail[] details;

    @Override
    public boolean write(DataOutput dout) {
        try {

            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(option);
            // The detail array goes last. read decodes it with
            // FoodCommissionDetail.READER.readArray, so the three scalar fields before it must
            // stay in this order.
            Saveable.writeSaveableArray(dout, details);
            return true;
        } catch (Throwable e) {

            return false;
        }

    }

    @Override
    public boolean write(DataOutput dout, int version) {
        // Uses the same layout as write and passes the version down to the detail array.
        try {

            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(option);
            Saveable.writeSaveableArray(dout, details, version);
            return true;
        } catch (Throwable e) {

            return false;
        }

    }

    @Override
    public boolean read(DataInput din) {
        try {

            startTime = din.readLong();
            endTime = din.readLong();
            option = din.readInt();

            details = FoodCommissionDetail.READER.readArray(din);
            // The new array is unsorted, so the cached key is cleared. Otherwise a sort with the
            // old key would be skipped.
            sortType = 0;
            return true;
        } catch (Throwable e) {

            return false;
        }

    }

    @Override
    public boolean read(DataInput din, int version) {
        try {

            startTime = din.readLong();
            endTime = din.readLong();
            option = din.readInt();

            details = FoodCommissionDetail.READER.readArray(din, version);
            sortType = 0;
            return true;
        } catch (Throwable e) {

            return false;
        }

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public FoodCommissionDetail[] getDetails() {
        return details;
    }

    public void setDetails(FoodCommissionDetail[] details) {
        this.details = details;
        // Clears the cached key so that the next sort call reorders the new array.
        this.sortType = 0;
    }

    /*Table*/
    @Override
    public int size() {
        // A null array counts as zero rows.
        return details == null ? 0 : details.length;
    }

    /**
     * 0 means unsorted. Keys 1 to 4 choose the column that compare uses, in the same order as the
     * columns list emits.
     */
    private int sortType;

    @Override
    public String[] list(int start, int size) {
        FoodCommissionDetail[] ops = details;
        String ss[];
        // No data, a start at or past the end, or a size of zero or less all give an empty result.
        if (ops == null || start >= ops.length || size <= 0) {
            ss = new String[0];
        } else {
            // Clamps the window to the end of the array. With 10 rows, start 8 and size 5 give end
            // 10, which is 2 rows or 8 strings.
            int end = Math.min(size + start, ops.length);
            ss = new String[(end - start) * 4];
            for (int i = start, off = 0; i < end; i++) {
                FoodCommissionDetail op = ops[i];
                ss[off++] = op.getNumberId();
                ss[off++] = op.getName();
                ss[off++] = NumTool.longToDouble(op.getValue());
                ss[off++] = TimeTool.date(op.getTime());
            }
        }
        return ss;

    }

    @Override
    public void sort(int sortType) {
        // Sorting is skipped when there are no rows or when this key was already applied. The sort
        // is in place, so the array returned by getDetails shows the new order.
        if (size() > 0 && this.sortType != sortType) {
            this.sortType = sortType;
            Arrays.sort(details, this);
        }
    }

    @Override
    public int compare(FoodCommissionDetail src, FoodCommissionDetail dst) {
        // A sortType outside 1 to 4 leaves v at 0, so every pair compares equal.
        int v = 0;
        switch (sortType) {
            case 1:
                v = src.getNumberId().compareTo(dst.getNumberId());
                break;
            case 2:
                v = src.getName().compareTo(dst.getName());
                break;
            case 3:
                v = NumTool.compare(src.getValue(), dst.getValue());
                break;
            case 4:
                v = NumTool.compare(src.getTime(), dst.getTime());
                break;
        }

        return v;
    }
}
