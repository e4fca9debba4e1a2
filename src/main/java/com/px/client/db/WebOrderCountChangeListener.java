/*
 * Receives the WebOrderCount itself after each counter change, so it can read all three counters
 * and the total.
 */
package com.px.client.db;

public interface WebOrderCountChangeListener {
    void onWebOrderCountChange(WebOrderCount count);
}
