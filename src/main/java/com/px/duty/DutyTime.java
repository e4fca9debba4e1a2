/*
 * A named time slot with a long id and int start and end values, kept through Saveable in binary
 * and JSON form. The binary pair uses the fixed order id, name, startTime, endTime, and the JSON
 * pair uses keys with the same names. The JSON methods signal failure by returning null instead of
 * the object, while the binary methods return false.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class DutyTime extends Saveable<DutyTime> {

    public static final int VERSION = 1;

    public static final DutyTime READER = new DutyTime();

    private long id = 0;

    private String name = "";

    /**
     * Kept as int in both forms, unlike the long times in Duty.
     */
    private int startTime = 0;

    private int endTime = 0;

    @Override
    public DutyTime newObject() {
        return new DutyTime();
    }

    @Override
    public DutyTime[] newArray(int size) {
        return new DutyTime[size];
    }

    /**
     * Field order here must match read(DataInput) exactly.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(id);
            dout.writeUTF(name);
            dout.writeInt(startTime);
            dout.writeInt(endTime);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            id = din.readLong();
            name = din.readUTF();
            startTime = din.readInt();
            endTime = din.readInt();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Fills the fields from the four keys and returns the same object. If any read throws, it
     * returns null, and fields already assigned stay changed.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readLong("id");
            name = din.readUTF("name");
            startTime = din.readInt("startTime");
            endTime = din.readInt("endTime");
        } catch (Throwable ex) {
            din = null;
        }
        return din;
    }

    /**
     * Puts the four fields under the keys read(JsonObject) expects, and returns null if any put
     * throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("name", name);
            dout.put("startTime", startTime);
            dout.put("endTime", endTime);
        } catch (Throwable ex) {
            dout = null;
        }
        return dout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
