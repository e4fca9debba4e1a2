/*
 * Holds a summary of one order (id, table, time, bill count, money, food count, type and cid) and
 * serializes it through Saveable. write and read handle the same eight fields in the same order,
 * so a change to one must be made in the other. READER creates new instances and arrays through
 * newObject and newArray.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class WebOrderInfo extends Saveable<WebOrderInfo> {

    public static final WebOrderInfo READER = new WebOrderInfo();

    private String id = "";
    private String table = "";
    private long time = 0;
    private int billCount = 0;
    /**
     * money has no initializer and defaults to 0.0f. It is the only float field and is written
     * with writeFloat.
     */
    private float money;
    private int foodCount = 0;
    private int type = 0;

    private int cid = 0;

    @Override
    public WebOrderInfo newObject() {
        return new WebOrderInfo();
    }

    @Override
    public WebOrderInfo[] newArray(int size) {
        return new WebOrderInfo[size];
    }

    /**
     * Any exception is swallowed and false is returned, so the output may already hold the fields
     * written before the failure.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean ok = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(table);
            dout.writeLong(time);
            dout.writeInt(billCount);
            dout.writeFloat(money);
            dout.writeInt(foodCount);
            dout.writeInt(type);
            dout.writeInt(cid);
            ok = true;
        } catch (Throwable e) {
        }
        return ok;
    }

    /**
     * On failure it returns false, and the fields read before the failure keep their new values.
     * For example, a failure after time leaves id, table and time changed.
     */
    @Override
    public boolean read(DataInput din) {
        boolean ok = false;
        try {
            id = din.readUTF();
            table = din.readUTF();
            time = din.readLong();
            billCount = din.readInt();
            money = din.readFloat();
            foodCount = din.readInt();
            type = din.readInt();
            cid = din.readInt();
            ok = true;
        } catch (Throwable e) {
        }
        return ok;
    }

    public String getId() {
        return id;
    }

    public String getTable() {
        return table;
    }

    public long getTime() {
        return time;
    }

    public int getBillCount() {
        return billCount;
    }

    public float getMoney() {
        return money;
    }

    public int getFoodCount() {
        return foodCount;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setFoodCount(int foodCount) {
        this.foodCount = foodCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return "WebOrderInfo{" +
                "id=" + id +
                ", table=" + table +
                ", time=" + time +
                ", billCount=" + billCount +
                ", money=" + money +
                ", foodCount=" + foodCount +
                ", type=" + type +
                ", cid=" + cid +
                '}';
    }
}
