/*
 * Owns the legacy cloud listener. startListener closes any running CloudListener and starts a new
 * one on the given client, so at most one runs at a time.
 */
package com.px.cloud.event;

import com.px.cloud.client.PxCloudClient;
import com.px.cloud.listener.CloudListener;
import com.px.module.PxModuleManager;

public class CloudProcess {
    private static final String TAG = "CloudProcess";
    private CloudListener listener;
    private CloudEventListenerImpl eventListener;


    public void startListener(PxModuleManager context, PxCloudClient pxCloudClient) {
        // One event handler is created and reused across restarts. It has no ConnCloud, so
        // connections it builds use the stored account.
        if (eventListener == null) {
            eventListener = new CloudEventListenerImpl(context);
        }
        stopListener();
        listener = new CloudListener(pxCloudClient, eventListener, context
                .getRuntimeModule());
        listener.start();
    }

    public void stopListener() {
        if (listener != null) {
            listener.close();
            listener = null;
        }
    }
}
