/*
 * Holds the four string values of a pre-order query, key, devID, devName and opID, available by
 * name or by position 0 to 3. There is no table field here, so devName sits at index 2 and opID at
 * index 3. get, set and toString share this order and must be changed together.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

public class PreOrderQueryArgument extends BaseTxtArgument {
    private static final String TAG = PreOrderQueryArgument.class.getSimpleName();

    private String key;
    private String devID;
    private String devName;
    private String opID;

    /**
     * Returns null for any index other than 0 to 3, the same result as an unset field.
     */
    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return devName;
            case 3:
                return opID;
            default:
                return null;
        }
    }

    /**
     * Each value is cast to String, so a wrong type throws ClassCastException and null clears the
     * field. Indices outside 0 to 3 are ignored.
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
                devName = (String) v;
                break;
            case 3:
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
     * Null fields print as "null", for example opID=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PreOrderQueryArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
