/*
 * Holds a record of an id, four strings, a status flag and an integer recharge type, and converts
 * it to and from a binary stream read by position and a JSON object keyed by field name. The
 * binary pair writes and reads the seven fields in one fixed order, and the JSON pair uses the
 * field names as keys. All four serializers catch any Throwable and signal failure by returning
 * false or null. The rest are accessors and a text dump.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipType extends Saveable<CloudVipType> {

    /**
     * Shared instance created at class load; newObject and newArray on it produce fresh records
     * and arrays.
     */
    public final static CloudVipType READER = new CloudVipType();

    private long id = 0;
    private String cardtypename = "";
    private String cardtype = "";
    private String cardTypeString="";
    private String discount = "";
    private boolean status = false;
    private int rechargeType = 0;

    @Override
    public CloudVipType newObject() {
        return new CloudVipType();
    }

    @Override
    public CloudVipType[] newArray(int size) {
        return new CloudVipType[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeLong(id);
            dout.writeUTF(cardtypename);
            dout.writeUTF(cardtype);
            dout.writeUTF(cardTypeString);
            dout.writeUTF(discount);
            dout.writeBoolean(status);
            dout.writeInt(rechargeType);
            ret = true;
        } catch (Throwable err) {

        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            id = din.readLong();
            cardtypename = din.readUTF();
            cardtype = din.readUTF();
            cardTypeString = din.readUTF();
            discount = din.readUTF();
            status = din.readBoolean();
            rechargeType = din.readInt();
            ret = true;
        } catch (Throwable err) {

        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id=din.readLong("id");
            cardtypename=din.readUTF("cardtypename");
            cardtype=din.readUTF("cardtype");
            cardTypeString=din.readUTF("cardTypeString");
            discount=din.readUTF("discount");
            status=din.readBoolean("status");
            rechargeType=din.readInt("rechargeType");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id",id);
            dout.put("cardtypename",cardtypename);
            dout.put("cardtype",cardtype);
            dout.put("cardTypeString",cardTypeString);
            dout.put("discount",discount);
            dout.put("status",status);
            dout.put("rechargeType",rechargeType);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCardtypename() {
        return cardtypename;
    }

    public void setCardtypename(String cardtypename) {
        this.cardtypename = cardtypename;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardTypeString() {
        return cardTypeString;
    }

    public void setCardTypeString(String cardTypeString) {
        this.cardTypeString = cardTypeString;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Uses the is prefix for the boolean; a fresh record reports false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudVipType{");
        sb.append("id=").append(id);
        sb.append(", cardtypename=").append(cardtypename);
        sb.append(", cardtype=").append(cardtype);
        sb.append(", cardTypeString=").append(cardTypeString);
        sb.append(", discount=").append(discount);
        sb.append(", status=").append(status);
        sb.append(", rechargeType=").append(rechargeType);
        sb.append('}');
        return sb.toString();
    }
}
