/*
 * Immutable holder of an action code, a display name and an optional key; both two-argument
 * constructors take the arguments in either order and leave the key null.
 */
package com.px.ui;

public class NameAction {
    private static final String TAG = "NameAction";
    private final String name;
    private final int action;
    private final String key;
    public NameAction(int action, String name, String key) {
        this.name = name;
        this.action = action;
        this.key = key;
    }
    public NameAction(int action, String name) {
        this(action, name, null);
    }
    public NameAction(String name, int action) {
        this(action, name, null);
    }
    public String getName() {
        return name;
    }
    public int getAction() {
        return action;
    }
    public String getKey() {
        return key;
    }
}
