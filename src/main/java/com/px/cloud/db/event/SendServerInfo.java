/*
 * Holds a list of subscription queue names and a topic name as a Saveable record with binary and
 * JSON forms. In binary form the names array goes through IOTool's string array helpers, so its
 * layout in the stream is set by IOTool. In JSON form it uses JsonObject's string array read and
 * put. No command code in MqCloudEvent.getReader maps to this class.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class SendServerInfo extends Saveable<SendServerInfo> {
    public static final SendServerInfo READER = new SendServerInfo();

    @Override
    public SendServerInfo newObject() {
        return new SendServerInfo();
    }

    @Override
    public SendServerInfo[] newArray(int size) {
        return new SendServerInfo[size];
    }

    /** 订阅队列名称 **/
    private String[] names;

    /** 订阅主题名称 **/
    private String topicName = "";

    @Override
    public boolean write(DataOutput dout) {
        boolean success = false;
        try {
            // names has no default, unlike topicName, and stays null until set or read.
            IOTool.writeStringArray(dout, names);
            dout.writeUTF(topicName);
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success = false;
        try {
            // The array is read before topicName, matching write; reversing either side would
            // misread data written in the other order.
            names = IOTool.readStringArray(din);
            topicName = din.readUTF();
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            names = din.readStringArray("names");
            topicName = din.readUTF("topicName");
        } catch (Throwable ignored) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            // The array reference is put as is; the getter and setter likewise pass the same array
            // without copying it.
            dout.put("names", names);
            dout.put("topicName", topicName);
        } catch (Throwable ignored) {
            dout = null;
        }
        return dout;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SendServerInfo{");
        sb.append("names=").append(names);
        sb.append(", topicName=").append(topicName);
        sb.append('}');
        return sb.toString();
    }
}
