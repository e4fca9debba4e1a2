/*
 * Creates PxClient instances, each call returning a new PxClientImpl with nothing cached or shared
 * between calls.
 */
package com.px.client;

import com.px.client.impl.PxClientImpl;

public class ClientFactory {
    private static final String TAG = ClientFactory.class.getSimpleName();

    public static PxClient newPxClient() {
        return new PxClientImpl();
    }
}
