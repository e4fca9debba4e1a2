/*
 * Describes one device by name, numeric type, display name, version string, printer details,
 * connection state, last login time and supplier, and converts it to and from a binary stream and
 * JSON. All four serialisation methods handle the same eleven fields in the same order.
 * sessionCount and lastNumberId are kept only in memory and are changed together by addSession.
 * The versioned binary methods produce the same layout as the unversioned ones. getTypeName turns
 * the numeric type into a display label.
 */
package com.px.device;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/***
 * 设备
 */
public class Device extends Saveable<Device> {
    public static final int VERSION = 71;
    /**
     * AllDeviceInfo.read uses this instance to read arrays of devices.
     */
    public static final Device READER = new Device();
    public static final String DEFAULT_NAME = "androidPhonePos";
    /****安卓后厨名字***/
    public static final String ANDROID_FOOD_POS_NAME = "androidPhoneFoodPos";
    /**
     * Codes stored in type; getTypeName switches on the same numbers 1 to 6 as literals, so
     * changing a value here means changing that switch as well.
     */
    public static final int TYPE_PC_POS = 1;
    public static final int TYPE_PHONE_POS = 2;
    public static final int TYPE_FOOD_POS = 3;
    public static final int TYPE_PRINTER_POS = 4;
    public static final int TYPE_BALANCE_POS = 5;
    public static final int TYPE_CASHBOX_POS = 6;
    /*****设备名称(包名)*****/
    private String devName = "";
    /***是否是主设备*****/
    private boolean main = false;
    /***设备别名*****/
    private String devDisPlay = "单屏";
    /***版本名称*****/
    private String version = "";
    /***打印机品牌*****/
    private String printerBrand = "";
    /***打印机型号*****/
    private String printerType = "";
    /***打印机纸宽*****/
    private String printerWide = "";
    /***是否连接上*****/
    private boolean connected = true;
    /***最近一次登录的时间*****/
    private long lastLoginTime = 0;
    /**** 1: 电脑收银台, 2: 移动收银台 , 3,后厨, 4打印机,5电子称 6钱箱***/
    private int type = TYPE_PHONE_POS;
    /**** session 数量***/
    private int sessionCount = 0;
    /***最近一次绑定的账单流水号*****/
    private String lastNumberId;
    /***厂家******/
    private String devSupplier = "";

    public Device() {
    }

    @Override
    public Device newObject() {
        return new Device();
    }

    @Override
    public Device[] newArray(int size) {
        return new Device[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Field order here is the wire format: UTF, boolean, five UTFs, boolean, long, int, UTF.
        // Both read methods consume exactly this order.
        try {
            dout.writeUTF(devName);
            dout.writeBoolean(main);
            dout.writeUTF(devDisPlay);
            dout.writeUTF(version);
            dout.writeUTF(printerBrand);
            dout.writeUTF(printerType);
            dout.writeUTF(printerWide);

            dout.writeBoolean(connected);
            dout.writeLong(lastLoginTime);
            dout.writeInt(type);
            dout.writeUTF(devSupplier);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * The version parameter hides the version field, so the field has to be written as
     * this.version; the parameter itself does not change the layout.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(devName);
            dout.writeBoolean(main);
            dout.writeUTF(devDisPlay);
            dout.writeUTF(this.version);
            dout.writeUTF(printerBrand);
            dout.writeUTF(printerType);
            dout.writeUTF(printerWide);

            dout.writeBoolean(connected);
            dout.writeLong(lastLoginTime);
            dout.writeInt(type);
            dout.writeUTF(devSupplier);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // sessionCount and lastNumberId are not in the stream, so a read leaves their current
        // values as they are.
        try {
            devName = din.readUTF();
            main = din.readBoolean();
            devDisPlay = din.readUTF();
            version = din.readUTF();
            printerBrand = din.readUTF();
            printerType = din.readUTF();
            printerWide = din.readUTF();

            connected = din.readBoolean();
            lastLoginTime = din.readLong();
            type = din.readInt();
            devSupplier = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            devName = din.readUTF();
            main = din.readBoolean();
            devDisPlay = din.readUTF();
            // this.version is needed because the parameter named version hides the field.
            this.version = din.readUTF();
            printerBrand = din.readUTF();
            printerType = din.readUTF();
            printerWide = din.readUTF();

            connected = din.readBoolean();
            lastLoginTime = din.readLong();
            type = din.readInt();
            devSupplier = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Keys mirror write(JsonObject). If any key fails, the result is null, and the fields
        // assigned before it keep their new values.
        try {
            devName = din.readUTF("devName");
            main = din.readBoolean("main");
            devDisPlay = din.readUTF("devDisPlay");
            version = din.readUTF("version");
            printerBrand = din.readUTF("printerBrand");
            printerType = din.readUTF("printerType");
            printerWide = din.readUTF("printerWide");

            connected = din.readBoolean("connected");
            lastLoginTime = din.readLong("lastLoginTime");
            type = din.readInt("type");
            devSupplier = din.readUTF("devSupplier");
            return din;
        } catch (Throwable Throwable) {
            return null;
        }
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("devName", devName);
            dout.put("main", main);
            dout.put("devDisPlay", devDisPlay);
            dout.put("version", version);
            dout.put("printerBrand", printerBrand);
            dout.put("printerType", printerType);
            dout.put("printerWide", printerWide);
            // Like the binary form, the JSON form leaves out sessionCount and lastNumberId.
            dout.put("connected", connected);
            dout.put("lastLoginTime", lastLoginTime);
            dout.put("type", type);
            dout.put("devSupplier", devSupplier);
            return dout;
        } catch (Throwable Throwable) {
            return null;
        }
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public String getDevDisPlay() {
        return devDisPlay;
    }

    public void setDevDisPlay(String devDisPlay) {
        this.devDisPlay = devDisPlay;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPrinterBrand() {
        return printerBrand;
    }

    public void setPrinterBrand(String printerBrand) {
        this.printerBrand = printerBrand;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public String getPrinterWide() {
        return printerWide;
    }

    public void setPrinterWide(String printerWide) {
        this.printerWide = printerWide;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setLastNumberId(String lastNumberId) {
        this.lastNumberId = lastNumberId;
    }

    public String getLastNumberId() {
        return lastNumberId;
    }

    public String getDevSupplier() {
        return devSupplier;
    }

    public void setDevSupplier(String devSupplier) {
        this.devSupplier = devSupplier;
    }

    public String getTypeName() {
        String name;
        // For example, type 3 gives the kitchen label, while 0 or 7 fall to the default branch, so
        // 7 gives "未知设备7".
        switch (type) {
            case 1:
                name = "电脑收银设备";
                break;
            case 2:
                name = "移动收银设备";
                break;
            case 3:
                name = "后厨设备";
                break;
            case 4:
                name = "打印机设备";
                break;
            case 5:
                name = "电子称设备";
                break;
            case 6:
                name = "钱箱设备";
                break;
            default:
                name = "未知设备" + type;
        }
        return name;
    }

    /**
     * This is the only synchronized method, so calls to it are serialised against each other but
     * not against the plain setters. Each call counts one more session, marks the device connected
     * and replaces lastNumberId with the newest number.
     */
    public synchronized void addSession(String numberId) {
        sessionCount++;
        connected = true;
        lastNumberId = numberId;
    }
}
