/*
 * Carries one store's password change as a Saveable record: change time, store id, name, current
 * timestamp and new password, each convertible to and from a binary stream and a JSON object.
 * MqCloudEvent.getReader returns READER for the CHANGE_PWD code. The binary stream holds no field
 * names, so write and read must visit the fields in the same order: long, long, string, long,
 * string.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class ChangePwdCloudMessage extends Saveable<ChangePwdCloudMessage> {
    /**
     * Shared static prototype; newObject and newArray make fresh objects and arrays, while any
     * field set on READER itself would be seen by every holder of it.
     */
    public static final ChangePwdCloudMessage READER = new ChangePwdCloudMessage();

    @Override
    public ChangePwdCloudMessage newObject() {
        return new ChangePwdCloudMessage();
    }

    @Override
    public ChangePwdCloudMessage[] newArray(int size) {
        return new ChangePwdCloudMessage[size];
    }

    private long changetime;        // 密码更换时间
    private long hotelId;           // 密码针对的门店id
    private String name;
    private long timestamp;         // 当前时间
    private String password;

    @Override
    public boolean write(DataOutput dout) {
        // Any Throwable during the writes is swallowed and leaves success false, so the caller
        // gets false instead of an exception.
        boolean success = false;
        try {
            dout.writeLong(changetime);
            dout.writeLong(hotelId);
            dout.writeUTF(name);
            dout.writeLong(timestamp);
            dout.writeUTF(password);
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success  = false;
        try {
            // Fields are assigned one at a time. If a read fails midway, the earlier fields hold
            // new values, the later ones keep their old ones, and the method returns false.
            changetime = din.readLong();
            hotelId = din.readLong();
            name = din.readUTF();
            timestamp = din.readLong();
            password = din.readUTF();
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            changetime = din.readLong("changetime");
            hotelId = din.readLong("hotelId");
            name = din.readUTF("name");
            timestamp = din.readLong("timestamp");
            password = din.readUTF("password");
        } catch (Throwable ignored) {
            // Returning null instead of the object passed in is how a failed parse shows. Fields
            // assigned before the failing key keep their new values.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("changetime", changetime);
            dout.put("hotelId", hotelId);
            dout.put("name", name);
            dout.put("timestamp", timestamp);
            dout.put("password", password);
        } catch (Throwable ignored) {
            dout = null;
        }
        return dout;
    }


    public long getChangetime() {
        return changetime;
    }

    public void setChangetime(long changetime) {
        this.changetime = changetime;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ChangePwdCloudMessage{");
        // Both times are formatted through TimeTool.time3, and password is left out of this text.
        sb.append("changetime=").append(TimeTool.time3(changetime));
        sb.append(", hotelId=").append(hotelId);
        sb.append(", name=").append(name);
        sb.append(", timestamp=").append(TimeTool.time3(timestamp));
        sb.append('}');
        return sb.toString();
    }
}
