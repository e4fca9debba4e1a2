/*
 * Carries a time value and a connection argument string as a Saveable record.
 * MqCloudEvent.getReader returns its READER for CONN_CLOUD, SEND_INFO and TOPIC_CONN_CLOUD, so all
 * three commands share this two-field layout. The binary form is a long followed by a UTF string;
 * JSON uses the keys time and connArg.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class ConnCloudMessage extends Saveable<ConnCloudMessage> {
    public static final ConnCloudMessage READER = new ConnCloudMessage();

    @Override
    public ConnCloudMessage newObject() {
        return new ConnCloudMessage();
    }

    @Override
    public ConnCloudMessage[] newArray(int size) {
        return new ConnCloudMessage[size];
    }

    /**
     * Zero and the empty string are what a new object keeps for any field a failed read does not
     * reach.
     */
    private long time = 0l; // 消息传递时间
    private String connArg = ""; // 云端服务器连接信息

    @Override
    public boolean write(DataOutput dout) {
        boolean success = false;
        try {
            dout.writeLong(time);
            dout.writeUTF(connArg);
            success = true;
        } catch (Throwable ignored) {}
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success = false;
        try {
            time = din.readLong();
            connArg = din.readUTF();
            success = true;
        } catch (Throwable ignored) {}
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            time = din.readLong("time");
            connArg = din.readUTF("connArg");
        } catch (Throwable ignored) {
            // Null signals failure to the caller; on success the same object comes back.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("time", time);
            dout.put("connArg", connArg);
        } catch (Throwable ignored) {
            dout = null;
        }
        return dout;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getConnArg() {
        return connArg;
    }

    public void setConnArg(String connArg) {
        this.connArg = connArg;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ConnCloudMessage{");
        // time is formatted through TimeTool.time3, and connArg is printed as is.
        sb.append("time=").append(TimeTool.time3(time));
        sb.append(", connArg=").append(connArg);
        sb.append('}');
        return sb.toString();
    }
}
