/*
 * Holds the login bookkeeping for one hotel account: its own id, the id of the hotel it belongs
 * to, three key strings and a count of failed logins. Like the other cloud records it converts to
 * and from a fixed-order binary stream and a JsonObject keyed by field name, returning false or
 * null when conversion throws.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudLoginInfo extends Saveable<CloudLoginInfo> {

    /**
     * Shared instance for reaching newObject and newArray.
     */
    static public final CloudLoginInfo READER = new CloudLoginInfo();

    private long id = 0;
    private long hotelid = 0;
    private String regKey = "";
    private String autoLoginKey = "";
    private String resetKey = "";
    /**
     * Starts at 0; within this class only setLoginErrCount and the read methods change it.
     */
    private int loginErrCount = 0;

    @Override
    public CloudLoginInfo newObject() {
        return new CloudLoginInfo();
    }

    @Override
    public CloudLoginInfo[] newArray(int size) {
        return new CloudLoginInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(id);
            dout.writeLong(hotelid);
            dout.writeUTF(regKey);
            dout.writeUTF(autoLoginKey);
            dout.writeUTF(resetKey);
            dout.writeInt(loginErrCount);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            id = din.readLong();
            hotelid = din.readLong();
            regKey = din.readUTF();
            autoLoginKey = din.readUTF();
            resetKey = din.readUTF();
            loginErrCount = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readLong("id");
            hotelid = din.readLong("hotelid");
            regKey = din.readUTF("regKey");
            autoLoginKey = din.readUTF("autoLoginKey");
            resetKey = din.readUTF("resetKey");
            loginErrCount = din.readInt("loginErrCount");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("hotelid", hotelid);
            dout.put("regKey", regKey);
            dout.put("autoLoginKey", autoLoginKey);
            dout.put("resetKey", resetKey);
            dout.put("loginErrCount", loginErrCount);
        } catch (Throwable e) {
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

    public long getHotelid() {
        return hotelid;
    }

    public void setHotelid(long hotelid) {
        this.hotelid = hotelid;
    }

    public String getRegKey() {
        return regKey;
    }

    public void setRegKey(String regKey) {
        this.regKey = regKey;
    }

    public String getAutoLoginKey() {
        return autoLoginKey;
    }

    public void setAutoLoginKey(String autoLoginKey) {
        this.autoLoginKey = autoLoginKey;
    }

    public String getResetKey() {
        return resetKey;
    }

    public void setResetKey(String resetKey) {
        this.resetKey = resetKey;
    }

    public int getLoginErrCount() {
        return loginErrCount;
    }

    public void setLoginErrCount(int loginErrCount) {
        this.loginErrCount = loginErrCount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudLoginInfo{");
        sb.append("id=").append(id);
        sb.append(", hotelid=").append(hotelid);
        sb.append(", regKey=").append(regKey);
        sb.append(", autoLoginKey=").append(autoLoginKey);
        sb.append(", resetKey=").append(resetKey);
        sb.append(", loginErrCount=").append(loginErrCount);
        sb.append('}');
        return sb.toString();
    }
}
