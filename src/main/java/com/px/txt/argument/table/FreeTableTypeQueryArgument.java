/*
 * Holds the five string values of a free-table-type query and exposes each one both through a
 * named getter and setter and through a zero-based position. Positional callers see key, devID,
 * typeID, devName and opID at indices 0 to 4, in that order. The get and set switches must keep
 * the same index-to-field mapping, and toString prints the fields in that same order, so a new
 * field has to be added to all three together.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

public class FreeTableTypeQueryArgument extends BaseTxtArgument {
    private static final String TAG = FreeTableTypeQueryArgument.class.getSimpleName();

    private String key;
    private String devID;
    private String typeID;
    private String devName;
    private String opID;

    /**
     * Maps indices 0 to 4 onto the fields. Any other index, negative ones included, returns null
     * instead of throwing, so a caller cannot tell an out-of-range index from a field that was
     * never set.
     */
    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return typeID;
            case 3:
                return devName;
            case 4:
                return opID;
            default:
                return null;
        }
    }

    /**
     * Each value is cast to String, so a non-String argument throws ClassCastException, while null
     * simply clears the field. Indices outside 0 to 4 fall through the switch and change nothing.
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
                typeID = (String) v;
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

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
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
     * Unset fields are printed as the text "null", for example key=null, devID=d1.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FreeTableTypeQueryArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", typeID=").append(typeID);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
