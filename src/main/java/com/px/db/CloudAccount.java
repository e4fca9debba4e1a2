/*
 * Keeps the settings for reaching a cloud server: address, login, two ports, an update server, a
 * sync interval and a uuid, each with a built-in default. Binary write and read move every field
 * in one fixed order, and this binary form is the only one the class has. getServerPort picks
 * between the two stored ports, and isAccountChange compares another account's login details with
 * this one's.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class CloudAccount extends Saveable<CloudAccount>{
    public static final int VERSION = 1;
    public static final String ISCHANGE = "88224646abab";

    public static final CloudAccount READER = new CloudAccount();

    @Override
    public CloudAccount newObject() {
        return new CloudAccount();
    }

    @Override
    public CloudAccount[] newArray(int size) {
        return new CloudAccount[size];
    }



    private String server = "irs.pos-cloud.example";//网址
    private String user = "user";//账号
    private String pwd = "pwd";//密码
    private int jsonPort = 80;
    private boolean useJson = true;
    private String updateServerIp = "irs.pos-cloud.example";
    private String updateServerDomain = "admin.pos-cloud.example";
    private int updatePort = 80;
    private int oldPort = 7566;
    private int syncTime = 15000;
    private String uuid = "";

    /**
     * Picks the port by protocol: with the defaults, useJson true gives 80 and useJson false gives
     * 7566.
     */
    public int getServerPort(){
        return useJson ? jsonPort : oldPort;
    }


    @Override
    public boolean write(DataOutput dout) {
        // Fields are written in the order read(DataInput) consumes them; reordering or inserting a
        // field in only one method shifts every later field and breaks data already stored.
        try{
            dout.writeUTF(server);
            dout.writeUTF(user);
            dout.writeUTF(pwd);
            dout.writeInt(jsonPort);
            dout.writeBoolean(useJson);
            dout.writeUTF(updateServerIp);
            dout.writeUTF(updateServerDomain);
            dout.writeInt(updatePort);
            dout.writeInt(oldPort);
            dout.writeInt(syncTime);
            dout.writeUTF(uuid);
        }catch(Throwable e){
            return false;
        }
        return true;

    }
    @Override
    public boolean read(DataInput din) {
        try{
            // If the stream ends early, fields read so far keep their new values, the rest keep
            // their old ones, and false is returned.
            server = din.readUTF();
            user = din.readUTF();
            pwd = din.readUTF();
            jsonPort = din.readInt();
            useJson = din.readBoolean();
            updateServerIp = din.readUTF();
            updateServerDomain = din.readUTF();
            updatePort = din.readInt();
            oldPort = din.readInt();
            syncTime = din.readInt();
            uuid = din.readUTF();
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }


    public int getJsonPort() {
        return jsonPort;
    }

    public void setJsonPort(int jsonPort) {
        this.jsonPort = jsonPort;
    }

    public boolean isUseJson() {
        return useJson;
    }

    public void setUseJson(boolean useJson) {
        this.useJson = useJson;
    }

    public String getUpdateServerIp() {
        return updateServerIp;
    }

    public void setUpdateServerIp(String updateServerIp) {
        this.updateServerIp = updateServerIp;
    }

    public String getUpdateServerDomain() {
        return updateServerDomain;
    }

    public void setUpdateServerDomain(String updateServerDomain) {
        this.updateServerDomain = updateServerDomain;
    }

    public int getUpdatePort() {
        return updatePort;
    }

    public void setUpdatePort(int updatePort) {
        this.updatePort = updatePort;
    }

    public int getOldPort() {
        return oldPort;
    }

    public void setOldPort(int oldPort) {
        this.oldPort = oldPort;
    }

    public int getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(int syncTime) {
        this.syncTime = syncTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudAccount{");
        sb.append("server=").append(server);
        sb.append(", user=").append(user);
        // The password is replaced by a fixed mask so it does not show up in any text built from
        // toString.
        sb.append(", pwd=").append("***");
        sb.append(", jsonPort=").append(jsonPort);
        sb.append(", useJson=").append(useJson);
        sb.append(", updateServerIp=").append(updateServerIp);
        sb.append(", updateServerDomain=").append(updateServerDomain);
        sb.append(", updatePort=").append(updatePort);
        sb.append(", oldPort=").append(oldPort);
        sb.append(", syncTime=").append(syncTime);
        sb.append(", uuid=").append(uuid);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns false only when user, password, server and jsonPort all match; a change limited to
     * useJson, oldPort, the update server fields, syncTime or uuid still returns false. The
     * argument must not be null, because its getters are called directly.
     */
    public boolean isAccountChange(CloudAccount cloudAccount){
        if(user.equals(cloudAccount.getUser()) && pwd.equals(cloudAccount.getPwd()) && server.equals(cloudAccount.getServer())
                && jsonPort == cloudAccount.jsonPort){
            return false;
        }else{
            return true;
        }
    }
}
