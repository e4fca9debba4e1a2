/*
 * Records one start of the server together with the user, hotel and machine details present at
 * that moment, and serialises the record in binary and JSON form. Binary write and read handle the
 * thirteen fields in a fixed order, and the JSON methods use keys equal to the field names.
 * Identity is narrower than the data: equals and hashCode look only at userName, hotelId and uuid.
 * As a result, two records from different starts with the same user, hotel and machine compare
 * equal.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ObjectTool;
import com.chen.util.Saveable;

/**
 * 服务端启动日志文件
 */
public class ServerStartLog extends Saveable<ServerStartLog> {

    public static final int VERSION = 1;
    /**
     * Prototype for generic readers; each decoded record is created through newObject.
     */
    public static final ServerStartLog READER = new ServerStartLog();

    @Override
    public ServerStartLog newObject() {
        return new ServerStartLog();
    }

    @Override
    public ServerStartLog[] newArray(int size) {
        return new ServerStartLog[size];
    }

    /**
     * The order is id, time, then the eleven strings from userName to pcUserName. read mirrors
     * this exactly, so a new field has to go at the same position in both or older data will be
     * misread. The string fields start as empty strings, so a freshly made object writes with none
     * of them null. Exceptions are swallowed and return false.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeLong(id);
            dout.writeLong(time);
            dout.writeUTF(userName);
            dout.writeUTF(hotelId);
            dout.writeUTF(name);
            dout.writeUTF(ip);
            dout.writeUTF(uuid);
            dout.writeUTF(localIp);
            dout.writeUTF(serverVersion);
            dout.writeUTF(clientVersion);
            dout.writeUTF(screenSize);
            dout.writeUTF(pcName);
            dout.writeUTF(pcUserName);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Fields are overwritten one by one. After a failure the method returns false, and the object
     * can hold a mix of new and old values.
     */
    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            id = din.readLong();
            time = din.readLong();
            userName = din.readUTF();
            hotelId = din.readUTF();
            name = din.readUTF();
            ip = din.readUTF();
            uuid = din.readUTF();
            localIp = din.readUTF();
            serverVersion = din.readUTF();
            clientVersion = din.readUTF();
            screenSize = din.readUTF();
            pcName = din.readUTF();
            pcUserName = din.readUTF();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the same JsonObject on success and null when any read throws. The keys must match
     * those used in write below.
     */
    @Override
    public JsonObject read(JsonObject din) {
        JsonObject result = din;
        try {
            id = din.readLong("id");
            time = din.readLong("time");
            userName = din.readUTF("userName");
            hotelId = din.readUTF("hotelId");
            name = din.readUTF("name");
            ip = din.readUTF("ip");
            uuid = din.readUTF("uuid");
            localIp = din.readUTF("localIp");
            serverVersion = din.readUTF("serverVersion");
            clientVersion = din.readUTF("clientVersion");
            screenSize = din.readUTF("screenSize");
            pcName = din.readUTF("pcName");
            pcUserName = din.readUTF("pcUserName");
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    /**
     * Writes all thirteen fields under their own names. Any exception yields null instead of
     * propagating.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject result = dout;
        try {
            dout.put("id", id);
            dout.put("time", time);
            dout.put("userName", userName);
            dout.put("hotelId", hotelId);
            dout.put("name", name);
            dout.put("ip", ip);
            dout.put("uuid", uuid);
            dout.put("localIp", localIp);
            dout.put("serverVersion", serverVersion);
            dout.put("clientVersion", clientVersion);
            dout.put("screenSize", screenSize);
            dout.put("pcName", pcName);
            dout.put("pcUserName", pcUserName);
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }
    /**
     * 自增ID
     */
    private long id = 0;
    /**
     * 插入本地数据库时间
     */
    private long time = 0;
    /**
     * 用户名或手机号
     */
    private String userName = "";
    /**
     * 酒店ID
     */
    private String hotelId = "";
    /**
     * 酒店名
     */
    private String name = "";
    /**
     * 电脑在外网的地址
     */
    private String ip = "";
    /**
     * 电脑唯一标识符
     */
    private String uuid = "";
    /**
     * 本地电脑局域网ip
     */
    private String localIp = "";
    /**
     * 服务端电脑系统名和系统版本
     */
    private String serverVersion = "";
    /**
     * 客户端电脑系统名和系统版本
     */
    private String clientVersion = "";
    /**
     * 客户端显示屏大小(1920_1080)
     */
    private String screenSize = "";
    /**
     * 客户端电脑名
     */
    private String pcName = "";
    /**
     * 客户端电脑的用户名
     */
    private String pcUserName = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getPcName() {
        return pcName;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    public String getPcUserName() {
        return pcUserName;
    }

    public void setPcUserName(String pcUserName) {
        this.pcUserName = pcUserName;
    }

    /**
     * Uses the same three fields as equals, so equal records hash alike. The hash starts at 5 and
     * is multiplied by 97 at each step. If all three fields hash to 0, the result is 5 * 97 * 97 *
     * 97 = 4563365.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + ObjectTool.hashCode(this.userName);
        hash = 97 * hash + ObjectTool.hashCode(this.hotelId);
        hash = 97 * hash + ObjectTool.hashCode(this.uuid);
        return hash;
    }

    /**
     * This requires an exact class match rather than instanceof, so a subclass instance never
     * equals a ServerStartLog. id, time and the other machine details are ignored. Records that
     * share user name, hotel id and uuid are therefore equal, and a HashSet or a HashMap's keys
     * would hold only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ServerStartLog other = (ServerStartLog) obj;
        return ObjectTool.equals(this.userName, other.userName)
                && ObjectTool.equals(this.hotelId, other.hotelId)
                && ObjectTool.equals(this.uuid, other.uuid);
    }

}
