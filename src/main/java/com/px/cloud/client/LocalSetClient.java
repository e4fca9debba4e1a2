/*
 * Declares one call returning food picture data as a raw byte array.
 */
package com.px.cloud.client;

public interface LocalSetClient {
	public byte[] getFoodPicData();
}
