/*
 * Thread-safe increasing counter issuing sequence ids for one event type.
 */
package com.px.session;

public class EventSender {
    private static final String TAG = "EventSender";
    private int count = 0;

    public int getCount() {
        return count;
    }

    synchronized public int getNextId() {
        return ++count;
    }
}
