/*
 * A callback given a client and an integer state to act on.
 */
package com.px.client.db;

import com.px.client.PxClient;

public interface StateClientTask {
    void doTask(PxClient pc, int state);
}
