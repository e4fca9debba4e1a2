/*
 * Carries the selection for an order re-upload request and serialises it to a binary stream. The
 * type field picks the mode: 1 for a list of bill ids, 2 for a time range and 3 for a bill id
 * range. checkValid looks only at the fields that the chosen mode uses. write and read must keep
 * the same field order, and both report failure by returning false instead of throwing.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class ReUploadOrderArg extends Saveable<ReUploadOrderArg> {

    /**
     * Prototype used by generic readers, which create fresh instances through newObject and
     * newArray.
     */
    public static final ReUploadOrderArg READER = new ReUploadOrderArg();

    @Override
    public ReUploadOrderArg newObject() {
        return new ReUploadOrderArg();
    }

    @Override
    public ReUploadOrderArg[] newArray(int size) {
        return new ReUploadOrderArg[size];
    }

    /**
     * The field order here is the wire format: type, billIds, startTime, endTime, startBillId,
     * endBillId. read consumes the fields in the same order, so a new field must be added at the
     * same position in both methods. Any exception is swallowed and reported as false, which can
     * leave a partly written stream.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeInt(type);
            IOTool.writeStringArray(dout, billIds);

            dout.writeLong(startTime);
            dout.writeLong(endTime);

            dout.writeLong(startBillId);
            dout.writeLong(endBillId);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * On failure this returns false, but the fields read so far are already overwritten, so the
     * object can hold a mix of new and old values.
     */
    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            type = din.readInt();
            billIds = IOTool.readStringArray(din);

            startTime = din.readLong();
            endTime = din.readLong();

            startBillId = din.readLong();
            endBillId = din.readLong();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }
    private int type = 0;
    private String[] billIds;
    private long startTime = 0;
    private long endTime = 0;
    private long startBillId = 0;
    private long endBillId = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getBillIds() {
        return billIds;
    }

    public void setBillIds(String[] billIds) {
        this.billIds = billIds;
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

    public long getStartBillId() {
        return startBillId;
    }

    public void setStartBillId(long startBillId) {
        this.startBillId = startBillId;
    }

    public long getEndBillId() {
        return endBillId;
    }

    public void setEndBillId(long endBillId) {
        this.endBillId = endBillId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ReUploadOrderArg{");
        sb.append("type=").append(type);
        // billIds is appended as the array object, so the output shows its identity rather than
        // its elements.
        sb.append(", billIds=").append(billIds);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", startBillId=").append(startBillId);
        sb.append(", endBillId=").append(endBillId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each mode checks only its own fields. Type 1 fails when billIds is null or has length 0. For
     * type 2, startTime=100 with endTime=100 passes, but endTime=99 fails. Type 3 compares bill
     * ids the same way. Any other type, including the default 0, is invalid.
     */
    public boolean checkValid() {
        boolean result;
        switch (type) {
            case 1:
                result = null != billIds && billIds.length > 0;
                break;
            case 2:
                result = startTime > 0 && endTime >= startTime;
                break;
            case 3:
                result = startBillId > 0 && endBillId >= startBillId;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

}
