/*
 * Holds one cloud print request as a Saveable record: an ip string, int fields type, option and
 * count, and a data string. MqCloudEvent.getReader returns READER for the CLOUD_PRINT code. The
 * binary layout is UTF, int, int, int, UTF, and read must consume it in that same order. JSON uses
 * the field names as keys.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudPrintEvent extends Saveable<CloudPrintEvent> {
    public static final CloudPrintEvent READER = new CloudPrintEvent();

    @Override
    public CloudPrintEvent newObject() {
        return new CloudPrintEvent();
    }

    @Override
    public CloudPrintEvent[] newArray(int size) {
        return new CloudPrintEvent[size];
    }

    /**
     * Every field starts as an empty string or zero, so no string field begins as null. A failing
     * read overwrites them only as far as it gets.
     */
    private String ip = "";
    private int type = 0;
    private int option = 0;
    private int count = 0;
    private String data = "";

    @Override
    public boolean write(DataOutput dout) {
        // True is returned only once all five values have been written. Any Throwable is swallowed
        // and gives false.
        boolean success = false;
        try {
            dout.writeUTF(ip);
            dout.writeInt(type);
            dout.writeInt(option);
            dout.writeInt(count);
            dout.writeUTF(data);
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success  = false;
        try {
            ip = din.readUTF();
            type = din.readInt();
            option = din.readInt();
            count = din.readInt();
            data = din.readUTF();
            success = true;
        } catch (Throwable ignored){ }
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Any Throwable from a key read makes this return null, and the fields read before it stay
        // changed.
        try {
            ip = din.readUTF("ip");
            type = din.readInt("type");
            option = din.readInt("option");
            count = din.readInt("count");
            data = din.readUTF("data");
        } catch (Throwable ignored) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("ip", ip);
            dout.put("type", type);
            dout.put("option", option);
            dout.put("count", count);
            dout.put("data", data);
        } catch (Throwable ignored) {
            // Returning null instead of dout marks the JSON write as failed.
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
        // Unlike ConnCloud's text form, every field here, data included, is printed in full.
        sb.append("CloudPrintEvent{");
        sb.append("ip=").append(ip);
        sb.append(", type=").append(type);
        sb.append(", option=").append(option);
        sb.append(", count=").append(count);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
