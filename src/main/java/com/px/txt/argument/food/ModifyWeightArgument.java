/*
 * Holds eight string fields, reachable by position or through named accessors over the same
 * storage: 0 key, 1 devID, 2 tableName, 3 foodID, 4 detailID, 5 num, 6 devName, 7 opID. Unlike the
 * cancel and gift records, position 4 holds detailID, and there is no unit or count. The key and
 * devID overrides let the base copyInfo copy the stored values.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 修改菜品称重数量
 */
public class ModifyWeightArgument extends BaseTxtArgument {
    private static final String TAG = "ModifyWeightArgument";
    private String key;
    private String devID;

    private String tableName;
    private String foodID;

    /**
     * detailID and num sit at positions 4 and 5; num is stored as raw text, so a weight such as
     * "1.5" is neither parsed nor checked.
     */
    private String detailID;
    private String num;

    private String devName;
    private String opID;

    /**
     * Returns the field for positions 0 to 7; get(8) or any negative index returns null.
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
                o = detailID;
                break;
            case 5:
                o = num;
                break;
            case 6:
                o = devName;
                break;
            case 7:
                o = opID;
                break;
        }
        return o;
    }

    /**
     * Casts every value to String, so a numeric object for num throws ClassCastException;
     * positions outside 0 to 7 are ignored without error.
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
                detailID = (String) object;
                break;
            case 5:
                num = (String) object;
                break;
            case 6:
                devName = (String) object;
                break;
            case 7:
                opID = (String) object;
                break;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * This override replaces the base no-op; without it and the getKey override, the base class
     * would discard any key set here.
     */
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

    public String getDetailID() {
        return detailID;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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
     * Output is unquoted, so null fields print as null.
     */
    @Override
    public String toString() {
        return "ModifyWeightArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", detailID=" + detailID +
                ", num=" + num +
                ", devName=" + devName +
                ", opID=" + opID +
                '}';
    }
}
