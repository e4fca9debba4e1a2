/*
 * Keeps a connection status code and the times of the last connection and the last login. It
 * converts to and from binary and JSON in the same way as the other cloud records. The binary
 * order is state, lastConnTime, lastLoginTime, and read and write must agree on it.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class CloudNetInfo extends Saveable<CloudNetInfo> {

    /**
     * Shared instance for reaching newObject and newArray.
     */
    static public final CloudNetInfo READER = new CloudNetInfo();

    private int state = 0;
    private long lastConnTime = 0;
    private long lastLoginTime = 0;

    @Override
    public CloudNetInfo newObject() {
        return new CloudNetInfo();
    }

    @Override
    public CloudNetInfo[] newArray(int size) {
        return new CloudNetInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(state);
            dout.writeLong(lastConnTime);
            dout.writeLong(lastLoginTime);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            state = din.readInt();
            lastConnTime = din.readLong();
            lastLoginTime = din.readLong();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            state = din.readInt("state");
            lastConnTime = din.readLong("lastConnTime");
            lastLoginTime = din.readLong("lastLoginTime");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("state", state);
            dout.put("lastConnTime", lastConnTime);
            dout.put("lastLoginTime", lastLoginTime);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLastConnTime() {
        return lastConnTime;
    }

    public void setLastConnTime(long lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudNetInfo{");
        sb.append("state=").append(state);
        sb.append(", lastConnTime=").append(TimeTool.time3(lastConnTime));
        sb.append(", lastLoginTime=").append(TimeTool.time3(lastLoginTime));
        sb.append('}');
        return sb.toString();
    }
}
