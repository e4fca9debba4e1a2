/*
 * Member statistics for a shift: members added, recharge, deposit and withdrawal amounts, recharge
 * gift money and gift score, and two VipPayInfo arrays that split recharges and deposits by
 * payment type. Duty embeds one instance and writes it inside its own stream. Binary and JSON
 * forms are supported. The versioned binary pair carries only the first four fields up to version
 * 62, and the rest from version 63. getRechargeMoney and getDepositMoney sum the money of the
 * array entries that match a type.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class VipDuty extends Saveable<VipDuty> {

    public static final VipDuty READER = new VipDuty();

    private int vipAddCount = 0;

    private double vipRechargeCount = 0.0;

    private double vipDeposit = 0.0;

    private double vipWithdrawal = 0.0;

    private double vipRechargeGiftMoney = 0.0;

    private long vipRechargeGiftScore = 0;

    /**
     * Both arrays may be null; getMoney treats a null array as contributing 0.
     */
    private VipPayInfo[] vipRechargePays;

    private VipPayInfo[] vipDepositPays;

    @Override
    public VipDuty newObject() {
        return new VipDuty();
    }

    @Override
    public VipDuty[] newArray(int size) {
        return new VipDuty[size];
    }

    /**
     * Arrays go through writeSaveableArray, recharge pays first and then deposit pays.
     * read(DataInput) undoes them in the same order with VipPayInfo.READER.readArray.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(vipAddCount);
            dout.writeDouble(vipRechargeCount);
            dout.writeDouble(vipDeposit);
            dout.writeDouble(vipWithdrawal);
            dout.writeDouble(vipRechargeGiftMoney);
            dout.writeLong(vipRechargeGiftScore);
            writeSaveableArray(dout, vipRechargePays);
            writeSaveableArray(dout, vipDepositPays);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Up to version 62 only vipAddCount, vipRechargeCount, vipDeposit and vipWithdrawal are
     * written. From 63 the gift fields and both arrays follow.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(vipAddCount);
            dout.writeDouble(vipRechargeCount);
            dout.writeDouble(vipDeposit);
            dout.writeDouble(vipWithdrawal);
            if (version > 62) {
                dout.writeDouble(vipRechargeGiftMoney);
                dout.writeLong(vipRechargeGiftScore);
                writeSaveableArray(dout, vipRechargePays, version);
                writeSaveableArray(dout, vipDepositPays, version);
            }
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Both arrays are replaced with newly read ones, not merged.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            vipAddCount = din.readInt();
            vipRechargeCount = din.readDouble();
            vipDeposit = din.readDouble();
            vipWithdrawal = din.readDouble();
            vipRechargeGiftMoney = din.readDouble();
            vipRechargeGiftScore = din.readLong();
            vipRechargePays = VipPayInfo.READER.readArray(din);
            vipDepositPays = VipPayInfo.READER.readArray(din);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * For versions up to 62 the gift fields and arrays keep their prior values, because nothing
     * was written for them.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            vipAddCount = din.readInt();
            vipRechargeCount = din.readDouble();
            vipDeposit = din.readDouble();
            vipWithdrawal = din.readDouble();
            if (version > 62) {
                vipRechargeGiftMoney = din.readDouble();
                vipRechargeGiftScore = din.readLong();
                vipRechargePays = VipPayInfo.READER.readArray(din, version);
                vipDepositPays = VipPayInfo.READER.readArray(din, version);
            }
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Reads every field by key, with no version gating. On any Throwable it returns null and keeps
     * the fields already assigned.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            vipAddCount = din.readInt("vipAddCount");
            vipRechargeCount = din.readDouble("vipRechargeCount");
            vipDeposit = din.readDouble("vipDeposit");
            vipWithdrawal = din.readDouble("vipWithdrawal");
            vipRechargeGiftMoney = din.readDouble("vipRechargeGiftMoney");
            vipRechargeGiftScore = din.readLong("vipRechargeGiftScore");
            vipRechargePays = din.readSaveableArray("vipRechargePays", VipPayInfo.READER);
            vipDepositPays = din.readSaveableArray("vipDepositPays", VipPayInfo.READER);
        } catch (Throwable ex) {
            din = null;
        }
        return din;
    }

    /**
     * Mirrors read(JsonObject) key for key, and returns null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("vipAddCount", vipAddCount);
            dout.put("vipRechargeCount", vipRechargeCount);
            dout.put("vipDeposit", vipDeposit);
            dout.put("vipWithdrawal", vipWithdrawal);
            dout.put("vipRechargeGiftMoney", vipRechargeGiftMoney);
            dout.put("vipRechargeGiftScore", vipRechargeGiftScore);
            dout.put("vipRechargePays", vipRechargePays);
            dout.put("vipDepositPays", vipDepositPays);
        } catch (Throwable ex) {
            dout = null;
        }
        return dout;
    }

    public int getVipAddCount() {
        return vipAddCount;
    }

    public void setVipAddCount(int vipAddCount) {
        this.vipAddCount = vipAddCount;
    }

    public double getVipRechargeCount() {
        return vipRechargeCount;
    }

    public void setVipRechargeCount(double vipRechargeCount) {
        this.vipRechargeCount = vipRechargeCount;
    }

    public double getVipDeposit() {
        return vipDeposit;
    }

    public void setVipDeposit(double vipDeposit) {
        this.vipDeposit = vipDeposit;
    }

    public double getVipWithdrawal() {
        return vipWithdrawal;
    }

    public void setVipWithdrawal(double vipWithdrawal) {
        this.vipWithdrawal = vipWithdrawal;
    }

    public double getVipRechargeGiftMoney() {
        return vipRechargeGiftMoney;
    }

    public void setVipRechargeGiftMoney(double vipRechargeGiftMoney) {
        this.vipRechargeGiftMoney = vipRechargeGiftMoney;
    }

    public long getVipRechargeGiftScore() {
        return vipRechargeGiftScore;
    }

    public void setVipRechargeGiftScore(long vipRechargeGiftScore) {
        this.vipRechargeGiftScore = vipRechargeGiftScore;
    }

    /**
     * Returns the stored array itself; callers that change its entries change this object.
     */
    public VipPayInfo[] getVipRechargePays() {
        return vipRechargePays;
    }

    public void setVipRechargePays(VipPayInfo[] vipRechargePays) {
        this.vipRechargePays = vipRechargePays;
    }

    public VipPayInfo[] getVipDepositPays() {
        return vipDepositPays;
    }

    public void setVipDepositPays(VipPayInfo[] vipDepositPays) {
        this.vipDepositPays = vipDepositPays;
    }

    /**
     * Total money of recharge entries whose type equals the argument, or 0.0 when none match or
     * the array is null.
     */
    public double getRechargeMoney(int type) {
        return getMoney(vipRechargePays, type);
    }

    public double getDepositMoney(int type) {
        return getMoney(vipDepositPays, type);
    }

    /**
     * Null arrays and null entries are skipped, and only money is summed, not counts. For example,
     * entries of type 1 with 20.0, type 2 with 5.0 and type 1 with 30.0 give 50.0 for type 1 and
     * 0.0 for type 3.
     */
    private static double getMoney(VipPayInfo[] pays, int type) {
        double total = 0.0;
        if (pays != null) {
            for (VipPayInfo pay : pays) {
                if (pay != null) {
                    if (pay.getType() == type) {
                        total += pay.getMoney();
                    }
                }
            }
        }
        return total;
    }

}
