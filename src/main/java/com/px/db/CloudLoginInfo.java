/*
 * Stores a login record of uuid, cuuid, a PC name, a main POS name, a password, an address array
 * and a time, and reads and writes it in binary and JSON form. Both forms carry the same seven
 * fields; the binary form depends on a fixed order, the JSON form on field names. Each method
 * catches any Throwable and signals failure by returning false or null.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CloudLoginInfo extends Saveable<CloudLoginInfo> {
    public static final int VERSION = 1;

    public static final CloudLoginInfo READER = new CloudLoginInfo();

    @Override
    public CloudLoginInfo newObject() {
        return new CloudLoginInfo();
    }

    @Override
    public CloudLoginInfo[] newArray(int size) {
        return new CloudLoginInfo[size];
    }
    private String uuid = "";
    private String cuuid = "";
    private String pcName = "";
    private String mainPosName = "";
    private String pwd = "";
    /**
     * Unlike the string fields, which start empty, ips starts as null, so callers of getIps must
     * handle null until it is set or read.
     */
    private String[] ips;
    private long infoTime = 0;


    @Override
    public boolean write(DataOutput dout) {
        try{
            dout.writeUTF(uuid);
            dout.writeUTF(cuuid);
            dout.writeUTF(pcName);
            dout.writeUTF(mainPosName);
            dout.writeUTF(pwd);
            // The address array goes through IOTool's string array helper, and read(DataInput)
            // must call the matching readStringArray at the same position.
            IOTool.writeStringArray(dout,ips);
            dout.writeLong(infoTime);
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try{
            uuid = din.readUTF();
            cuuid = din.readUTF();
            pcName = din.readUTF();
            mainPosName = din.readUTF();
            pwd = din.readUTF();
            ips = IOTool.readStringArray(din);
            infoTime = din.readLong();
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try{
            uuid = din.readUTF("uuid");
            cuuid = din.readUTF("cuuid");
            pcName = din.readUTF("pcName");
            mainPosName = din.readUTF("mainPosName");
            pwd = din.readUTF("pwd");
            // A missing or bad key makes the method return null, with the fields before it already
            // overwritten.
            ips = din.readStringArray("ips");
            infoTime = din.readLong("infoTime");
        }catch (Throwable e){
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("uuid",uuid);
            dout.put("cuuid",cuuid);
            dout.put("pcName",pcName);
            dout.put("mainPosName",mainPosName);
            dout.put("pwd",pwd);
            dout.put("ips",ips);
            dout.put("infoTime",infoTime);
        }catch (Throwable e){
            return null;
        }
        return dout;
    }
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCuuid() {
        return cuuid;
    }

    public void setCuuid(String cuuid) {
        this.cuuid = cuuid;
    }

    public String getPcName() {
        return pcName;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    public String getMainPosName() {
        return mainPosName;
    }

    public void setMainPosName(String mainPosName) {
        this.mainPosName = mainPosName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String[] getIps() {
        return ips;
    }

    /**
     * The array is kept as given, not copied, so later changes made by the caller show through
     * getIps.
     */
    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public long getInfoTime() {
        return infoTime;
    }

    public void setInfoTime(long infoTime) {
        this.infoTime = infoTime;
    }
}
