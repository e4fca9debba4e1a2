/*
 * Summarizes a batch of ServerOrder records as three inclusive ranges: finish time, numeric bill
 * id and numeric duty id. The constructor or reset seeds every range from one order, and addOrder
 * widens all three. containBillId, containDutyId and contain can then rule a batch out by its
 * bounds alone. write and read share one six-long order: the time pair, then the bill id pair,
 * then the duty id pair.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class OrderIndex extends Saveable<OrderIndex> {
    public static final OrderIndex READER = new OrderIndex();
    private long startBillId;
    private long startDutyId;
    private long endBillId;
    private long endDutyId;
    private long start = 0;
    private long end = 0;

    public OrderIndex(){}

    public OrderIndex(ServerOrder order){
        start = end = order.getFinishTime();
        startBillId = endBillId = NumTool.atol(order.getBillId());
        // Duty id, like bill id, is a string on the order and is parsed with NumTool.atol so it
        // can serve as a numeric range bound.
        startDutyId = endDutyId = NumTool.atol(order.getDutyId());
    }

    @Override
    public OrderIndex newObject() {
        return new OrderIndex();
    }

    @Override
    public OrderIndex[] newArray(int arrayLength) {
        return new OrderIndex[arrayLength];
    }

    @Override
    public boolean write(DataOutput out) {
        boolean ret = false;
        try {
            out.writeLong(start);
            out.writeLong(end);
            out.writeLong(startBillId);
            out.writeLong(endBillId);
            out.writeLong(startDutyId);
            out.writeLong(endDutyId);
            ret = true;
        } catch (Throwable ignore) {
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
            startDutyId = in.readLong();
            endDutyId = in.readLong();
            ret = true;
        } catch (Throwable ignore) {
        }
        return ret;
    }

    public boolean containBillId(long billId){
        return startBillId <= billId && endBillId >= billId;
    }

    public boolean containDutyId(long dutyId){
        return startDutyId <= dutyId && endDutyId >= dutyId;
    }

    /**
     * Widens the bill id range to include the value; a value already inside changes nothing. The
     * else-if suffices once the range is seeded, because no value is both below the low bound and
     * above the high bound.
     */
    public void addBillId(long time){
        if (time < startBillId){
            startBillId = time;
        }else if (time > endBillId){
            endBillId = time;
        }
    }

    public void addDutyId(long time){
        if (time < startDutyId){
            startDutyId = time;
        }else if (time > endDutyId){
            endDutyId = time;
        }
    }

    /**
     * Inclusive overlap test. For example, an index spanning 100 to 200 overlaps a query of 150 to
     * 300 but not 201 to 300.
     */
    public boolean contain(long startTime, long endTime){
        return start <= endTime && end >= startTime;
    }
    /**
     * Full containment. For example, an index spanning 100 to 200 lies inside 50 to 250 but not
     * inside 150 to 250.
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

    public void addOrder(ServerOrder order){
        addTime(order.getFinishTime());
        addBillId(NumTool.atol(order.getBillId()));
        addDutyId(NumTool.atol(order.getDutyId()));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderIndex{");
        sb.append("startBillId=").append(startBillId);
        sb.append(", startDutyId=").append(startDutyId);
        sb.append(", endBillId=").append(endBillId);
        sb.append(", endDutyId=").append(endDutyId);
        // Times are printed through TimeTool.time3, while the ids are printed as raw longs.
        sb.append(", start=").append(TimeTool.time3(start));
        sb.append(", end=").append(TimeTool.time3(end));
        sb.append('}');
        return sb.toString();
    }

    public void reset(ServerOrder order) {
        start = end = order.getFinishTime();
        startBillId = endBillId = NumTool.atol(order.getBillId());
        startDutyId = endDutyId = NumTool.atol(order.getDutyId());
    }

    public long getEndBillId(){
        return endBillId;
    }

}
