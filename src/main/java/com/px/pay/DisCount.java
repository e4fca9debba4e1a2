/*
 * Describes one discount rule: identity and text, a type among TYPE_ALL, TYPE_SCHEME and TYPE_VIP,
 * an enabled state, a validity window, detail entries and a whole-order permission flag. Binary
 * comes in two forms: the unversioned one always carries permission, and the versioned one carries
 * it only above version 1. JSON is write-only here. The static copy methods build DisCount objects
 * from any IDisCount, and getDiscount, isValid and isEnable answer what a caller needs when
 * applying the rule.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**
 * 会员卡折扣
 */
public class DisCount extends Saveable<DisCount> implements IDisCount {
    /**
     * Log tag used when copying an array fails.
     */
    private final static String TAG = "DisCount";

    public final static DisCount READER = new DisCount();
    
    /**
     * Current layout number; the versioned methods add permission only when the version is greater
     * than 1, which this value satisfies.
     */
    public final static int VERSION = 2;
    
    //折扣类型
    public final static int TYPE_ALL = 0;
    public final static int TYPE_SCHEME = 1;
    public final static int TYPE_VIP = 2;

    private String id = "";
    private String name = "";
    private String memo = "";
    private int type = TYPE_ALL;
    private int state = 0;// 0正常 1 停用
    /**
     * All three times are plain longs; with both bounds left at their 0 defaults, isValid accepts
     * only a time of exactly 0.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long upTime = 0;
    private DisCountDetail[] details;
    private int permission = 0;//0:允许参与整单折扣，1不允许参与整单折扣

    public DisCount() {
    }

    public DisCount(IDisCount idiscount) {

    }

    /**
     * The unversioned layout always ends with permission, so it matches read(DataInput) but not a
     * versioned stream of version 1.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(memo);
            dout.writeInt(type);
            dout.writeInt(state);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeLong(upTime);
            writeSaveableArray(dout, details);
            dout.writeInt(permission);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * For version 1 the record stops after details; for version 2 or higher, permission follows as
     * one more int. The reader must be given the same version, or it consumes the next record's
     * bytes or stops short.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(memo);
            dout.writeInt(type);
            dout.writeInt(state);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeLong(upTime);
            writeSaveableArray(dout, details);
            if (version > 1) {
                dout.writeInt(permission);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            id = din.readUTF();
            name = din.readUTF();
            memo = din.readUTF();
            type = din.readInt();
            state = din.readInt();
            startTime = din.readLong();
            endTime = din.readLong();
            upTime = din.readLong();
            details = DisCountDetail.READER.readArray(din);
            permission = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * When version is 1, permission is not read and keeps its current value, which is 0 on a fresh
     * object.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            id = din.readUTF();
            name = din.readUTF();
            memo = din.readUTF();
            type = din.readInt();
            state = din.readInt();
            startTime = din.readLong();
            endTime = din.readLong();
            upTime = din.readLong();
            details = DisCountDetail.READER.readArray(din, version);
            if (version > 1) {
                permission = din.readInt();
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getUpTime() {
        return upTime;
    }

    @Override
    public DisCountDetail[] getDetails() {
        return details;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public void setDetails(DisCountDetail[] details) {
        this.details = details;
    }

    @Override
    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public DisCount newObject() {
        return new DisCount();
    }

    @Override
    public DisCount[] newArray(int size) {
        return new DisCount[size];
    }

    /**
     * Field-by-field copy from any IDisCount, with details converted through DisCountDetail.copy;
     * a null source gives null.
     */
    public static DisCount copy(IDisCount idiscount) {
        if (idiscount != null) {
            DisCount ret = new DisCount();
            ret.id = idiscount.getId();
            ret.name = idiscount.getName();
            ret.memo = idiscount.getMemo();
            ret.type = idiscount.getType();
            ret.state = idiscount.getState();
            ret.startTime = idiscount.getStartTime();
            ret.endTime = idiscount.getEndTime();
            ret.upTime = idiscount.getUpTime();
            ret.details = DisCountDetail.copy(idiscount.getDetails());
            ret.permission = idiscount.getPermission();
            return ret;
        }
        return null;
    }

    /**
     * Copies element by element into an array of the same length, so a null element stays null at
     * its index. A null input gives null, and any exception is logged under TAG and returns null.
     */
    public static DisCount[] copy(IDisCount[] idiscounts) {
        try {
            if (idiscounts == null) {
                return null;
            }
            DisCount[] ret = new DisCount[idiscounts.length];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = copy(idiscounts[i]);
            }
            return ret;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Writes every field under its own name, including permission, since no version applies to
     * JSON.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("name", name);
            dout.put("memo", memo);
            dout.put("type", type);
            dout.put("state", state);
            dout.put("startTime", startTime);
            dout.put("endTime", endTime);
            dout.put("upTime", upTime);
            dout.put("details", details);
            dout.put("permission", permission);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }
    
    /**
     * Uses only the first detail's discount and returns 10000 when details is null or empty; for
     * details [d0, d1] the result is d0.getDiscount() and d1 is ignored.
     */
    public int getDiscount() {
        int discount = 10000;
        if(details != null && details.length > 0) {
            discount = details[0].getDiscount();
        }
        return discount;
    }
    
    /**
     * Inclusive on both ends: with startTime 100 and endTime 200, both 100 and 200 are valid while
     * 99 and 201 are not.
     */
    public boolean isValid(long currentTime) {
        return currentTime >= startTime && currentTime <= endTime;
    }
    
    /**
     * Only state 0 counts as enabled; any other value, 1 included, is treated as disabled.
     */
    public boolean isEnable() {
        return state == 0;
    }

}
