/*
 * A deposit record made of an amount, a note and an update time, with matching binary and JSON
 * forms for the Saveable framework. The binary pair writes and reads money, memo and updateTime in
 * that fixed order, and the JSON pair uses those same three names as keys. The binary methods
 * report failure as false, and the JSON methods report it as a null return.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class Deposit extends Saveable<Deposit> {
    /**
     * Shared prototype used to create instances and arrays while reading.
     */
    public final static Deposit READER = new Deposit();
    private float money = 0;// 押金金额
    private String memo = "";// 押金说明
    private long updateTime = 0;// 更新时间

    public Deposit() {

    }

    public Deposit(float money, String memo, long updateTime) {
        this.money = money;
        this.memo = memo;
        this.updateTime = updateTime;
    }

    @Override
    public Deposit newObject() {
        return new Deposit();
    }

    @Override
    public Deposit[] newArray(int size) {
        return new Deposit[size];
    }

    /**
     * Field order must match read(DataInput). Any exception gives false, possibly after part of
     * the record has been written.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeFloat(money);
            dout.writeUTF(memo);
            dout.writeLong(updateTime);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            money = din.readFloat();
            memo = din.readUTF();
            updateTime = din.readLong();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns the same JsonObject on success and null if any key fails to read. Fields read before
     * the failure keep their new values.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            money = din.readFloat("money");
            memo = din.readUTF("memo");
            updateTime = din.readLong("updateTime");
        } catch (Throwable throwable) {
            din = null;
        }
        return din;
    }

    /**
     * Returns the filled object, or null if any put throws, in which case some keys may already be
     * set.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("money", money);
            dout.put("memo", memo);
            dout.put("updateTime", updateTime);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Deposit{");
        sb.append("money=").append(money);
        sb.append(", memo=").append(memo);
        sb.append(", updateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }
}
