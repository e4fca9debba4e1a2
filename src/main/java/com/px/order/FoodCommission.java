/*
 * Commission that adds a food name and number id. It is readable and writable in binary form after
 * the base fields and as JSON, and can be copied from any IFoodCommission.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.px.db.Commission;

public class FoodCommission extends Commission implements IFoodCommission {
    private static final String TAG = "FoodCommission";
    /**
     * Shared instance used as a reader and factory.
     */
    public static final FoodCommission FOOD_READER = new FoodCommission();

    private String name;
    private String numberId;

    public FoodCommission() {
    }

    @Override
    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the base fields first, then numberId and name; write keeps the same order, so swapping
     * either side would mix up the two strings.
     */
    @Override
    public boolean read(DataInput din) {
        if (super.read(din)) {
            try {
                numberId = din.readUTF();
                name = din.readUTF();
                return true;
            } catch (Throwable t) {
            }
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns false if the base write fails or either string write throws.
        if (super.write(dout)) {
            try {
                dout.writeUTF(numberId);
                dout.writeUTF(name);
                return true;
            } catch (Throwable t) {
            }
        }
        return false;
    }

    @Override
    public FoodCommission[] newArray(int size) {
        return new FoodCommission[size];
    }

    @Override
    public FoodCommission newObject() {
        return new FoodCommission();
    }

    @Override
    public FoodCommission readObject(DataInput din) {
        // The cast requires the base reader to return a FoodCommission.
        return (FoodCommission) super.readObject(din);
    }

    @Override
    public FoodCommission readObject(DataInput din, int version) {
        return (FoodCommission) super.readObject(din, version);
    }

    /**
     * Copies type, rate, value, name and number id into a new instance; null input gives null.
     */
    public static FoodCommission copy(IFoodCommission ipm) {
        if (ipm != null) {
            FoodCommission result = new FoodCommission();
            result.setType(ipm.getType());
            result.setRate(ipm.getRate());
            result.setValue(ipm.getValue());

            result.name = ipm.getName();
            result.numberId = ipm.getNumberId();
            return result;
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            super.write(dout);
            dout.put("numberId", numberId);
            dout.put("name", name);
            return dout;
        } catch (Throwable t) {
        }
        return null;
    }
}
