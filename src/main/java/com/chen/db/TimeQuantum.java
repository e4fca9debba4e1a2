/*
 * Holds an inclusive time range from start to end and stores it as two longs, start then end.
 * READER is a shared prototype for newObject and newArray. contain tests whether this range
 * overlaps another range, allContain tests whether it lies wholly inside one, and addTime widens
 * it to cover a time.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class TimeQuantum extends Saveable<TimeQuantum> {

    public static final TimeQuantum READER = new TimeQuantum();

    private long start = 0;
    private long end = 0;

    public TimeQuantum() {
    }

    /**
     * Builds a single-instant range where start equals end.
     */
    public TimeQuantum(long time) {
        start = end = time;
    }


    @Override
    public TimeQuantum newObject() {
        return new TimeQuantum();
    }

    @Override
    public TimeQuantum[] newArray(int sz) {
        return new TimeQuantum[sz];
    }

    /**
     * Must match read in field order; returns false instead of throwing on a write error.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(start);
            dout.writeLong(end);
            return true;
        } catch (Throwable ee) {
        }
        return false;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Inclusive overlap test: 10..20 overlaps 20..30 but not 21..30.
     */
    public boolean contain(long _start, long _end) {
        return start <= _end && end >= _start;
    }

    public boolean allContain(long _start, long _end) {
        return start >= _start && end <= _end;
    }

    /**
     * Widens the range to cover time. Example: 10..20 plus 5 gives 5..20, then plus 30 gives
     * 5..30. A range from the no-argument constructor starts at 0..0, so it always includes 0.
     */
    public void addTime(long time) {
        if (time < start) {
            start = time;
        } else if (time > end) {
            end = time;
        }
    }

    @Override
    public String toString() {
        return "TimeQuantum{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }

    @Override
    public boolean read(DataInput din) {
        try {
            start = din.readLong();
            end = din.readLong();
            return true;
        } catch (Throwable ee) {
        }
        return false;
    }
}
