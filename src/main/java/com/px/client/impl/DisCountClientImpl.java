/*
 * Wraps discount and client service-charge operations as calls on the shared Client. Every call is
 * tagged 145 and carries a pair of codes, the first being one above the second. Writes go through
 * client.op and return its int. Reads go through client.list and decode the reply strings, with
 * objects encoded and decoded at client.getVersion() so both sides agree on layout.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.DisCountClient;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;

public class DisCountClientImpl extends AdaptClient implements DisCountClient {
	private static final String TAG = "DisCountClientImpl";

	public DisCountClientImpl(Client client) {
		super(client);
	}

	@Override
	public int add(String name, int type, long startTime, long endTime,
			String memo, int state, int permission, DisCountDetail[] details) {
		
		// The details array is flattened to one string by Saveable, and permission is sent last
		// even though it comes before details in the parameter list.
		return client.op(2, 145,
				1, name, type, startTime, endTime, memo, state,
				Saveable.saveableArrayToString(details),permission);
	}

	@Override
	public int modify(String id, String name, int type, long startTime,
			long endTime, String memo, int state, int permission,
			DisCountDetail[] details) {
		return client.op(6, 145,
				5, id, name, type, startTime, endTime, memo,
				state, Saveable.saveableArrayToString(details),permission);
	}

	@Override
	public int size() {
		String[] ret = client.list(10, 145,
				9);
		// The count comes back as the first reply string: a null or empty reply gives 0, and a
		// reply of {"12"} gives 12 through NumTool.atoi.
		return ret != null && ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public int del(String id) {

		return client.op(4, 145,
				3, id);
	}

	@Override
	public DisCount[] list(int start, int size) {
		String[] ret = client.list(8, 145,
				7, start, size);

		// A null from parseRet makes this method return null rather than an empty array.
		byte[] data = parseRet(ret, null);
		return data != null ? DisCount.READER.readArray(new AccessOut(data),
				client.getVersion()) : null;
	}

	@Override
	public int addClientServiceCharge(ClientServiceCharge serviceCharge) {
		return client.op(16, 145,
				15, serviceCharge.toBase64(client
						.getVersion()));
	}

	@Override
	public int modifyClientServiceCharge(ClientServiceCharge serviceCharge) {
		return client.op(20, 145,
				19, serviceCharge.toBase64(client
						.getVersion()));
	}

	@Override
	public ClientServiceCharge[] listServiceCharges(int start, int size) {
		String[] ret = client.list(14, 145,
				13, start, size);

		return ClientServiceCharge.READER.readArray(parseGzipDataRetAsInput(ret),client
						.getVersion());
	}

	@Override
	public int delClientServiceCharge(long id) {
		return client.op(18, 145,
				17, id);
	}

	@Override
	public int sizeClientServiceCharge() {
		String[] ret = client.list(12, 145,
				11);
		return ret != null && ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

}
