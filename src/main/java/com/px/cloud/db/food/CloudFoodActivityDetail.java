/*
 * Holds one activity-pricing row for a food item and converts it to and from a binary stream and a
 * JSON object. The row has a term id, a start and end period, the food id, a regular and a member
 * price, and a property code. Each format's write and read walk the seven fields in the same fixed
 * order, so a value written by one half can be restored by its partner. Failures never propagate:
 * the binary methods answer false and the JSON methods answer null.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Field	描述
 * activityTerm	活动时段ID
 * startPeriod	开始时段
 * endPeriod	结束时段
 * foodId	活动菜品ID
 * price	收费价格
 * vipPrice	会员价
 * foodProperty	菜品属性
 */
public class CloudFoodActivityDetail extends Saveable<CloudFoodActivityDetail> {

    /**
     * Shared default instance; it is an ordinary mutable object, so a setter or read called on it
     * changes the values every holder of READER sees.
     */
    public static final CloudFoodActivityDetail READER = new CloudFoodActivityDetail();

    /**
     * All fields start at zero or the empty string, so a fresh object from newObject already has a
     * non-null foodId.
     */
    private int activityTerm = 0;
    private int startPeriod = 0;
    private int endPeriod = 0;
    private String foodId = "";
    private float price = 0.0f;
    private float vipPrice = 0.0f;
    private int foodProperty = 0;

    @Override
    public CloudFoodActivityDetail newObject() {
        return new CloudFoodActivityDetail();
    }

    @Override
    public CloudFoodActivityDetail[] newArray(int size) {
        return new CloudFoodActivityDetail[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Field order here is the wire layout: int, int, int, UTF string, float, float, int.
        // read(DataInput) must consume the same sequence, so adding or reordering a field needs
        // the same change in both methods and makes older streams unreadable.
        try {
            dout.writeInt(this.activityTerm);
            dout.writeInt(this.startPeriod);
            dout.writeInt(this.endPeriod);
            dout.writeUTF(this.foodId);
            dout.writeFloat(this.price);
            dout.writeFloat(this.vipPrice);
            dout.writeInt(this.foodProperty);
            return true;
        } catch (Throwable ex) {
        }
        // Any Throwable from the stream, including one raised partway through, ends here as false,
        // though anything already written stays in dout.
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // If a read fails midway, fields already assigned keep their new values. For example, a
        // failure at foodId leaves activityTerm, startPeriod and endPeriod updated while foodId,
        // price, vipPrice and foodProperty keep their earlier values, and the call still answers
        // false.
        try {
            this.activityTerm = din.readInt();
            this.startPeriod = din.readInt();
            this.endPeriod = din.readInt();
            this.foodId = din.readUTF();
            this.price = din.readFloat();
            this.vipPrice = din.readFloat();
            this.foodProperty = din.readInt();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Keys match the field names exactly and are looked up by name, unlike the position-based
        // binary form.
        try {
            this.activityTerm = din.readInt("activityTerm");
            this.startPeriod = din.readInt("startPeriod");
            this.endPeriod = din.readInt("endPeriod");
            this.foodId = din.readUTF("foodId");
            this.price = din.readFloat("price");
            this.vipPrice = din.readFloat("vipPrice");
            this.foodProperty = din.readInt("foodProperty");
        } catch (Throwable ex) {
            // Null signals failure, including for a null din whose first call throws; fields set
            // before the error stay changed, as in the binary read.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("activityTerm", this.activityTerm);
            dout.put("startPeriod", this.startPeriod);
            dout.put("endPeriod", this.endPeriod);
            dout.put("foodId", this.foodId);
            dout.put("price", this.price);
            dout.put("vipPrice", this.vipPrice);
            dout.put("foodProperty", this.foodProperty);
        } catch (Throwable ex) {
            // Null signals failure; keys put before the error remain in the caller's object.
            dout = null;
        }
        return dout;
    }

    public int getActivityTerm() {
        return activityTerm;
    }

    public void setActivityTerm(int activityTerm) {
        this.activityTerm = activityTerm;
    }

    public int getStartPeriod() {
        return startPeriod;
    }

    public void setStartPeriod(int startPeriod) {
        this.startPeriod = startPeriod;
    }

    public int getEndPeriod() {
        return endPeriod;
    }

    public void setEndPeriod(int endPeriod) {
        this.endPeriod = endPeriod;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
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

    public int getFoodProperty() {
        return foodProperty;
    }

    public void setFoodProperty(int foodProperty) {
        this.foodProperty = foodProperty;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null foodId set through setFoodId prints as
        // "null".
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudFoodActivityDetail{");
        sb.append("activityTerm=").append(activityTerm);
        sb.append(", startPeriod=").append(startPeriod);
        sb.append(", endPeriod=").append(endPeriod);
        sb.append(", foodId=").append(foodId);
        sb.append(", price=").append(price);
        sb.append(", vipPrice=").append(vipPrice);
        sb.append(", foodProperty=").append(foodProperty);
        sb.append('}');
        return sb.toString();
    }
}
