/*
 * Holds the customer sex, name and phone and the preordainWeixinPay amount for a pre-ordered bill,
 * and serializes them to a binary stream or to JSON. The binary write and read must keep the same
 * field order: sex, name, phone, then the float amount. Every method catches any Throwable and
 * reports failure only through its return value, false or null.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.Preordain;

public class OrderPreordain extends Saveable<OrderPreordain> {

    /**
     * Shared empty instance; newObject and newArray ignore its fields, so it can serve as a
     * factory.
     */
    public static final OrderPreordain READER = new OrderPreordain();
    //性别
    private String sex = "";
    //顾客姓名
    private String name = "";
    //顾客电话
    private String phone = "";
    //微信渠道预点餐金额
    private float preordainWeixinPay = 0;

    public OrderPreordain() {
    }

    /**
     * Copies only sex, name and phone; preordainWeixinPay stays 0 until it is set separately.
     */
    public OrderPreordain(Preordain preordain) {
        this.sex = preordain.getSex();
        this.name = preordain.getName();
        this.phone = preordain.getPhone();
    }

    @Override
    public OrderPreordain newObject() {
        return new OrderPreordain();
    }

    @Override
    public OrderPreordain[] newArray(int size) {
        return new OrderPreordain[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(sex);
            dout.writeUTF(name);
            dout.writeUTF(phone);
            dout.writeFloat(preordainWeixinPay);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            sex = din.readUTF();
            name = din.readUTF();
            phone = din.readUTF();
            // A stream that ends before all four fields are read returns false, and the fields
            // already read keep their new values.
            preordainWeixinPay = din.readFloat();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            sex = din.readUTF("sex");
            name = din.readUTF("name");
            phone = din.readUTF("phone");
            // On failure this returns null instead of the input, and any field read before the
            // failure has already been overwritten.
            preordainWeixinPay = din.readFloat("preordainWeixinPay");
            return din;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("sex", sex);
            dout.put("name", name);
            dout.put("phone", phone);
            dout.put("preordainWeixinPay", preordainWeixinPay);
            return dout;
        } catch (Throwable e) {

        }
        return null;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getPreordainWeixinPay() {
        return preordainWeixinPay;
    }

    public void setPreordainWeixinPay(float preordainWeixinPay) {
        this.preordainWeixinPay = preordainWeixinPay;
    }
}
