/*
 * Tracks the totals for one payment method: summed money, real money, change given and the number
 * of payments. The add methods accumulate these, and calcMoney converts them through a SheetSet
 * rate. The binary form is money, count and oddChange, then a presence byte and the PayMethod when
 * it is present. Read and write must keep that order, and the versioned pair passes the version on
 * to PayMethod.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.pay.PayMethod;

public class SheetPayInfo extends Saveable<SheetPayInfo> {
    public final static SheetPayInfo READER = new SheetPayInfo();

    private double money = 0;
    private int count = 0;
    /**
     * May be null. The binary form marks it with a byte written just before it: 0 for absent, 1
     * for present.
     */
    private PayMethod pm;
    private double oddChange = 0;
    /**
     * No binary read or write covers this field, so after a read it keeps whatever value the
     * object already had, 0 on a new instance.
     */
    private double realMoney = 0;

    @Override
    public SheetPayInfo newObject() {
        return new SheetPayInfo();
    }

    @Override
    public SheetPayInfo[] newArray(int size) {
        return new SheetPayInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // success starts true here and is set false by any Throwable, by which point partial
        // output may already be written.
        boolean success = true;
        try {
            dout.writeDouble(money);
            dout.writeInt(count);
            dout.writeDouble(oddChange);
            if (pm == null) {
                dout.writeByte(0);
            } else {
                dout.writeByte(1);
                pm.write(dout);
            }

        } catch (Throwable e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        boolean success = true;
        try {
            dout.writeDouble(money);
            dout.writeInt(count);
            dout.writeDouble(oddChange);
            if (pm == null) {
                dout.writeByte(0);
            } else {
                dout.writeByte(1);
                pm.write(dout, version);
            }
        } catch (Throwable e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success = false;
        try {
            money = din.readDouble();
            count = din.readInt();
            oddChange = din.readDouble();
            // Any byte other than 1 skips the PayMethod and leaves pm as it was rather than
            // clearing it.
            if (din.readByte() == 1) {
                pm = PayMethod.READER.readObject(din);
            }

            success = true;
        } catch (Throwable e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean success = false;
        try {
            money = din.readDouble();
            count = din.readInt();
            oddChange = din.readDouble();
            if (din.readByte() == 1) {
                // Same layout as read(DataInput), with the version handed to PayMethod so it can
                // choose its own format.
                pm = PayMethod.READER.readObject(din, version);
            }
            success = true;
        } catch (Throwable e) {
            success = false;
        }
        return success;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getOddChange() {
        return oddChange;
    }

    public void setOddChange(double oddChange) {
        this.oddChange = oddChange;
    }

    public PayMethod getPm() {
        return pm;
    }

    public void setPm(PayMethod pm) {
        this.pm = pm;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public void addMoney(float money, double realMoney) {
        // Each call counts as one payment: money 10 then 5 gives money 15 and count 2. The float
        // argument is widened to double before it is added.
        this.money += money;
        ++this.count;
        this.realMoney += realMoney;
    }

    public void addOddChange(float oddChange) {
        this.oddChange += oddChange;
    }

    public void calcMoney(SheetSet sheetSet) {
        // Multiplies money and oddChange by the rate in place, so calling this twice applies the
        // rate twice: with rate 0.5, money 40 becomes 20 and then 10. realMoney and count are left
        // unchanged.
        money = sheetSet.tranMoney(money);
        oddChange = sheetSet.tranMoney(oddChange);
    }
}
