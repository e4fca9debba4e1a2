/*
 * A message envelope carrying an int type code, two long time values and a string payload. Three
 * type constants are defined (1, 2, 3), and the default type of 0 matches none of them. The binary
 * layout is int, long, long, then a UTF string, and read consumes it in that order. JSON uses keys
 * identical to the field names. Binary failures give false; JSON failures give null, with the keys
 * read before the failure already assigned.
 */
package com.px.cloud.db.event.pos;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudPosMessage extends Saveable<CloudPosMessage>
{
    /**
     * Codes stored in the type field; each must stay distinct.
     */
    public final static int TYPE_REQUEST_PRE_PRINT = 1;
    public final static int TYPE_SHOW_MESSAGE = 2;
    public final static int TYPE_CONN_CLOUD = 3;
    public final static CloudPosMessage READER = new CloudPosMessage();
    
    private int type = 0;
    private long time = 0;
    private long keepTime = 0;
    /**
     * Starts as an empty string rather than null, so a new object has a string value to write.
     */
    private String data = "";
    
    @Override
    public CloudPosMessage newObject()
    {
        return new CloudPosMessage();
    }

    @Override
    public CloudPosMessage[] newArray(int size)
    {
        return new CloudPosMessage[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try {
            // The write order here must match read: type, time, keepTime, data.
            dout.writeInt(type);
            dout.writeLong(time);
            dout.writeLong(keepTime);
            dout.writeUTF(data);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        try {
            type = din.readInt();
            time = din.readLong();
            keepTime = din.readLong();
            data = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try {
            // An exception on any key stops the remaining assignments, so earlier fields keep
            // their new values.
            type = din.readInt("type");
            time = din.readLong("time");
            keepTime = din.readLong("keepTime");
            data = din.readUTF("data");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try {
            dout.put("type", type);
            dout.put("time", time);
            dout.put("keepTime", keepTime);
            // The payload is stored as one JSON string, not as a nested object.
            dout.put("data", data);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
