/*
 * Holds five string fields of a finish-food request, which can be reached through named accessors
 * or by position: 0 key, 1 devID, 2 tableName, 3 foodID, 4 devName. Both routes share the same
 * fields. The key and devID overrides let the base copyInfo copy the stored values.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class FinishFoodArgument extends BaseTxtArgument {
    private static final String TAG = "FinishFoodArgument";
    private String key;
    /**
     * devID backs both set(1, ...) and getDevID, so a change made through either path is seen by
     * the other.
     */
    private String devID;

    private String tableName;
    private String foodID;

    private String devName;

    /**
     * Any index other than 0 to 4 returns null; for example, get(5) returns null.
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
                o = devName;
                break;
        }
        return o;
    }

    /**
     * Casts each value to String, so passing another type throws ClassCastException; indexes above
     * 4 or below 0 change nothing.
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
                devName = (String) object;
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

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * Output is unquoted, so null fields print as the word null.
     */
    @Override
    public String toString() {
        return "FinishFoodArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", devName=" + devName +
                '}';
    }
}
