/*
 * Manages area records remotely through the shared Client with fixed codes: op calls for add,
 * delete and modify, list calls for counting and listing.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.AreaClient;
import com.px.table.Area;

public class AreaClientImpl extends AdaptClient implements AreaClient {
	
	@SuppressWarnings("unused")
	private static final String TAG = "AreaClientImpl";
	
	public AreaClientImpl(Client client) {
		super(client);
	}
	
	@Override
	public int add(String name, String floor, String memo, int useState) {
		return client.op(2, 141, 1, name, floor, memo, useState);
	}

	@Override
	public int del(String area) {
		return client.op(4, 141, 3, area);
	}

	@Override
	public int modify(String id, String name, String floor, String memo, int useState) {
		return client.op(6, 141, 5, id, name, floor, memo, useState);
	}

	@Override
	public int size() {
		// Falls back to 0 when the reply cannot be read as an integer.
		return parseIntRet(client.list(10, 141, 9), 0);
	}

	@Override
	public Area[] list(int start, int size, int option) {
		// Same codes as the two-argument list but with an extra option; the reply is decoded as
		// gzip data into Area objects.
		String[] ret = client.list(8, 141, 7, start, size, option);
		return Area.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public String[] list(int start, int size) {
		String[] ret = client.list(8, 141, 7, start, size);
		// Returns the reply strings without decoding them into Area objects.
		return parseStringArrayRet(ret);
	}

}
