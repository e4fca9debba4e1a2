/*
 * Models one combo line of a phone order, holding its code, name, price, member price, quantity
 * and an array of PhoneSingleOrder details, and saves it through the Saveable binary and JSON
 * hooks. Nested details are handed to PhoneSingleOrder, through its READER, in both forms. The
 * JSON methods signal failure by returning null rather than the map, while the binary methods
 * return false.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class PhoneComboOrder extends Saveable<PhoneComboOrder> {

    private static final String TAG = "PhoneComboOrder";
    /**
     * Shared instance used as the reader for arrays of this type, in the same way
     * PhoneSingleOrder.READER is used here for details.
     */
    public static final PhoneComboOrder READER = new PhoneComboOrder();

    @Override
    public PhoneComboOrder newObject() {
        return new PhoneComboOrder();
    }

    @Override
    public PhoneComboOrder[] newArray(int size) {
        return new PhoneComboOrder[size];
    }

    /**
     * Strings start empty and numbers start at 0, so a fresh instance has no null text fields;
     * details starts as null.
     */
    private String id = "";//id
    private String comboCode = "";//套餐组合号
    private String comboName = "";//套餐名称
    private float price = 0;//价格
    private float vipPrice = 0;
    private float num = 0;//数量
    private PhoneSingleOrder[] details = null;//套餐明细

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComboCode() {
        return comboCode;
    }

    public void setComboCode(String comboCode) {
        this.comboCode = comboCode;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public PhoneSingleOrder[] getDetails() {
        return details;
    }

    public void setDetails(PhoneSingleOrder[] details) {
        this.details = details;
    }

    @Override
    public boolean write(DataOutput dout) {
        // Writes six scalar fields and then the details array, in a fixed order that
        // read(DataInput) must mirror; any Throwable yields false.
        boolean ok = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(comboCode);
            dout.writeUTF(comboName);
            dout.writeFloat(price);
            dout.writeFloat(vipPrice);
            dout.writeFloat(num);
            this.writeSaveableArray(dout, details);
            ok = true;
        } catch (Throwable ex) {

        }
        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ok = false;
        try {
            this.id = din.readUTF();
            this.comboCode = din.readUTF();
            this.comboName = din.readUTF();
            this.price = din.readFloat();
            this.vipPrice = din.readFloat();
            this.num = din.readFloat();
            // Reads the nested array through PhoneSingleOrder.READER, the counterpart of
            // writeSaveableArray in write.
            this.details = PhoneSingleOrder.READER.readArray(din);
            ok = true;
        } catch (Throwable ex) {

        }
        return ok;
    }

    @Override
    public JsonObject read(JsonObject map) {
        try {
            id = map.readUTF("id");
            comboCode = map.readUTF("comboCode");
            comboName = map.readUTF("comboName");
            price = map.readFloat("price");
            vipPrice = map.readFloat("vipPrice");
            num = map.readFloat("num");
            details = map.readSaveableArray("details", PhoneSingleOrder.READER);
        } catch (Throwable e) {
            // Returns null on any failure, so callers must check the result rather than assume the
            // map comes back; fields set before the failure keep their new values.
            map = null;
        }
        return map;
    }

    @Override
    public JsonObject write(JsonObject map) {
        try {
            map.put("id", id);
            map.put("comboCode", comboCode);
            map.put("comboName", comboName);
            map.put("price", price);
            map.put("vipPrice", vipPrice);
            map.put("num", num);
            map.put("details", details);
        } catch (Throwable e) {
            // Uses the same null signal as read: a failed put makes the method return null instead
            // of the partly filled map.
            map = null;
        }
        return map;
    }
}
