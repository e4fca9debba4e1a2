/*
 * Holds one cooking-method option for a food: its text, a markup mode, a markup amount and a
 * default flag kept as an int. It moves this through a binary stream or a JSON object with paired
 * write/read methods that use one field order and report failure as false or null.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Field	描述
 * practice	做法
 * markupway	加价方式
 * markupprice	加减价格
 * isdefault	是否默认做法
 */
public class CloudFoodPractice extends Saveable<CloudFoodPractice> {

    /**
     * Shared mutable instance; reading into it or calling a setter on it alters what all holders
     * see.
     */
    public static final CloudFoodPractice READER = new CloudFoodPractice();

    private String practice = "";
    private int markupway = 0;
    private float markupprice = 0.0f;
    /**
     * Stored as an int, not a boolean, in both the binary and the JSON form, so changing its type
     * alters both layouts.
     */
    private int isdefault = 0;

    @Override
    public CloudFoodPractice newObject() {
        return new CloudFoodPractice();
    }

    @Override
    public CloudFoodPractice[] newArray(int size) {
        return new CloudFoodPractice[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Wire order is UTF string, int, float, int, and read(DataInput) must mirror it exactly.
        try {
            dout.writeUTF(this.practice);
            dout.writeInt(this.markupway);
            dout.writeFloat(this.markupprice);
            dout.writeInt(this.isdefault);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields read before a failure keep their new values. For example, a stream ending after
        // markupway leaves practice and markupway updated and returns false.
        try {
            this.practice = din.readUTF();
            this.markupway = din.readInt();
            this.markupprice = din.readFloat();
            this.isdefault = din.readInt();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.practice = din.readUTF("practice");
            this.markupway = din.readInt("markupway");
            this.markupprice = din.readFloat("markupprice");
            this.isdefault = din.readInt("isdefault");
        } catch (Throwable ex) {
            // Null marks failure; assignments already made in this call are not undone.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("practice", this.practice);
            dout.put("markupway", this.markupway);
            dout.put("markupprice", this.markupprice);
            dout.put("isdefault", this.isdefault);
        } catch (Throwable ex) {
            // On failure the caller gets null, but keys already put stay in its object.
            dout = null;
        }
        return dout;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }

    public int getMarkupway() {
        return markupway;
    }

    public void setMarkupway(int markupway) {
        this.markupway = markupway;
    }

    public float getMarkupprice() {
        return markupprice;
    }

    public void setMarkupprice(float markupprice) {
        this.markupprice = markupprice;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
