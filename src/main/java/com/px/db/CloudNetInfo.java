/*
 * Tracks the latest cloud connection status as one of three state codes, plus the times of the
 * last connection and the last login, saved to and loaded from a binary stream. toString prints
 * both times through TimeTool.time3 instead of as raw numbers.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class CloudNetInfo extends Saveable<CloudNetInfo> {

    /**
     * The state codes are plain ints, and setState accepts any int without checking it against
     * these three.
     */
    public static final int STATE_OK = 0;
    public static final int STATE_CONN_FAIL = 1;
    public static final int STATE_LOGIN_FAIL = 2;

    public static final CloudNetInfo READER = new CloudNetInfo();
    @Override
    public CloudNetInfo newObject() {
        return new CloudNetInfo();
    }

    @Override
    public CloudNetInfo[] newArray(int size) {
        return new CloudNetInfo[size];
    }
    /**
     * A new object starts in STATE_CONN_FAIL, so it reports a failed connection until a state is
     * set or read.
     */
    private int state = STATE_CONN_FAIL;
    private long lastConnTime = 0;
    private long lastLoginTime = 0;


    @Override
    public boolean write(DataOutput dout) {
        try{
            // The int, long, long order must stay the same as in read(DataInput).
            dout.writeInt(state);
            dout.writeLong(lastConnTime);
            dout.writeLong(lastLoginTime);
        }catch(Throwable e){
            return false;
        }

        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try{
            state = din.readInt();
            lastConnTime =din.readLong();
            lastLoginTime = din.readLong();
        }catch(Throwable e){
            return false;
        }
        return true;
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
