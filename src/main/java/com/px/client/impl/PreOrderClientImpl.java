/*
 * Manages pre-orders and preordain bills through the shared Client. It adds, modifies and deletes
 * entries, lists them by page or time range, counts them, and moves a preordain bill through
 * cancel, finish and ordering to a table. In every call the first two numbers add up to 162 and
 * the third is one below the first. Objects are sent as Base64 encoded with the client's version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.px.client.PreOrderClient;
import com.px.db.ListArg;
import com.px.order.PreOrderInfo;
import com.px.preordain.PreordainInfo;

public class PreOrderClientImpl extends AdaptClient implements PreOrderClient {
	private static final String TAG = "PreOrderClientImpl";

	public PreOrderClientImpl(Client client) {
		super(client);
	}

	@Override
	public int add(PreOrderInfo poi) {
		int opCmd = 2;
		String base64 = poi.toBase64(client.getVersion());
		return client.op(opCmd, opCmd + 160, opCmd - 1, base64);
	}

	@Override
	public int del(String id) {
		int opCmd = 4;
		return client.op(opCmd, opCmd + 158, opCmd - 1, id);
	}

	@Override
	public PreOrderInfo[] list(int start, int size) {
		// Both list overloads use command 8: this one sends only the page start and size, and the
		// other puts the time range first.
		int listCmd = 8;
		String[] ret = client.list(listCmd, listCmd + 154, listCmd - 1, start,
				size);
		// The packed reply is unpacked by parseGzipDataRetAsInput before the array is read.
		return PreOrderInfo.READER.readArray(parseGzipDataRetAsInput(ret),
				client.getVersion());
	}

	@Override
	public PreOrderInfo[] list(long startTime, long endTime, int start,
			int size) {
		int listCmd = 8;
		String[] ret = client.list(listCmd, listCmd + 154, listCmd - 1,
				startTime, endTime, start, size);
		return PreOrderInfo.READER.readArray(parseGzipDataRetAsInput(ret),
				client.getVersion());
	}

	@Override
	public int size() {
		int listCmd = 10;
		String[] ret = client.list(listCmd, listCmd + 152, listCmd - 1);
		// A null or empty reply counts as 0.
		return ret == null || ret.length <= 0 ? 0 : NumTool.atoi(ret[0]);
	}

	@Override
	public int size(long startTime, long endTime) {
		int listCmd = 10;
		String[] ret = client.list(listCmd, listCmd + 152, listCmd - 1,
				startTime, endTime);
		return ret == null || ret.length <= 0 ? 0 : NumTool.atoi(ret[0]);
	}

	@Override
	public int confirm(String id) {
		int opCmd = 12;
		return client.op(opCmd, opCmd + 150, opCmd - 1, id);
	}

	@Override
	public int modify(PreOrderInfo poi) {
		int opCmd = 6;
		String base64 = poi.toBase64(client.getVersion());
		return client.op(opCmd, opCmd + 156, opCmd - 1, base64);
	}

	@Override
	public int count(ListArg arg) {
		// Sent as an op, so the value returned is the op's result code rather than a decoded reply
		// entry.
		int opCmd = 14;
		return client.op(opCmd, opCmd + 148, opCmd - 1,
				arg.toBase64(client.getVersion()));
	}

	@Override
	public PreordainInfo[] listPreordain(ListArg arg) {
		int listCmd = 16;
		String[] ret = client.list(listCmd, listCmd + 146, listCmd - 1,
				arg.toBase64(client.getVersion()));
		return PreordainInfo.READER.readArray(parseGzipDataRetAsInput(ret),
				client.getVersion());
	}

	@Override
	public int modifyPreordain(PreordainInfo newPreInfo) {
		int opCmd = 24;
		String base64 = newPreInfo.toBase64(client.getVersion());
		return client.op(opCmd, opCmd + 138, opCmd - 1, base64);
	}

	@Override
	public int cancelPreordain(String billId) {
		int opCmd = 18;
		return client.op(opCmd, opCmd + 144, opCmd - 1, billId);
	}

	@Override
	public int finishPreordain(String billId) {
		int opCmd = 22;
		return client.op(opCmd, opCmd + 140, opCmd - 1, billId);
	}

	@Override
	public int orderPreordain(String billId, String tableName) {
		int opCmd = 20;
		// Both the bill id and the table name are passed as op arguments.
		return client.op(opCmd, opCmd + 142, opCmd - 1, billId, tableName);
	}

	@Override
	public PreordainInfo getPreOrdain(long webTime, String billId) {
		int listCmd = 26;
		String[] ret = client.list(listCmd, listCmd + 136, listCmd - 1,
				webTime, billId);
		// The first entry is decoded as the preordain, and an empty reply gives null.
		return ret.length > 0 ? PreordainInfo.READER.readBase64(ret[0], client
				.getVersion()) : null;
	}
}
