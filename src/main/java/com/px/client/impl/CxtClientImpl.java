/*
 * Controls a remote Cxt service through the shared Client: reconnect, destroy, and storing or
 * fetching a CxtSet encoded as base64 with the client's version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.CxtClient;
import com.px.cxt.CxtSet;

public class CxtClientImpl extends AdaptClient implements CxtClient {
	
	@SuppressWarnings("unused")
	private static final String TAG = "CxtClientImpl";
	
	public CxtClientImpl(Client client) {
		super(client);
	}

	@Override
	public int reCon() {
		return client.op(12, 170, 11);
	}

	@Override
	public int destory() {
		return client.op(14, 170, 13);
	}

	@Override
	public int set(CxtSet cxtSet) {
		return client.op(16, 170, 15, cxtSet.toBase64(client.getVersion()));
	}

	@Override
	public CxtSet get() {
		String[] ret = client.list(18, 170, 17);
		// A null or empty reply gives null; otherwise only the first element is decoded.
		return ret == null || ret.length <= 0 ? null 
				: CxtSet.READER.readBase64(ret[0], client.getVersion());
	}
}
