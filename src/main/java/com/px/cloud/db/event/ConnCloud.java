/*
 * Holds cloud server connection settings as a Saveable record: ip, int port, user name and
 * password, with binary and JSON forms. The binary layout is UTF, int, UTF, UTF, and read must
 * take the fields in that order. The JSON keys are the field names. No code in
 * MqCloudEvent.getReader maps to this class; its connection codes decode ConnCloudMessage instead.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class ConnCloud extends Saveable<ConnCloud> {
    public static final ConnCloud READER = new ConnCloud();

    @Override
    public ConnCloud newObject() {
        return new ConnCloud();
    }

    @Override
    public ConnCloud[] newArray(int size) {
        return new ConnCloud[size];
    }

    /**
     * Defaults are empty strings and port zero, so no string field starts as null.
     */
    private String ip = "";
    private int port = 0;
    private String userName = "";
    private String pwd = "";

    @Override
    public boolean write(DataOutput dout) {
        boolean success = false;
        try {
            dout.writeUTF(ip);
            dout.writeInt(port);
            dout.writeUTF(userName);
            dout.writeUTF(pwd);
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        // A failure partway leaves the earlier fields updated and returns false.
        boolean success  = false;
        try {
            ip = din.readUTF();
            port = din.readInt();
            userName = din.readUTF();
            pwd = din.readUTF();
            success = true;
        } catch (Throwable ignored) { }
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            ip = din.readUTF("ip");
            port = din.readInt("port");
            userName = din.readUTF("userName");
            // Any Throwable from these reads turns the result into null. A non-null result is the
            // same object that was passed in.
            pwd = din.readUTF("pwd");
        } catch (Throwable ignored) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("ip", ip);
            dout.put("port", port);
            dout.put("userName", userName);
            // pwd is put into the JSON as is, even though toString masks it.
            dout.put("pwd", pwd);
        } catch (Throwable ignored) {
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

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ConnCloud{");
        sb.append("ip=").append(ip);
        sb.append(", port=").append(port);
        sb.append(", userName=").append(userName);
        // Like ChangePwdCloudMessage, this text form does not show pwd.
        sb.append(", pwd=").append("***");
        sb.append('}');
        return sb.toString();
    }
}
