/*
 * Holds one payment event (bill, table, serial, device, pay type, amount and time) and converts it
 * to and from a binary stream and a JSON object. The binary write and read handle the seven fields
 * in one fixed order: four strings, then the int, then the two longs. A stream written by write
 * can therefore only be read back by read in that same order. The JSON pair uses one key per
 * field, named after the field. All four converters catch any error and report it through their
 * return value rather than throwing.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class QrPayEvent extends Saveable<QrPayEvent> {
    /**
     * Shared instance that lets code holding only this object create new instances and arrays
     * through newObject and newArray.
     */
    public static final QrPayEvent READER = new QrPayEvent();
    private String billId = "";
    private String tableName = "";
    private String serialId = "";
    private String devId = "";
    private int payType = 0;
    private long money = 0;
    private long time = 0;

    @Override
    public QrPayEvent newObject() {
        return new QrPayEvent();
    }

    @Override
    public QrPayEvent[] newArray(int size) {
        return new QrPayEvent[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns false on any failure, and fields written before the failure are already in the
        // output, so a false result can leave a partial record behind.
        boolean ok = false;
        try {
            dout.writeUTF(billId);
            dout.writeUTF(tableName);
            dout.writeUTF(serialId);
            dout.writeUTF(devId);
            dout.writeInt(payType);
            dout.writeLong(money);
            dout.writeLong(time);
            ok = true;
        } catch (Throwable err) {
        }
        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields are assigned as they are read. If the stream ends midway, false is returned while
        // the earlier fields hold new values and the later ones keep their old ones.
        boolean ok = false;
        try {
            billId = din.readUTF();
            tableName = din.readUTF();
            serialId = din.readUTF();
            devId = din.readUTF();
            payType = din.readInt();
            money = din.readLong();
            time = din.readLong();
            ok = true;
        } catch (Throwable err) {
        }
        return ok;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Returns the same object on success and null if any key read throws, possibly after some
        // fields have already changed.
        try {
            billId = din.readUTF("billId");
            tableName = din.readUTF("tableName");
            serialId = din.readUTF("serialId");
            devId = din.readUTF("devId");
            payType = din.readInt("payType");
            money = din.readLong("money");
            time = din.readLong("time");
        } catch (Throwable err) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("billId", billId);
            dout.put("tableName", tableName);
            dout.put("serialId", serialId);
            dout.put("devId", devId);
            dout.put("payType", payType);
            dout.put("money", money);
            dout.put("time", time);
        } catch (Throwable err) {
            dout = null;
        }
        return dout;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
