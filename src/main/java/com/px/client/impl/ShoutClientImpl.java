/*
 * Wraps the shared client for message calls. modifyMessageState sends a single op, while list and
 * getOpen build their argument arrays by hand, placing the two leading numbers themselves before
 * any payload.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.ShoutClient;

public class ShoutClientImpl extends AdaptClient implements ShoutClient{
	public ShoutClientImpl(Client client){
		super(client);
	}
	@Override
	public int modifyMessageState(long messageId, int state) {
		return client.op(14, 172, 13, messageId, state);
	}

	@Override
	public String[] list(String... tableNames) {
		// Three slots for the two leading numbers and the name count, then one slot per name; for
		// example, two names need five slots.
		Object[] objs = new Object[tableNames.length + 3];
		int index = 0;
		objs[index++] = 172;
		objs[index++] = 11;
		objs[index++] = tableNames.length;
		for(String name : tableNames){
			objs[index++] = name;
		}
		return client.list(12,objs);
	}

	@Override
	public String[] getOpen() {
		Object[] objs = new Object[2];
		int index = 0;
		objs[index++] = 172;
		objs[index++] = 15;
		return client.list(16,objs);
	}

}
