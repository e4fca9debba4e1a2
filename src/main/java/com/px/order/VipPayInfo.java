/*
 * Serializable record of one member payment: the member data plus the balance and points deducted.
 * The binary forms write the Vip first, then money as a double and score as an int, and each read
 * takes them in the same order. JSON writes the three under the keys vip, money and score. Each
 * read and write catches failures and reports them as false, or as null for JSON.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.vip.Vip;

public class VipPayInfo extends Saveable<VipPayInfo> {
    /**
     * Shared prototype; newObject and newArray hand out fresh instances.
     */
    public final static VipPayInfo READER = new VipPayInfo();

    /**
     * Owned instance: setVip copies into it and getVip returns it, so changes to the returned Vip
     * show up here.
     */
    private final Vip vip = new Vip();
    //余额减少
    private double money = 0;
    //积分减少
    private int score = 0;

    @Override
    public VipPayInfo newObject() {
        return new VipPayInfo();
    }

    @Override
    public VipPayInfo[] newArray(int size) {
        return new VipPayInfo[size];
    }

    @Override
    public boolean write(final DataOutput dout) {
        try {
            vip.write(dout);
            dout.writeDouble(money);
            dout.writeInt(score);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(final DataInput din) {
        try {
            // When the Vip part fails, money and score are left untouched and false is returned.
            if (vip.read(din)) {
                money = din.readDouble();
                score = din.readInt();
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(final DataOutput dout, final int version) {
        try {
            vip.write(dout, version);
            dout.writeDouble(money);
            dout.writeInt(score);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(final DataInput din, final int version) {
        try {
            if (vip.read(din, version)) {
                money = din.readDouble();
                score = din.readInt();
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject write(final JsonObject dout) {
        try {
            dout.put("vip", vip);
            dout.put("money", money);
            dout.put("score", score);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        // A null argument is ignored, keeping the current member data.
        if (vip != null) {
            this.vip.copyData(vip);
        }
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
