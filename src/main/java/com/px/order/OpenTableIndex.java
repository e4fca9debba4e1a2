/*
 * Summarizes a group of OpenTable records as three inclusive ranges: check time, numeric bill id
 * and numeric id. A caller can then test whether the group may hold a record without opening it.
 * The constructor or reset seeds all ranges from one record, and addOpenTable widens them through
 * the add methods. write emits start, end, the bill id pair and the id pair as six longs, and read
 * must consume them in that same order.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.table.OpenTable;

import java.io.IOException;

public class OpenTableIndex extends Saveable<OpenTableIndex> {
    public static final OpenTableIndex READER = new OpenTableIndex();
    private long startBillId;
    private long startId;
    private long endBillId;
    private long endId;
    private long start = 0;
    private long end = 0;

    public OpenTableIndex(){}

    public OpenTableIndex(OpenTable order){
        start = end = order.getCheckTime();
        // Bill id and id come from the record as strings and are turned into longs with
        // NumTool.atol, so they can be compared as ranges.
        startBillId = endBillId = NumTool.atol(order.getBillId());
        startId = endId = NumTool.atol(order.getId());
    }

    @Override
    public OpenTableIndex newObject() {
        return new OpenTableIndex();
    }

    @Override
    public OpenTableIndex[] newArray(int arrayLength) {
        return new OpenTableIndex[arrayLength];
    }

    @Override
    public boolean write(DataOutput out) {
        boolean ret = false;
        try {
            out.writeLong(start);
            out.writeLong(end);
            out.writeLong(startBillId);
            out.writeLong(endBillId);
            out.writeLong(startId);
            out.writeLong(endId);
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput in) {
        boolean ret = false;
        try {
            start = in.readLong();
            end = in.readLong();
            startBillId = in.readLong();
            endBillId = in.readLong();
            startId = in.readLong();
            endId = in.readLong();
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    public boolean containBillId(long billId){
        return startBillId <= billId && endBillId >= billId;
    }

    public boolean containId(long id){
        return startId <= id && endId >= id;
    }

    public void addBillId(long time){
        // The else-if is enough once the range is seeded from a record, since a value cannot be
        // both below the low bound and above the high bound. On an index made by the no-arg
        // constructor both bounds start at 0, so the range keeps 0 in it.
        if (time < startBillId){
            startBillId = time;
        }else if (time > endBillId){
            endBillId = time;
        }
    }

    public void addId(long id){
        if (id < startId){
            startId = id;
        }else if (id > endId){
            endId = id;
        }
    }

    /**
     * Overlap test with inclusive bounds: true when [start, end] shares any instant with
     * [startTime, endTime]. For example, 100 to 200 overlaps 150 to 300 but not 201 to 300.
     */
    public boolean contain(long startTime, long endTime){
        return start <= endTime && end >= startTime;
    }
    /**
     * True only when the whole index range lies inside the query range, a stricter test than
     * contain.
     */
    public boolean allContain(long startTime, long endTime){
        return start >= startTime && end <= endTime;
    }
    public void addTime(long time){
        if (time < start){
            start = time;
        }else if (time > end){
            end = time;
        }
    }

    public void addOpenTable(OpenTable open){
        addTime(open.getCheckTime());
        addBillId(NumTool.atol(open.getBillId()));
        addId(NumTool.atol(open.getId()));
    }

    public void reset(OpenTable open){
        start = end = open.getCheckTime();
        startBillId = endBillId = NumTool.atol(open.getBillId());
        startId = endId = NumTool.atol(open.getId());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OpenTableIndex{");
        sb.append("startBillId=").append(startBillId);
        sb.append(", startId=").append(startId);
        sb.append(", endBillId=").append(endBillId);
        sb.append(", endId=").append(endId);
        sb.append(", start=").append(start);
        sb.append(", end=").append(end);
        sb.append('}');
        return sb.toString();
    }

}
