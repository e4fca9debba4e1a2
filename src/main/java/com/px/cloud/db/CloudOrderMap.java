/*
 * Ties together three identifiers for one order: the cloud bill number, the cloud order number and
 * the local order serial number. It carries them between binary and JSON form. Both forms hold the
 * same three strings, in binary always in the order billId, orderNo, serialNumber.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudOrderMap extends Saveable<CloudOrderMap> {

    /**
     * Shared instance for reaching newObject and newArray.
     */
    static public final CloudOrderMap READER = new CloudOrderMap();


    // 云单号
    private String billId = "";
    // 云单订单号
    private String orderNo = "";
    // 点餐宝订单流水
    private String serialNumber = "";

    @Override
    public CloudOrderMap newObject() {
        return new CloudOrderMap();
    }

    @Override
    public CloudOrderMap[] newArray(int size) {
        return new CloudOrderMap[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(billId);
            dout.writeUTF(orderNo);
            dout.writeUTF(serialNumber);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            billId = din.readUTF();
            orderNo = din.readUTF();
            serialNumber = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            billId = din.readUTF("billId");
            orderNo = din.readUTF("orderNo");
            serialNumber = din.readUTF("serialNumber");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("billId", billId);
            dout.put("orderNo", orderNo);
            dout.put("serialNumber", serialNumber);
        } catch (Throwable e) {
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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
