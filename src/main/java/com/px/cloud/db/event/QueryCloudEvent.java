/*
 * Holds a query as a Saveable record: a long id plus type and data strings, with binary and JSON
 * forms. No command code in MqCloudEvent.getReader maps to this class. The binary layout is long,
 * UTF, UTF, and read consumes it in that same order.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class QueryCloudEvent extends Saveable<QueryCloudEvent> {

    public static final QueryCloudEvent READER = new QueryCloudEvent();

    @Override
    public QueryCloudEvent newObject() {
        return new QueryCloudEvent();
    }

    @Override
    public QueryCloudEvent[] newArray(int size) {
        return new QueryCloudEvent[size];
    }

    /**
     * Defaults are zero and empty strings. type is a String here, unlike the int type field of
     * CloudPrintEvent.
     */
    private long id = 0L;
    private String type = "";
    private String data = "";

    @Override
    public boolean write(DataOutput dout) {
        boolean success = false;
        try {
            dout.writeLong(id);
            dout.writeUTF(type);
            dout.writeUTF(data);
            success = true;
        } catch (Throwable ignored) {}
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        // Returns true only after all three values are read; a failure partway leaves the earlier
        // fields changed.
        boolean success = false;
        try {
            id = din.readLong();
            type = din.readUTF();
            data = din.readUTF();
            success = true;
        } catch (Throwable ignored) {}
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readLong("id");
            type = din.readUTF("type");
            data = din.readUTF("data");
        } catch (Throwable ignored) {
            // Null marks a failed JSON read; on success the same object comes back.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("type", type);
            dout.put("data", data);
        } catch (Throwable ignored) {
            // Null marks a failed JSON write; the keys written are id, type and data.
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("QueryCloudEvent{");
        sb.append("id=").append(id);
        sb.append(", type=").append(type);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
