package com.px.cloud.client;

/**
 * Sub-client of PxCloudClient that neither cloud protocol serves: its getter answers null.
 */
public interface UpdateClient {
}
