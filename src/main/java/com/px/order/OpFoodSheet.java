/*
 * Holds one stored sheet of food detail records with a start time, end time and type, and can page
 * through and reorder those records. write emits the two longs, the int type and then the detail
 * array through Saveable.writeSaveableArray. read expects the same order: the three fields, then a
 * count, then that many OpFoodDetail records. The sheet is its own Comparator. sort stores a
 * numeric key in sortType, and Arrays.sort then calls compare, which picks the field by that key.
 * read and setDetails clear sortType, so the first sort after new data always runs.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class OpFoodSheet extends Saveable<OpFoodSheet> implements Comparator<OpFoodDetail> {
    /**
     * Static instance whose newObject and newArray produce fresh sheets and sheet arrays.
     */
    public static final OpFoodSheet READER = new OpFoodSheet();
    private long startTime = 0;
    private long endTime = 0;
    private int type = 0;
    private OpFoodDetail[] details;
    @Override
    public OpFoodSheet newObject() {
        return new OpFoodSheet();
    }

    @Override
    public OpFoodSheet[] newArray(int arrayLength) {
        return new OpFoodSheet[arrayLength];
    }

    @Override
    public boolean write(DataOutput out) {
        boolean res = false;
        try{
            out.writeLong(startTime);
            out.writeLong(endTime);
            out.writeInt(type);
            Saveable.writeSaveableArray(out, details);
            res = true;
        }catch (Throwable ignore){
        }
        return res;
    }

    @Override
    public boolean read(DataInput in) {
        boolean res = false;
        try {
            startTime = in.readLong();
            endTime = in.readLong();
            type = in.readInt();
            int num = in.readInt();
            // With a count of zero or less no array is allocated, and details keeps whatever it
            // held before the call.
            if (num > 0){
                details = new OpFoodDetail[num];
                // Records read from the stream are in stream order, so the remembered key is
                // cleared and the next sort call always runs.
                sortType = 0;
                for (int i=0; i<num;i++) {
                    OpFoodDetail od = new OpFoodDetail();
                    // On a failed record reading stops and read returns false.
                    if (od.read(in)) {
                        details[i] = od;
                    }else {
                        return false;
                    }
                }
            }
            res = true;
        }catch (Throwable ignore){
        }
        return res;
    }

    public long getStartTime(){
        return startTime;
    }

    public long getEndTime(){
        return endTime;
    }

    public int getType(){
        return type;
    }

    public OpFoodDetail[] getDetails(){
        return details;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDetails(OpFoodDetail[] details) {
        this.details = details;
        this.sortType = 0;
    }

    public int size(){
        return details == null ? 0 : details.length;
    }

    /**
     * Returns the slice from start up to start+psize, clipped at size(). For example, 25 details
     * with start 20 and psize 10 give end = min(25, 30) = 25, so five records. A start at or past
     * the end yields an empty list.
     */
    public ArrayList<OpFoodDetail> list(int start, int psize){
        int end = Math.min(size(), psize + start);
        ArrayList<OpFoodDetail> list = new ArrayList<>();
        for (int i=start; i<end;i++){
            list.add(details[i]);
        }
        return list;
    }

    public void sort(int sortType){
        // Sorting is skipped when the key equals the last one used; replacing details resets the
        // last key.
        if (size()>0 && this.sortType != sortType){
            this.sortType = sortType;
            // Arrays.sort calls compare on this same object, which reads the sortType assigned
            // just above, so that assignment must come first.
            Arrays.sort(details, this);
        }
    }

    /**
     * Key last used by sort and read by compare. 0 means unsorted and matches no case in compare,
     * so every pair compares equal.
     */
    private int sortType;
    @Override
    public int compare(OpFoodDetail src, OpFoodDetail dst) {
        int res = 0;
        // Keys 1 to 12 each choose one field. String fields use natural String order, num and
        // price use Float.compare, and time goes through NumTool.compare. Any other key leaves res
        // at 0.
        switch (sortType){
            case 1:
                res = src.getFoodId().compareTo(dst.getFoodId());
                break;
            case 2:
                res = src.getFoodName().compareTo(dst.getFoodName());
                break;
            case 3:
                res = src.getFoodType().compareTo(dst.getFoodType());
                break;
            case 4:
                res = Float.compare(src.getNum(), dst.getNum());
                break;
            case 5:
                res = Float.compare(src.getPrice(), dst.getPrice());
                break;
            case 6:
                res = NumTool.compare(src.getTime(), dst.getTime());
                break;
            case 7:
                res = src.getBillId().compareTo(dst.getBillId());
                break;
            case 8:
                res = src.getTabeName().compareTo(dst.getTabeName());
                break;
            case 9:
                res = src.getTabeDisplayName().compareTo(dst.getTabeDisplayName());
                break;
            case 10:
                res = src.getMemo().compareTo(dst.getMemo());
                break;
            case 11:
                res = src.getOpName().compareTo(dst.getOpName());
                break;
            case 12:
                res = src.getReason().compareTo(dst.getReason());
                break;
        }
        return res;
    }
}
