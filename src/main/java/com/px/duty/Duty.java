/*
 * Holds one shift handover record: staff ids and names, a memo, expected, actual and imprest
 * money, start and end times, an optional DutyInfo summary, member statistics in VipDuty, a
 * cashier and a pre-estimated amount. The record goes through the Saveable binary stream methods,
 * which write and read fields in one fixed order that both sides must keep in step. The versioned
 * pair drops later fields for older stream versions. Any change to the layout needs matching edits
 * in write and read, and a version check. The user field is held in memory only and is never
 * serialized.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.user.User;

/**
 * 交接班类描述
 */
public class Duty extends Saveable<Duty> implements IDuty {

    public static final int VERSION = 74;

    public static final String AUTO_DUTY_ID = "auto";

    /**
     * Shared prototype instance of the Saveable pattern, the same way VipDuty uses
     * VipPayInfo.READER to build objects and arrays while reading.
     */
    public static final Duty READER = new Duty();

    /**
     * 交班id
     */
    private String id = "";

    /**
     * 营业人员号
     */
    private String userId = "";

    private String name = "";

    private String toName = "";

    private String memo = "";

    private double needMoney = 0.0;

    /**
     * realMoney and imprestMoney rely on Java's default of 0.0, while needMoney sets it
     * explicitly.
     */
    private double realMoney;

    private double imprestMoney;

    /**
     * Optional, with null meaning absent. In the stream it is a presence flag: 0 alone, or 1
     * followed by the DutyInfo body.
     */
    private DutyInfo dutyInfo;

    private long startTime = 0;

    private long endTime = 0;

    /**
     * 营业员
     */
    private User user;

    /**
     * 会员交班统计
     */
    private final VipDuty vipDuty = new VipDuty();

    /**
     * 收款员
     */
    private String cashier;

    /**
     * 前台预估金额
     */
    private double preMoney = 0.0;

    @Override
    public Duty newObject() {
        return new Duty();
    }

    @Override
    public Duty[] newArray(int size) {
        return new Duty[size];
    }

    /**
     * Writes the full layout with no version check, in this order: ten scalar fields, the DutyInfo
     * flag and body, vipDuty, cashier and preMoney. read(DataInput) consumes exactly this order.
     * Any Throwable is swallowed and false is returned, and bytes written before the failure stay
     * in dout.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(id);
            dout.writeUTF(userId);
            dout.writeUTF(name);
            dout.writeUTF(toName);
            dout.writeUTF(memo);
            dout.writeDouble(needMoney);
            dout.writeDouble(realMoney);
            dout.writeDouble(imprestMoney);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            // The flag tells the reader whether a DutyInfo body follows, and read counts only 1 as
            // present.
            if (dutyInfo == null) {
                dout.writeInt(0);
            } else {
                dout.writeInt(1);
                dutyInfo.write(dout);
            }
            vipDuty.write(dout);
            dout.writeUTF(cashier);
            dout.writeDouble(preMoney);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Same order as write(DataOutput), but the tail is cut for older versions. Version 1 stops
     * after endTime, versions 2 to 26 add the DutyInfo flag and body, and 27 and above add
     * vipDuty, cashier and preMoney. The version is passed on so DutyInfo and VipDuty can trim
     * their own layouts.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(id);
            dout.writeUTF(userId);
            dout.writeUTF(name);
            dout.writeUTF(toName);
            dout.writeUTF(memo);
            dout.writeDouble(needMoney);
            dout.writeDouble(realMoney);
            dout.writeDouble(imprestMoney);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            if (version > 1) {
                if (dutyInfo == null) {
                    dout.writeInt(0);
                } else {
                    dout.writeInt(1);
                    dutyInfo.write(dout, version);
                }
            }
            if (version > 26) {
                vipDuty.write(dout, version);
                dout.writeUTF(cashier);
                dout.writeDouble(preMoney);
            }
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Overwrites this instance field by field. A failure part way returns false, and the fields
     * read before it stay replaced.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            id = din.readUTF();
            userId = din.readUTF();
            name = din.readUTF();
            toName = din.readUTF();
            memo = din.readUTF();
            needMoney = din.readDouble();
            realMoney = din.readDouble();
            imprestMoney = din.readDouble();
            startTime = din.readLong();
            endTime = din.readLong();
            // A flag other than 1 leaves dutyInfo as it was instead of clearing it. If DutyInfo's
            // own read reports false, null is stored and reading carries on with vipDuty.
            if (din.readInt() == 1) {
                DutyInfo di = new DutyInfo();
                if (!di.read(din)) {
                    di = null;
                }
                dutyInfo = di;
            }
            // vipDuty is final, so it is filled in place rather than replaced.
            vipDuty.read(din);
            cashier = din.readUTF();
            preMoney = din.readDouble();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Must get the same version the bytes were written with. For example, a record written at 26
     * but read as 27 would take the following bytes as vipDuty, cashier and preMoney.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            id = din.readUTF();
            userId = din.readUTF();
            name = din.readUTF();
            toName = din.readUTF();
            memo = din.readUTF();
            needMoney = din.readDouble();
            realMoney = din.readDouble();
            imprestMoney = din.readDouble();
            startTime = din.readLong();
            endTime = din.readLong();
            if (version > 1) {
                if (din.readInt() == 1) {
                    DutyInfo di = new DutyInfo();
                    if (!di.read(din, version)) {
                        di = null;
                    }
                    dutyInfo = di;
                }
            }
            // Below version 27, vipDuty, cashier and preMoney keep whatever values this instance
            // already held.
            if (version > 26) {
                vipDuty.read(din, version);
                cashier = din.readUTF();
                preMoney = din.readDouble();
            }
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getToName() {
        return toName;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    @Override
    public double getNeedMoney() {
        return needMoney;
    }

    @Override
    public double getRealMoney() {
        return realMoney;
    }

    @Override
    public double getImprestMoney() {
        return imprestMoney;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNeedMoney(double needMoney) {
        this.needMoney = needMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public void setImprestMoney(double imprestMoney) {
        this.imprestMoney = imprestMoney;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public DutyInfo getDutyInfo() {
        return dutyInfo;
    }

    public void setDutyInfo(DutyInfo dutyInfo) {
        this.dutyInfo = dutyInfo;
    }

    /**
     * Shows the scalar fields and dutyInfo only; user, vipDuty, cashier and preMoney are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Duty{");
        builder.append("id=");
        builder.append(id);
        builder.append(", userId=");
        builder.append(userId);
        builder.append(", name=");
        builder.append(name);
        builder.append(", toName=");
        builder.append(toName);
        builder.append(", memo=");
        builder.append(memo);
        builder.append(", needMoney=");
        builder.append(needMoney);
        builder.append(", realMoney=");
        builder.append(realMoney);
        builder.append(", imprestMoney=");
        builder.append(imprestMoney);
        builder.append(", dutyInfo=");
        builder.append(dutyInfo);
        builder.append(", startTime=");
        builder.append(startTime);
        builder.append(", endTime=");
        builder.append(endTime);
        builder.append("}");
        return builder.toString();
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the live embedded instance, so changes through it alter this duty's member totals.
     */
    public VipDuty getVipDuty() {
        return vipDuty;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public double getPreMoney() {
        return preMoney;
    }

    public void setPreMoney(double preMoney) {
        this.preMoney = preMoney;
    }
}
