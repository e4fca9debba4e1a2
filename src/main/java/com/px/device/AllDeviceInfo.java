/*
 * Holds six device counts and an array of Device records, and moves them to and from a binary
 * stream and a JSON object. The binary form is the six ints in a fixed order followed by the
 * device array, so each write method and its matching read method must keep the same order. The
 * versioned methods differ from the plain ones only in passing the version down to the device
 * array. The counts are stored as given and are not computed from the length or types of the
 * array.
 */
package com.px.device;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/***
 * 所有设备相关信息
 */
public class AllDeviceInfo extends Saveable<AllDeviceInfo> {
    public static final int VERSION = 71;
    /**
     * Shared instance in the same pattern as Device.READER, which read below uses to call
     * readArray.
     */
    public static final AllDeviceInfo READER = new AllDeviceInfo();
    /****电脑收银台数量***/
    private int pcPosNum = 0;
    /****手机收银台数量***/
    private int phonePosNum = 0;
    /****手机后厨数量***/
    private int foodPosNum = 0;
    /****打印机数量***/
    private int printerNum = 0;
    /****电子秤数量***/
    private int balanceNum = 0;
    /****钱箱数量***/
    private int cashBoxNum = 0;
    /****设备列表***/
    private Device[] devices;

    public AllDeviceInfo() {

    }

    @Override
    public boolean write(DataOutput dout) {
        // Any exception, including a stream failure halfway through, is swallowed and reported as
        // false, so some fields may already be on the stream.
        try {
            dout.writeInt(pcPosNum);
            dout.writeInt(phonePosNum);
            dout.writeInt(foodPosNum);
            dout.writeInt(printerNum);
            dout.writeInt(balanceNum);
            dout.writeInt(cashBoxNum);
            // The array comes after the six ints, matching read, which takes the ints first and
            // then calls Device.READER.readArray.
            Saveable.writeSaveableArray(dout, devices);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(pcPosNum);
            dout.writeInt(phonePosNum);
            dout.writeInt(foodPosNum);
            dout.writeInt(printerNum);
            dout.writeInt(balanceNum);
            dout.writeInt(cashBoxNum);
            // The version is forwarded so each Device can use its versioned write; the six counts
            // are written the same way for every version.
            Saveable.writeSaveableArray(dout, devices, version);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // On failure this returns false, but fields read before the failure keep their new values.
        try {
            pcPosNum = din.readInt();
            phonePosNum = din.readInt();
            foodPosNum = din.readInt();
            printerNum = din.readInt();
            balanceNum = din.readInt();
            cashBoxNum = din.readInt();
            devices = Device.READER.readArray(din);

            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {

        try {
            pcPosNum = din.readInt();
            phonePosNum = din.readInt();
            foodPosNum = din.readInt();
            printerNum = din.readInt();
            balanceNum = din.readInt();
            cashBoxNum = din.readInt();
            // Must be given the same version that was passed to write(dout, version), or the
            // device array may be read with the wrong layout.
            devices = Device.READER.readArray(din, version);

            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Keys match those in write(JsonObject); a missing or bad key throws, and the result is
        // null with the earlier fields already assigned.
        try {
            pcPosNum = din.readInt("pcPosNum");
            phonePosNum = din.readInt("phonePosNum");
            foodPosNum = din.readInt("foodPosNum");
            printerNum = din.readInt("printerNum");
            balanceNum = din.readInt("balanceNum");
            cashBoxNum = din.readInt("cashBoxNum");
            devices = din.readSaveableArray("devices", Device.READER);
            return din;
        } catch (Throwable Throwable) {
            return null;
        }
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("pcPosNum", pcPosNum);
            dout.put("phonePosNum", phonePosNum);
            dout.put("foodPosNum", foodPosNum);
            dout.put("printerNum", printerNum);
            dout.put("balanceNum", balanceNum);
            dout.put("cashBoxNum", cashBoxNum);
            dout.put("devices", devices);
            return dout;
        } catch (Throwable Throwable) {
            return null;
        }
    }

    @Override
    public AllDeviceInfo newObject() {
        return new AllDeviceInfo();
    }

    @Override
    public AllDeviceInfo[] newArray(int size) {
        return new AllDeviceInfo[size];
    }

    public int getPcPosNum() {
        return pcPosNum;
    }

    public void setPcPosNum(int pcPosNum) {
        this.pcPosNum = pcPosNum;
    }

    public int getPhonePosNum() {
        return phonePosNum;
    }

    public void setPhonePosNum(int phonePosNum) {
        this.phonePosNum = phonePosNum;
    }

    public int getFoodPosNum() {
        return foodPosNum;
    }

    public void setFoodPosNum(int foodPosNum) {
        this.foodPosNum = foodPosNum;
    }

    public int getPrinterNum() {
        return printerNum;
    }

    public void setPrinterNum(int printerNum) {
        this.printerNum = printerNum;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getCashBoxNum() {
        return cashBoxNum;
    }

    public void setCashBoxNum(int cashBoxNum) {
        this.cashBoxNum = cashBoxNum;
    }

    public Device[] getDevices() {
        return devices;
    }

    public void setDevices(Device[] devices) {
        this.devices = devices;
    }
}
