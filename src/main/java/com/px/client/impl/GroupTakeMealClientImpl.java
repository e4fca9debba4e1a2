/*
 * Adds and lists group meal pickups through the shared Client under tag 167. Each record is sent
 * encoded at client.getVersion(), and the gzip reply is decoded into an array at the same version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.GroupTakeMealClient;
import com.px.group.takemeal.GroupTakeMeal;

public class GroupTakeMealClientImpl extends AdaptClient implements
		GroupTakeMealClient {

	public GroupTakeMealClientImpl(Client client) {
		super(client);
	}

	@Override
	public int add(GroupTakeMeal groupTakeMeal) {
		return client.op(12, 167, 11,
				groupTakeMeal.toBase64(client.getVersion()));
	}

	@Override
	public GroupTakeMeal[] listAll(int start, int size,
			String username, boolean isAdmin) {
		// The username and admin flag travel with the paging range as extra list arguments.
		String[] ret = client.list(14, 167,
				13, start, size,
				username, isAdmin);

		return GroupTakeMeal.READER.readArray(parseGzipDataRetAsInput(ret),client
						.getVersion());
	}
	
}
