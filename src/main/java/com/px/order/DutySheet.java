/*
 * Serializable page of duties for a time range: the start and end longs come first, then the duty
 * array, and read consumes them in that order. list returns a window of the array for paging, and
 * size treats a null array as empty.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.duty.Duty;

import java.util.ArrayList;

public class DutySheet extends Saveable<DutySheet>{
    public static final DutySheet READER = new DutySheet();
    private Duty[] dutys;
    private long startTime = 0;
    private long endTime = 0; 
    
    @Override
    public DutySheet newObject() {
        return new DutySheet();
    }

    @Override
    public DutySheet[] newArray(int size) {
        return new DutySheet[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean success = false;
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            writeSaveableArray(dout, dutys);
            success = true;
        } catch (Throwable e) { 
        }
        return success; 
    }

    @Override
    public boolean read(DataInput din) {
        boolean success = false;
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            dutys = Duty.READER.readArray(din);
            success = true;
        } catch (Throwable e) { 
        }
        return success;
    }
    
    @Override
    public boolean read(DataInput din, int version) {
        boolean success = false;
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            dutys = Duty.READER.readArray(din, version);
            success = true;
        } catch (Throwable e) { 
        }
        return success;
    }
    
    /**
     * The versioned pair passes the version down to each Duty, so a sheet must be read with the
     * same version it was written with.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        boolean success = false;
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            writeSaveableArray(dout, dutys, version);
            success = true;
        } catch (Throwable e) { 
        }
        return success; 
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Duty[] getDutys() {
        return dutys;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDutys(Duty[] dutys) {
        this.dutys = dutys;
    }

    public int size() {
        return dutys == null ? 0 : dutys.length;
    }
    
    /**
     * Returns up to psize duties from index start, clamped to the end of the array. With 25
     * duties, start 20 and psize 10 give indexes 20 to 24. A start past the end, or a null array,
     * gives an empty list; start must not be negative.
     */
    public ArrayList<Duty> list(int start, int psize) {
        int end = Math.min(size(), psize + start);
        ArrayList<Duty> list = new ArrayList<Duty>();
        for ( int i = start; i < end; i++ ){
            list.add(dutys[i]);
        }
        return list;
    }
}
