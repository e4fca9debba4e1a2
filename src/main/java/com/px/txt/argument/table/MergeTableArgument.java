/*
 * Carries the eight string values of a merge-table request: key, devID, a source table with its
 * order id, a destination table with its order id, devName and opID. Each value can be read or
 * written by name or by zero-based position. The index order 0 to 7 in get and set matches the
 * order that toString prints. Inserting a field means shifting every later index in both switches
 * at the same time, or positional callers will read and write the wrong slots.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

public class MergeTableArgument extends BaseTxtArgument {
    private static final String TAG = MergeTableArgument.class.getSimpleName();

    private String key;
    private String devID;
    /**
     * The source pair sits at positions 2 and 3: the table name first, then its order id.
     */
    private String srcTableName;
    private String orderID;
    /**
     * The destination pair follows at positions 4 and 5, before devName at 6 and opID at 7.
     */
    private String dstTableName;
    private String dstOrderID;
    private String devName;
    private String opID;

    /**
     * Returns the field stored at positions 0 to 7. Any other index gives null, the same result as
     * an unset field: both get(8) and get(6) before setDevName return null.
     */
    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return srcTableName;
            case 3:
                return orderID;
            case 4:
                return dstTableName;
            case 5:
                return dstOrderID;
            case 6:
                return devName;
            case 7:
                return opID;
            default:
                return null;
        }
    }

    /**
     * Each value is cast to String, so a non-String throws ClassCastException, and null clears the
     * slot. Indices outside 0 to 7 are ignored without any error.
     */
    @Override
    public void set(int index, Object v) {
        switch (index) {
            case 0:
                key = (String) v;
                break;
            case 1:
                devID = (String) v;
                break;
            case 2:
                srcTableName = (String) v;
                break;
            case 3:
                orderID = (String) v;
                break;
            case 4:
                dstTableName = (String) v;
                break;
            case 5:
                dstOrderID = (String) v;
                break;
            case 6:
                devName = (String) v;
                break;
            case 7:
                opID = (String) v;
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

    public String getSrcTableName() {
        return srcTableName;
    }

    public void setSrcTableName(String srcTableName) {
        this.srcTableName = srcTableName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDstTableName() {
        return dstTableName;
    }

    public void setDstTableName(String dstTableName) {
        this.dstTableName = dstTableName;
    }

    public String getDstOrderID() {
        return dstOrderID;
    }

    public void setDstOrderID(String dstOrderID) {
        this.dstOrderID = dstOrderID;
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
     * Null fields appear as "null" in the output, for example dstOrderID=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MergeTableArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", srcTableName=").append(srcTableName);
        sb.append(", orderID=").append(orderID);
        sb.append(", dstTableName=").append(dstTableName);
        sb.append(", dstOrderID=").append(dstOrderID);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
