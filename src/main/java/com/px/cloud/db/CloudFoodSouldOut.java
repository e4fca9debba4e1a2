/*
 * Carries the sold-out state of one food item: an enable flag, the food id and a remaining count.
 * In binary these are written as a boolean, a long and an int, and in JSON under keys matching the
 * field names. The binary read must take the values in the same order write puts them out.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 读写时不按新版本或老版本分开处理
 */
public class CloudFoodSouldOut extends Saveable<CloudFoodSouldOut> {
    public static final int VERSION = 1;
    public static final CloudFoodSouldOut READER = new CloudFoodSouldOut();
    private boolean enable = false;
    private long foodId = 0;
    private int soldOutRemain = 0;

    public CloudFoodSouldOut() {

    }

    /**
     * The constructor takes its parameters as foodId, enable, remain, which differs from the
     * stream order of enable, foodId, remain. Only the stream order matters for compatibility
     * between writer and reader.
     */
    public CloudFoodSouldOut(long foodId, boolean enable, int soldOutRemain) {
        this.foodId = foodId;
        this.enable = enable;
        this.soldOutRemain = soldOutRemain;
    }

    @Override
    public CloudFoodSouldOut newObject() {
        return new CloudFoodSouldOut();
    }

    @Override
    public CloudFoodSouldOut[] newArray(int len) {
        return new CloudFoodSouldOut[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns true only after all three values are written. Any Throwable is caught and gives
        // false, possibly leaving partial output.
        boolean bRet = false;
        try {
            dout.writeBoolean(enable);
            dout.writeLong(foodId);
            dout.writeInt(soldOutRemain);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads in the same order as write. On failure it returns false, and the fields read
        // before the failure keep their new values.
        boolean bRet = false;
        try {
            enable = din.readBoolean();
            foodId = din.readLong();
            soldOutRemain = din.readInt();
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Returns the same JsonObject on success, or null if any key read throws.
        try {
            enable = din.readBoolean("enable");
            foodId = din.readLong("foodId");
            soldOutRemain = din.readInt("soldOutRemain");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns dout on success, or null if any put throws.
        try {
            dout.put("enable", enable);
            dout.put("foodId", foodId);
            dout.put("soldOutRemain", soldOutRemain);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public int getSoldOutRemain() {
        return soldOutRemain;
    }

    public void setSoldOutRemain(int soldOutRemain) {
        this.soldOutRemain = soldOutRemain;
    }

}
