/*
 * Carries only key and devID, at positions 0 and 1; its accessors override the base defaults, so
 * the stored values are the ones returned and copied.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class FoodGQTxtArgument extends BaseTxtArgument {
    private static final String TAG = "FoodGQTxtArgument";
    private String key;
    private String devID;

    /**
     * Only indexes 0 and 1 exist: get returns null and set does nothing for any other index, and
     * set throws ClassCastException for non-String values.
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
        }
        return o;
    }

    @Override
    public void set(int index, Object object) {
        switch (index){
            case 0:
                key = (String) object;
                break;
            case 1:
                devID = (String) object;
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

    /**
     * Values are wrapped in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "FoodGQTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                '}';
    }
}
