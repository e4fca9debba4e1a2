/*
 * A single pre-payment attached to an order, holding its amount, kind, pay type, three timestamps,
 * a free-form payload, a payment-method id and an optional nested Pay. PayModuleImpl creates one
 * with pay type 8 for each cloud space payment and removes it on refund. Binary and JSON forms use
 * the same field order. isCoupon is driven by the pay type field, not by the type field.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Pay;

public class PrePayInfo extends Saveable<PrePayInfo> implements ICouponPay{

    public static final PrePayInfo READER = new PrePayInfo();

    /**
     * Values for the type field; PayModuleImpl sets TYPE_KICK_BACK on entries it creates for space
     * payments.
     */
    public static final int TYPE_KICK_BACK = 1;
    public static final int TYPE_PREORDAIN = 2;
    public static final int TYPE_H5 = 3;
    public static final int TYPE_POS_QRCODE = 4;
    public static final int TYPE_SPACE_PAY = 5;

    private int type;
    private float money;
    private int payType;
    private long requestTime;
    private long payTime;
    private long recvTime;
    private String payData;
    private String payMethodId;//付款方式id

    //付款方式的具体内容
    private Pay payInfo;

    /**
     * The strings start as "" and payInfo starts as null, which PayModuleImpl also sets
     * explicitly.
     */
    public PrePayInfo(){
        super();
        this.type = 0;
        this.money = 0;
        this.payType = 0;
        this.requestTime = 0;
        this.payTime = 0;
        this.recvTime = 0;
        this.payData = "";
        this.payMethodId = "";
    }

    @Override
    public PrePayInfo newObject() {
        return new PrePayInfo();
    }

    @Override
    public PrePayInfo[] newArray(int size) {
        return new PrePayInfo[size];
    }

    /**
     * Field order is int, float, int, three longs, two strings, then the nested Pay; every reader
     * below must match it. Any exception gives false.
     */
    @Override
    public boolean write(DataOutput dout) {
        try{
            dout.writeInt(type);
            dout.writeFloat(money);
            dout.writeInt(payType);
            dout.writeLong(requestTime);
            dout.writeLong(payTime);
            dout.writeLong(recvTime);
            dout.writeUTF(payData);
            dout.writeUTF(payMethodId);
            writeSaveable(dout,payInfo);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try{
            dout.writeInt(type);
            dout.writeFloat(money);
            dout.writeInt(payType);
            dout.writeLong(requestTime);
            dout.writeLong(payTime);
            dout.writeLong(recvTime);
            dout.writeUTF(payData);
            dout.writeUTF(payMethodId);
            writeSaveable(dout,payInfo,version);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    /**
     * The nested Pay is read with readCheckObject, paired with writeSaveable on the write side. A
     * failure part-way leaves the earlier fields already overwritten.
     */
    @Override
    public boolean read(DataInput din) {
        try{
            type = din.readInt();
            money = din.readFloat();
            payType = din.readInt();
            requestTime = din.readLong();
            payTime = din.readLong();
            recvTime = din.readLong();
            payData = din.readUTF();
            payMethodId = din.readUTF();
            payInfo = Pay.READER.readCheckObject(din);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    /**
     * Only the nested Pay receives the version; the flat fields are the same in every version.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try{
            type = din.readInt();
            money = din.readFloat();
            payType = din.readInt();
            requestTime = din.readLong();
            payTime = din.readLong();
            recvTime = din.readLong();
            payData = din.readUTF();
            payMethodId = din.readUTF();
            payInfo = Pay.READER.readCheckObject(din,version);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    /**
     * Returns null when any key fails, otherwise the same object it was given.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try{
            type = din.readInt("type");
            money = din.readFloat("money");
            payType = din.readInt("payType");
            requestTime = din.readLong("requestTime");
            payTime = din.readLong("payTime");
            recvTime = din.readLong("recvTime");
            payData = din.readUTF("payData");
            payMethodId = din.readUTF("payMethodId");
            payInfo = din.readSaveable("payInfo",Pay.READER);
        }catch(Throwable e){
            din = null;
        }
        return din;
    }

    /**
     * The nested payInfo is put as an object, and a failure returns null.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("type",type);
            dout.put("money",money);
            dout.put("payType",payType);
            dout.put("requestTime",requestTime);
            dout.put("payTime",payTime);
            dout.put("recvTime",recvTime);
            dout.put("payData",payData);
            dout.put("payMethodId",payMethodId);
            dout.put("payInfo",payInfo);
        }catch(Throwable e){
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

    public float getMoney() {
        return money;
    }

    /**
     * Implements ICouponPay, so code that only sees the coupon interface can still set the amount.
     */
    @Override
    public void setMoney(float money) {
        this.money = money;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public Pay getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(Pay payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * True only when payType equals 2 (TYPE_PREORDAIN) or 3 (TYPE_H5). The space-pay entries made
     * by PayModuleImpl carry pay type 8 and so give false.
     */
    @Override
    public boolean isCoupon(){
        return payType == PrePayInfo.TYPE_PREORDAIN || payType == PrePayInfo.TYPE_H5;
    }
}
