/*
 * Holds one pre-order record: cloud id, name, phone, table, party size, booked time, order time,
 * bill id and state. It serializes the record as a fixed sequence of fields through the DataInput
 * and DataOutput streams. The static READER instance serves as the factory that supplies newObject
 * and newArray, and as the entry point for readBase64. The plain read and write include the state
 * field whenever they succeed, while the versioned pair includes it only for versions above 7.
 * copy builds new instances from any IPreOrderInfo.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class PreOrderInfo extends Saveable<PreOrderInfo> implements IPreOrderInfo {
    /**
     * Shared instance that the shown code uses only to decode, as in
     * PreOrderInfo.READER.readBase64 in the handler.
     */
    public static final PreOrderInfo READER = new PreOrderInfo();
    /**
     * These values are stored in state. The manager's confirm sets STATE_CONFIRMED, and del sets
     * STATE_DEL just before it removes the record.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CONFIRMED = 1;
    public static final int STATE_DEL = 2;
    private static final String TAG = "PreOrderInfo";
    private String cloudId;
    private String name;
    private String phone;
    private String tableName;
    private int people;
    private long time;
    private long orderTime;
    private String billId;
    private int state;

    /**
     * Strings start empty rather than null. The manager calls getBillId().equals(...) on stored
     * records, which relies on the bill id not being null.
     */
    public PreOrderInfo() {
        cloudId = "";
        name = "";
        phone = "";
        tableName = "";
        people = 0;
        time = 0;
        orderTime = 0;
        billId = "";
        state = STATE_NORMAL;
    }

    @Override
    public PreOrderInfo newObject() {
        return new PreOrderInfo();
    }

    @Override
    public PreOrderInfo[] newArray(final int size) {
        return new PreOrderInfo[size];
    }

    /**
     * The field order must match read exactly, because the stream carries no field names. Any
     * exception makes the method return false, possibly after some fields were already written.
     */
    @Override
    public boolean write(final DataOutput dout) {
        try {
            dout.writeUTF(cloudId);
            dout.writeUTF(name);
            dout.writeUTF(phone);
            dout.writeUTF(tableName);
            dout.writeInt(people);
            dout.writeLong(time);
            dout.writeLong(orderTime);
            dout.writeUTF(billId);
            dout.writeInt(state);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A failure partway leaves the earlier fields overwritten and the later ones unchanged, and
     * the method returns false.
     */
    @Override
    public boolean read(final DataInput din) {
        try {
            cloudId = din.readUTF();
            name = din.readUTF();
            phone = din.readUTF();
            tableName = din.readUTF();
            people = din.readInt();
            time = din.readLong();
            orderTime = din.readLong();
            billId = din.readUTF();
            state = din.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getCloudId() {
        return cloudId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public int getPeople() {
        return people;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getOrderTime() {
        return orderTime;
    }

    @Override
    public String getBillId() {
        return billId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * This is a bit test on bit 1. STATE_DEL (2) counts as not confirmed, while a combined value
     * of 3 would count as confirmed.
     */
    public boolean isConfirm() {
        return (state & STATE_CONFIRMED) > 0;
    }

    /**
     * Null input gives null, and null elements become null entries. Any Throwable while copying is
     * logged and the whole result becomes null.
     */
    public static PreOrderInfo[] copy(IPreOrderInfo[] ipms) {
        try {
            if (ipms == null) return null;
            PreOrderInfo[] ret = new PreOrderInfo[ipms.length];
            for (int i = 0; i < ret.length; i++)
                ret[i] = copy(ipms[i]);
            return ret;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /**
     * state is not copied, so the copy keeps STATE_NORMAL from the constructor whatever the
     * source's state is.
     */
    public static PreOrderInfo copy(IPreOrderInfo ipm) {
        if (ipm == null) return null;
        PreOrderInfo ret = new PreOrderInfo();
        ret.cloudId = ipm.getCloudId();
        ret.name = ipm.getName();
        ret.phone = ipm.getPhone();
        ret.tableName = ipm.getTableName();
        ret.people = ipm.getPeople();
        ret.time = ipm.getTime();
        ret.orderTime = ipm.getOrderTime();
        ret.billId = ipm.getBillId();
        return ret;
    }

    /**
     * For version 7 or lower the stream has no state int, and state keeps its current value, which
     * is STATE_NORMAL on a newly constructed object. Version 8 and above read all nine fields.
     */
    @Override
    public boolean read(final DataInput din, int version) {
        try {
            cloudId = din.readUTF();
            name = din.readUTF();
            phone = din.readUTF();
            tableName = din.readUTF();
            people = din.readInt();
            time = din.readLong();
            orderTime = din.readLong();
            billId = din.readUTF();
            if (version > 7) state = din.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * This must mirror read(din, version): the state int is written only when version > 7. A
     * writer using version 8 and a reader using version 7 would therefore fall out of step.
     */
    @Override
    public boolean write(final DataOutput dout, int version) {
        try {
            dout.writeUTF(cloudId);
            dout.writeUTF(name);
            dout.writeUTF(phone);
            dout.writeUTF(tableName);
            dout.writeInt(people);
            dout.writeLong(time);
            dout.writeLong(orderTime);
            dout.writeUTF(billId);
            if (version > 7) dout.writeInt(state);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Both times are formatted through TimeTool.time2 rather than printed as raw milliseconds.
     */
    @Override
    public String toString() {
        return "PreOrderInfo{" +
                "cloudId=" + cloudId +
                ", name=" + name +
                ", phone=" + phone +
                ", tableName=" + tableName +
                ", people=" + people +
                ", time=" + TimeTool.time2(time) +
                ", orderTime=" + TimeTool.time2(orderTime) +
                ", billId=" + billId +
                ",state=" + state +
                '}';
    }
}
