/*
 * Carries the five string values of an urge request that covers a whole table and has no dish
 * field. Index 0 is key, 1 devID, 2 tableName, 3 devName and 4 opID, for both get and set. devName
 * therefore sits at index 3 here, not at 4 as in the single-dish class, so callers that move
 * between these classes must switch index mappings. Named accessors reach the same fields.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 一个桌台的集体催单节点参数对应类
 */
public class UrgeFoodTableArgument extends BaseTxtArgument {
    private static final String TAG = UrgeFoodTableArgument.class.getSimpleName();
    /**
     * 流水号
     */
    private String key;
    /**
     * 设备号
     */
    private String devID;
    /**
     * 桌台号
     */
    private String tableName;

    /**
     * 操作设备号
     */
    private String devName;

    /**
     * 操作员ID
     */
    private String opID;


    /**
     * Any index other than 0 to 4 returns null, the same result as a field that was never set.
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
                return devName;
            case 4:
                return opID;
        }
        return null;
    }

    /**
     * Stores value cast to String. A null value clears the field, a value of another type throws
     * ClassCastException, and an index outside 0 to 4 is ignored without error.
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
                devName = (String) value;
                break;
            case 4:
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
     * Prints the five fields in index order, and unset fields appear as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("UrgeFoodTableArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", tableName=").append(tableName);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
