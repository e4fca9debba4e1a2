/*
 * A serial-number record of ip, serial, a time and a hotel id that can be saved and loaded as
 * binary data or as JSON. Both formats carry the same four fields, and the binary order used by
 * write must be mirrored by read. The used flag is never written or read, so it is false on any
 * freshly created instance.
 */
package com.px.client.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SerialInfo extends Saveable<SerialInfo> {
    public static final int VERSION = 1;
    /**
     * A shared empty instance whose newObject and newArray give fresh SerialInfo objects and
     * arrays.
     */
    public static final SerialInfo READER = new SerialInfo();
    private String ip;
    private String serial;
    private long time;
    private long hotelId;

    private boolean used;

    public SerialInfo() {
        super();
        ip = "";
        serial = "";
        time = 0l;
        hotelId = 0l;
        used = false;
    }

    @Override
    public SerialInfo newObject() {
        return new SerialInfo();
    }

    @Override
    public SerialInfo[] newArray(int len) {
        return new SerialInfo[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The field order ip, serial, time, hotelId must match read; any exception gives false,
        // possibly after part of the record was written.
        try {
            dout.writeUTF(ip);
            dout.writeUTF(serial);
            dout.writeLong(time);
            dout.writeLong(hotelId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataInput din) {
        // A failure partway leaves earlier fields replaced and later ones unchanged, then returns
        // false.
        try {
            ip = din.readUTF();
            serial = din.readUTF();
            time = din.readLong();
            hotelId = din.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Failure is signalled by returning null instead of the object; fields read before the
        // exception keep their new values.
        try {
            ip = din.readUTF("ip");
            serial = din.readUTF("serial");
            time = din.readLong("time");
            hotelId = din.readLong("hotelId");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns null if any put throws, so callers must check before using the result.
        try {
            dout.put("ip", ip);
            dout.put("serial", serial);
            dout.put("time", time);
            dout.put("hotelId", hotelId);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
