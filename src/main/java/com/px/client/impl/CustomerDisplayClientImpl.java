/*
 * Drives a customer display through the shared Client: showing a message and reading or setting
 * the backlight timeout.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.IOTool;
import com.px.client.CustomerDisplayClient;

public class CustomerDisplayClientImpl extends AdaptClient implements CustomerDisplayClient {
	
	@SuppressWarnings("unused")
	private static final String TAG = "CustomerDisplayClientImpl";
	
	public CustomerDisplayClientImpl(Client client) {
		super(client);
	}

	@Override
	public int showMessage(String... message) {
		// Varargs are joined by IOTool.stringArrayToString into the one string the request
		// carries; an empty call still sends that joined form.
		String msg = IOTool.stringArrayToString(message);
		return client.op(12, 165, 11, msg);
	}

	@Override
	public int getBlacklightTimeout() {
		// Unlike other size calls here, parseIntRet is given no default value.
		return parseIntRet(client.list(14, 165, 13));
	}

	@Override
	public int setBacklightTimeout(int seconds) {
		return client.op(16, 165, 15, seconds);
	}
}
