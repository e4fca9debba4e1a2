/*
 * Holds the six string values of an urge request for a single dish and exposes them two ways: by
 * numeric index through get and set, and through named getters and setters. Index 0 is key, 1
 * devID, 2 tableName, 3 foodID, 4 devName and 5 opID. get and set share this mapping, so a value
 * stored by index reads back through the matching named getter. toString lists all six in the same
 * order.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 服务员催单节点对应参数
 *
 * @description:服务员催单节点对应参数
 */
public class UrgeFoodArgument extends BaseTxtArgument {
    private static final String TAG = UrgeFoodArgument.class.getSimpleName();

    /**
     * 流水号
     */
    private String key;
    /**
     * 设备ID
     */
    private String devID;
    /**
     * 餐桌名称，站点名称
     */
    private String tableName;
    /**
     * 菜品ID
     */
    private String foodID;
    /**
     * 操作设备名称
     */
    private String devName;
    /**
     * 操作员ID
     */
    private String opID;

    /**
     * Returns the field for index rid. Any index outside 0 to 5, negatives included, falls through
     * the switch to null, so a null result means either an unknown index or a field never set.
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
                return foodID;
            case 4:
                return devName;
            case 5:
                return opID;
        }
        return null;
    }

    /**
     * Casts value to String before storing it. A value of another type throws ClassCastException,
     * while null is stored and clears the field. An index outside 0 to 5 matches no case, and the
     * call changes nothing and raises no error.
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
                foodID = (String) value;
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

    public String getOpID() {
        return opID;
    }

    public void setOpID(String opID) {
        this.opID = opID;
    }

    /**
     * Appends every field even when it is null, which StringBuilder renders as the text null; with
     * only key "A1" set the output starts UrgeFoodArgument{key=A1, devID=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("UrgeFoodArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", tableName=").append(tableName);
        sb.append(", foodID=").append(foodID);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
