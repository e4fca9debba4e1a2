/*
 * Manages dictionary entries through the shared Client, each method selecting the dictionary by
 * its dic or type number.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.px.client.DicClient;

public class DicClientImpl extends AdaptClient implements DicClient {
	
	private static final String TAG = "DicClientImpl";
	
	public DicClientImpl(Client client) {
		super(client);
	}
	
	@Override
	public int size(int type) {
		String[] ret = client.list(10, 147, 9, type);
		// A null or empty reply counts as 0; otherwise the first element is converted with
		// NumTool.atoi.
		return ret == null || ret.length <= 0 ? 0 : NumTool.atoi(ret[0]);
	}

	@Override
	public String[] list(int dic, int start, int size) {
		// The raw reply is returned as is, without parsing.
		return client.list(8, 147, 7, dic, start, size);
	}

	@Override
	public int del(int dic, String id) {
		return client.op(4, 147, 3, dic, id);
	}

	@Override
	public int add(int dic, String id, String name, String memo, int type) {
		return client.op(2, 147, 1, dic, id, name, memo, type);
	}

	@Override
	public int modify(int dic, String oid, String id, String name, String memo, int type) {
		// oid selects the existing entry and id is its new value, so an entry's id can be changed
		// in place.
		return client.op(6, 147, 5, dic, oid, id, name, memo, type);
	}
}
