/*
 * Holds the mall sync account settings (account name, password, server host and an on/off flag)
 * and converts them to and from two forms: a binary stream where the four values sit in a fixed
 * order, and a JSON object keyed by field name. Each conversion reports failure instead of
 * throwing: the binary pair returns false and the JSON pair returns null.
 */
package com.chen.easyorder;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * @类名: EasyOrderConfig
 * @描述: 微商城配置
 */
public class EasyOrderConfig extends Saveable<EasyOrderConfig> {
    public static final int VERSION = 1;
    public static final EasyOrderConfig READER = new EasyOrderConfig();

    //账户名
    private String name = "";
    //密码
    private String password = "";
    //微商城服务器
    private String server = "yun.easyorder.cn";
    //是否启用微商城同步
    private boolean enable = false;

    @Override
    public EasyOrderConfig newObject() {
        return new EasyOrderConfig();
    }

    @Override
    public EasyOrderConfig[] newArray(int size) {
        return new EasyOrderConfig[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Any Throwable from the stream leaves result false, and values written before the failure
        // stay in the stream, so the output may hold a partial record.
        boolean result = false;
        try {
            dout.writeUTF(name);
            dout.writeUTF(password);
            dout.writeUTF(server);
            dout.writeBoolean(enable);
            result = true;
        }catch (Throwable throwable){}
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            // Fields are read in the same order write emits them. If a read fails midway, the
            // fields read so far keep their new values, the rest keep their old ones, and false is
            // returned.
            name = din.readUTF();
            password = din.readUTF();
            server = din.readUTF();
            enable = din.readBoolean();
            result = true;
        }catch (Throwable throwable){}
        return result;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Returns the given object on success and null when any key read throws, so null is the
        // only failure signal.
        try {
            name = din.readUTF("name");
            password = din.readUTF("password");
            server = din.readUTF("server");
            enable = din.readBoolean("enable");
        }catch (Throwable throwable){
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("name", name);
            dout.put("password", password);
            dout.put("server", server);
            dout.put("enable", enable);
        }catch (Throwable throwable) {
            dout = null;
        }
        return dout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
