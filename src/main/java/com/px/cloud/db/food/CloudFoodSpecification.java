/*
 * Holds one size variant of a food with its price, member price and an int default flag, and
 * serializes it to a binary stream or a JSON object. Both forms cover the same four fields.
 * Failures are reported as false for the binary calls and null for the JSON calls, never thrown.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Field	描述
 * norms	菜品规格
 * price	价格
 * vipPrice	会员价
 * isdefault	是否默认规格
 */
public class CloudFoodSpecification extends Saveable<CloudFoodSpecification> {

    /**
     * Shared mutable instance; setters or reads on it change it for every holder.
     */
    public static final CloudFoodSpecification READER = new CloudFoodSpecification();

    private String norms = "";
    private float price = 0.0f;
    private float vipPrice = 0.0f;
    private int isdefault = 0;

    @Override
    public CloudFoodSpecification newObject() {
        return new CloudFoodSpecification();
    }

    @Override
    public CloudFoodSpecification[] newArray(int size) {
        return new CloudFoodSpecification[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Order is UTF string, float, float, int; read(DataInput) consumes this exact sequence, so
        // both must change together.
        try {
            dout.writeUTF(this.norms);
            dout.writeFloat(this.price);
            dout.writeFloat(this.vipPrice);
            dout.writeInt(this.isdefault);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // A failure after price, for example, leaves norms and price updated while vipPrice and
        // isdefault keep their old values, and the call returns false.
        try {
            this.norms = din.readUTF();
            this.price = din.readFloat();
            this.vipPrice = din.readFloat();
            this.isdefault = din.readInt();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // The JSON keys are the field names; price and vipPrice are read as floats here too.
            this.norms = din.readUTF("norms");
            this.price = din.readFloat("price");
            this.vipPrice = din.readFloat("vipPrice");
            this.isdefault = din.readInt("isdefault");
        } catch (Throwable ex) {
            // Null means failure; fields assigned earlier in this call are kept.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("norms", this.norms);
            dout.put("price", this.price);
            dout.put("vipPrice", this.vipPrice);
            dout.put("isdefault", this.isdefault);
        } catch (Throwable ex) {
            // Entries put before the error remain in dout even though null is returned.
            dout = null;
        }
        return dout;
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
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

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
