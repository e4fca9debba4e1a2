/*
 * Carries an urge request for the dishes of a food type at one table: key, device id, table name,
 * food type ids, device name and operator id, all strings. Indices 0 to 5 map to these in that
 * order for both get and set. This matches the slot layout of the single-dish class, with
 * foodTypeIDs where foodID stood. foodTypeIDs is a single String that the code here never splits,
 * so any list format inside it is left to whatever reads it.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 一个桌台上的但品类集体催单节点参数对应类
 */
public class UrgeFoodTypeArgument extends BaseTxtArgument {
    private static final String TAG = UrgeFoodTypeArgument.class.getSimpleName();
    /**
     * 请求节点对应的唯一流水号
     */
    private String key;

    /**
     * 设备唯一编号
     */
    private String devID;

    /**
     * 集体催菜请求，餐桌名称或卖场站位名称
     */
    private String tableName;

    /**
     * 统一品类ID
     */
    private String foodTypeIDs;

    /**
     * 操作设备号
     */
    private String devName;

    /**
     * 操作员ID
     */
    private String opID;

    /**
     * Index 3 returns foodTypeIDs as the raw String. Indices outside 0 to 5 give null.
     */
    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return tableName;
            case 3:
                return foodTypeIDs;
            case 4:
                return devName;
            case 5:
                return opID;
        }
        return null;
    }

    /**
     * Casts to String, so passing a collection of ids in place of one joined String throws
     * ClassCastException. Unknown indices are dropped without error.
     */
    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                key = (String) value;
                break;
            case 1:
                devID = (String) value;
                break;
            case 2:
                tableName = (String) value;
                break;
            case 3:
                foodTypeIDs = (String) value;
                break;
            case 4:
                devName = (String) value;
                break;
            case 5:
                opID = (String) value;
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
    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFoodTypeIDs() {
        return foodTypeIDs;
    }

    public void setFoodTypeIDs(String foodTypeIDs) {
        this.foodTypeIDs = foodTypeIDs;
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
     * Output follows index order, and null fields print as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("UrgeFoodTypeArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", tableName=").append(tableName);
        sb.append(", foodTypeIDs=").append(foodTypeIDs);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
