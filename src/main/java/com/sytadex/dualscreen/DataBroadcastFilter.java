package com.sytadex.dualscreen;

/**
 * The data actions a DataBroadcastReceiver listens for; DualScreen hands them to the system as an
 * array.
 */
public class DataBroadcastFilter {
    private final String[] actions;

    public DataBroadcastFilter(String... actions) {
        this.actions = actions;
    }

    public String[] toArray() {
        return actions.clone();
    }
}
