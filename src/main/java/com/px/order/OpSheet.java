/*
 * Holds a time-bounded sheet of Op records, persists it, and serves pages of it as flattened
 * strings, either whole or filtered by a substring of each op's action. write emits start time,
 * end time and the op array. read consumes the two times, then a count and that many Op records.
 * Every page is a flat String array with nine cells per op, in the column order id, formatted
 * time, type, action, table name, bill id, memo, op id and op name. The object is its own
 * Comparator, and sortType ties sort to compare; it is reset whenever ops are replaced or read.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;

import java.util.Arrays;
import java.util.Comparator;

public class OpSheet extends Saveable<OpSheet> implements Comparator<Op> {
    public static final OpSheet READER = new OpSheet();
    private long startTime = 0;
    private long endTime = 0;
    private Op[] ops;
    @Override
    public OpSheet newObject() {
        return new OpSheet();
    }

    @Override
    public OpSheet[] newArray(int arrayLength) {
        return new OpSheet[arrayLength];
    }

    @Override
    public boolean write(DataOutput out) {
        boolean res = false;
        try{
            out.writeLong(startTime);
            out.writeLong(endTime);
            writeSaveableArray(out, ops);
            res = true;
        }catch (Throwable ignore){
        }
        return res;
    }

    @Override
    public boolean read(DataInput in) {
        boolean res = false;
        try{
            startTime = in.readLong();
            endTime = in.readLong();
            int num = in.readInt();
            // A count of zero or less allocates nothing, and any earlier ops stay in place.
            if (num > 0){
                ops = new Op[num];
                // Newly read ops are in stream order, so clearing the remembered key forces the
                // next sort to run.
                sortType = 0;
                for (int i=0; i<num; i++){
                    Op op = new Op();
                    // A record that fails to read stops the loop and the method reports
                    // failure.
                    if (op.read(in)){
                        ops[i] = op;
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

    public Op[] getOps(){
        return ops;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOps(Op[] ops) {
        this.ops = ops;
        this.sortType = 0;
    }

    public int size(){
        return ops == null ? 0 : ops.length;
    }

    /**
     * Returns nine strings per op for indices start through min(start+size, length)-1. For
     * example, 12 ops with start 10 and size 5 give end 12 and an array of 18 cells. Null ops, a
     * start at or past the end, or a size of zero or less all give an empty array.
     */
    public String[] list(int start, int size){
        String[] ss;
        if (ops != null && start < ops.length && size > 0) {
            int end = Math.min(start + size, ops.length);
            // Each op fills a fixed block of nine cells, so off advances by exactly nine per loop
            // and finishes at the array length.
            ss = new String[(end - start) * 9];
            int off = 0;
            for (int i = start; i < end; i++) {
                Op op = ops[i];
                ss[off++] = String.valueOf(op.getId());
                ss[off++] = TimeTool.time3(op.getTime());
                ss[off++] = String.valueOf(op.getType());
                ss[off++] = op.getAction();
                ss[off++] = op.getTableName();
                ss[off++] = op.getBillId();
                ss[off++] = op.getMemo();
                ss[off++] = op.getOpId();
                ss[off++] = op.getOpName();
            }
        }else {
            ss = new String[0];
        }
        return ss;
    }

    /**
     * Nothing happens when the same key is requested again, unless ops were replaced since the
     * last sort.
     */
    public void sort(int sortType){
        if (size()>0 && this.sortType != sortType){
            this.sortType = sortType;
            // Arrays.sort calls back into compare on this object, which reads the sortType set on
            // the line above.
            Arrays.sort(ops, this);
        }
    }

    private int sortType;
    @Override
    public int compare(Op src, Op dst) {
        int res = 0;
        // Keys 1 and 2 compare id and time through NumTool.compare, and key 3 compares type as an
        // unsigned byte value. Keys 4 to 9 compare strings in natural order, and any other key
        // returns 0.
        switch (sortType){
            case 1:
                res = NumTool.compare(src.getId(), dst.getId());
                break;
            case 2:
                res = NumTool.compare(src.getTime(), dst.getTime());
                break;
            case 3:
                // Masking with 0xff maps each type into 0 to 255 before subtracting, so a type of
                // -1 ranks as 255, above 1. The difference stays within -255 to 255.
                res = (src.getType() & 0xff) - (dst.getType() & 0xff);
                break;
            case 4:
                res = src.getAction().compareTo(dst.getAction());
                break;
            case 5:
                res = src.getTableName().compareTo(dst.getTableName());
                break;
            case 6:
                res = src.getBillId().compareTo(dst.getBillId());
                break;
            case 7:
                res = src.getMemo().compareTo(dst.getMemo());
                break;
            case 8:
                res = src.getOpId().compareTo(dst.getOpId());
                break;
            case 9:
                res = src.getOpName().compareTo(dst.getOpName());
                break;
        }
        return res;
    }

    /**
     * Counts ops whose action contains match, skipping null entries. An empty match, as
     * StringTool.isEmpty judges it, falls back to the full size.
     */
    public int size(String match) {
        if (StringTool.isEmpty(match)){
            return size();
        }else {
            int num = 0;
            if (ops != null){
                int end = ops.length;
                for (int i=0; i<end; i++){
                    Op op = ops[i];
                    if (op != null && op.getAction().contains(match)) {
                        num++;
                    }
                }
            }
            return num;
        }
    }

    /**
     * Produces the same nine-cell rows as list(start, size), but start and size count only
     * matching ops. The array is sized from size(match) before the scan, and coff numbers the
     * matches as they are found.
     */
    public String[] list(int start, int size, String match) {
        String[] ret;
        if (StringTool.isEmpty(match)) {
            ret = list(start, size);
        } else {
            if (ops != null) {
                int count = size(match);
                if (start < count && size > 0) {
                    int end = Math.min(start + size, count);
                    ret = new String[(end - start) * 9];
                    int off = 0;
                    int coff = 0;
                    int fend = ops.length;
                    for (int i = 0; i < fend; i++) {
                        Op op = ops[i];
                        if (op != null && op.getAction().contains(match)) {
                            // Matches before start are counted but not emitted, and the scan stops
                            // once coff reaches end. For example, start 2 and size 3 with 10
                            // matches give end 5, so matches 2, 3 and 4 are emitted and the loop
                            // breaks.
                            if (coff >= start) {
                                ret[off++] = String.valueOf(op.getId());
                                ret[off++] = TimeTool.time3(op.getTime());
                                ret[off++] = String.valueOf(op.getType());
                                ret[off++] = op.getAction();
                                ret[off++] = op.getTableName();
                                ret[off++] = op.getBillId();
                                ret[off++] = op.getMemo();
                                ret[off++] = op.getOpId();
                                ret[off++] = op.getOpName();
                            }
                            coff++;
                            if (coff >= end){
                                break;
                            }
                        }
                    }
                } else {
                    ret = new String[0];
                }
            } else {
                ret = new String[0];
            }
        }
        return ret;
    }
}
