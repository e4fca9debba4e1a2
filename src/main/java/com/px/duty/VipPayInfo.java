/*
 * One payment-type bucket for member recharge or deposit totals: an int type, a count and a money
 * sum, which VipDuty adds up per type. Binary write and read share the order type, count, money,
 * and addPay grows the bucket one payment at a time.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class VipPayInfo extends Saveable<VipPayInfo> {

    public static final VipPayInfo READER = new VipPayInfo();

    private int type = 0;

    private int count = 0;

    private double money = 0.0;

    @Override
    public VipPayInfo newObject() {
        return new VipPayInfo();
    }

    @Override
    public VipPayInfo[] newArray(int size) {
        return new VipPayInfo[size];
    }

    /**
     * The order here must match read(DataInput): type, count, then money.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(type);
            dout.writeInt(count);
            dout.writeDouble(money);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            type = din.readInt();
            count = din.readInt();
            money = din.readDouble();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Returns null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("type", type);
            dout.put("count", count);
            dout.put("money", money);
        } catch (Throwable ex) {
            dout = null;
        }
        return dout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Records one payment. For example, adding 12.5 to a bucket holding count 2 and money 30.0
     * leaves count 3 and money 42.5.
     */
    public void addPay(double money) {
        this.money += money;
        this.count += 1;
    }
}
