/*
 * Holds the ten string fields of a cancel-food request and exposes them two ways: through named
 * getters and setters, and through get and set by position. Index 0 is key, 1 is devID, and 2 to 9
 * follow the field order from tableName to opID. Both paths read and write the same fields, so
 * set(3, "x") makes getFoodID() return "x". Key and devID override the base class defaults, so
 * copyInfo copies this object's stored values.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class CancelFoodArgument extends BaseTxtArgument {
    private static final String TAG = "CancelFoodArgument";
    /**
     * Own storage for key, since the base class keeps none; getKey and setKey below must stay
     * overridden for copyInfo to see this value.
     */
    private String key;
    private String devID;

    private String tableName;
    private String foodID;

    /**
     * num, unit and count are kept as raw strings with no parsing or range check here, so any
     * text, including empty or null, is accepted.
     */
    private String num;
    private String unit;
    private String count;

    private String cancelReason;
    private String devName;
    private String opID;

    /**
     * Returns the field at the given position; an index outside 0 to 9 matches no case and yields
     * null instead of throwing.
     */
    @Override
    public Object get(int index) {
        Object o = null;
        switch (index){
            case 0:
                o = key;
                break;
            case 1:
                o = devID;
                break;
            case 2:
                o = tableName;
                break;
            case 3:
                o = foodID;
                break;
            case 4:
                o = num;
                break;
            case 5:
                o = unit;
                break;
            case 6:
                o = count;
                break;
            case 7:
                o = cancelReason;
                break;
            case 8:
                o = devName;
                break;
            case 9:
                o = opID;
                break;
        }
        return o;
    }

    /**
     * Stores into the field at the given position. The object must be a String or null, because
     * each case casts it and any other type throws ClassCastException. Indexes outside 0 to 9 are
     * ignored without error.
     */
    @Override
    public void set(int index, Object object) {
        switch (index){
            case 0:
                key = (String) object;
                break;
            case 1:
                devID = (String) object;
                break;
            case 2:
                tableName = (String) object;
                break;
            case 3:
                foodID = (String) object;
                break;
            case 4:
                num = (String) object;
                break;
            case 5:
                unit = (String) object;
                break;
            case 6:
                count = (String) object;
                break;
            case 7:
                cancelReason = (String) object;
                break;
            case 8:
                devName = (String) object;
                break;
            case 9:
                opID = (String) object;
                break;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getDevID() {
        return devID;
    }

    @Override
    public void setDevID(String deviD) {
        this.devID = deviD;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFoodID() {
        return foodID;
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getOpID() {
        return opID;
    }

    public void setOpID(String opID) {
        this.opID = opID;
    }

    /**
     * Values are printed without quotes, so a null field shows as null and an empty one shows
     * nothing after the equals sign.
     */
    @Override
    public String toString() {
        return "CancelFoodArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", num=" + num +
                ", unit=" + unit +
                ", count=" + count +
                ", cancelReason=" + cancelReason +
                ", devName=" + devName +
                ", opID=" + opID +
                '}';
    }
}
