/*
 * Declares listing, open-item and message-state calls for the shout service.
 */
package com.px.client;

import com.chen.message.BaseClient;

public interface ShoutClient extends BaseClient
{
	String[] list(String... args);
	String[] getOpen();
	int modifyMessageState(long arg, int fun);
}
