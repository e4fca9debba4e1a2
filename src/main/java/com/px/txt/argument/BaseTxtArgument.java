/*
 * Gives TxtArgument no-op defaults: add and both setters ignore their input, and getKey and
 * getDevID return empty strings.
 */
package com.px.txt.argument;

public abstract class BaseTxtArgument implements TxtArgument{
    private static final String TAG = "BaseTxtArgument";

    @Override
    public void add(int key, TxtArgument value) {

    }

    public String getKey() {
        return "";
    }

    public String getDevID() {
        return "";
    }

    public void setDevID(String devID) {

    }

    public void setKey(String key) {

    }

    /**
     * Pushes this object's key and devID into the target through its setters, so any subclass
     * overrides decide which values are copied.
     */
    public void copyInfo(TxtArgument txtArgument){
        txtArgument.setKey(getKey());
        txtArgument.setDevID(getDevID());
    }
}
