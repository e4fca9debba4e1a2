/*
 * Holds the five string values of a pre-print request, key, devID, tableName, devName and opID,
 * readable and writable by name or by zero-based position. Indices 0 to 4 follow that order in get
 * and set, and toString prints the fields the same way. Keeping the two switches aligned is what
 * lets positional callers put each value into the intended field.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

public class PrePrintArgument extends BaseTxtArgument {
    private static final String TAG = PrePrintArgument.class.getSimpleName();

    private String key;
    private String devID;
    private String tableName;
    private String devName;
    private String opID;

    /**
     * Positions 0 to 4 return their fields. Anything else returns null rather than throwing an
     * exception.
     */
    @Override
    public Object get(int index) {
        switch (index) {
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
            default:
                return null;
        }
    }

    /**
     * The values are cast to String, so a non-String input throws ClassCastException, and null
     * resets a field. An index with no matching case leaves the object unchanged.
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
                tableName = (String) v;
                break;
            case 3:
                devName = (String) v;
                break;
            case 4:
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
     * Fields that were never assigned show as "null", for example tableName=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PrePrintArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", tableName=").append(tableName);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
