/*
 * Holds an immutable name and description with a mutable int action, which stays 0 when the
 * two-argument constructor or T is used; toString shows all three.
 */
package com.chen.db;

public class MethodAction {
    private static final String TAG = "MethodAction";

    /**
     * The only field that can change after construction, through setAction.
     */
    private int action;
    private final String name;
    private final String desc;

    public MethodAction(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public MethodAction(String name, String desc, int action) {
         this.action = action;
        this.name = name;
        this.desc = desc;
    }

    public static MethodAction T(String name,String desc){
        return new MethodAction(name,desc);
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "MethodAction{" +
                "action=" + action +
                ", name=" + name +
                ", desc=" + desc +
                '}';
    }
}
