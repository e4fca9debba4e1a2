/*
 * Carries four string fields, key, devID, devName and opID, at positions 0 to 3. Callers can fill
 * it by index or through named setters, and both write the same fields. Overriding the key and
 * devID accessors lets the base copyInfo copy the stored values.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 估清数据同步
 */
public class ListSoldOutArgument extends BaseTxtArgument {
    private static final String TAG = "ListSoldOutArgument";
    private String key;
    private String devID;

    /**
     * devName and opID sit at positions 2 and 3, directly after the two shared fields.
     */
    private String devName;
    private String opID;

    /**
     * Positions above 3 or below 0 return null.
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
                o = devName;
                break;
            case 3:
                o = opID;
                break;
        }
        return o;
    }

    /**
     * Non-String values fail the cast with ClassCastException, and out-of-range positions are
     * ignored.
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
                devName = (String) object;
                break;
            case 3:
                opID = (String) object;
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
        return "ListSoldOutArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", devName=" + devName +
                ", opID=" + opID +
                '}';
    }
}
