/*
 * Carries the seven string values of a switch-table request: key, devID, a source table with its
 * order id, a destination table, devName and opID. Each value is reachable by named accessor or by
 * position 0 to 6. There is no destination order id here, so devName sits at 5 and opID at 6. get,
 * set and toString all use this order, and a new field must shift the later indices in both
 * switches together.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

public class SwitchTableArgument extends BaseTxtArgument {
    private static final String TAG = SwitchTableArgument.class.getSimpleName();

    private String key;
    private String devID;
    /**
     * The source table name at index 2 is paired with orderID at index 3.
     */
    private String srcTableName;
    private String orderID;
    /**
     * The destination is identified by table name alone, at index 4.
     */
    private String dstTableName;
    private String devName;
    private String opID;

    /**
     * Any index outside 0 to 6 returns null, which is indistinguishable from an unset field.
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
                return devName;
            case 6:
                return opID;
            default:
                return null;
        }
    }

    /**
     * Each value is cast to String, so a non-String throws ClassCastException, and null clears the
     * slot. Indices with no matching case are ignored.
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
                devName = (String) v;
                break;
            case 6:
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
     * Unset fields are printed as "null", for example dstTableName=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SwitchTableArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", srcTableName=").append(srcTableName);
        sb.append(", orderID=").append(orderID);
        sb.append(", dstTableName=").append(dstTableName);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
