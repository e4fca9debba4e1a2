/*
 * Declares calls for client and server version numbers, server time and listener registration,
 * with the listener passed as an int.
 */
package com.px.cloud.client;

public interface CloudClient {
	public int getClientVersion();
	public int setClientVersion(int aVersion);
	public long getServerTime();
	public int getServerVersion();
	public int addListener(int aListener);
}
