/*
 * Common surface of string clients: close, last state code, wrapped StrClient.
 */
package com.chen.message.string;

public interface BaseStrClient {

	public void close();

	public int getState();

	public StrClient getClient();

}
