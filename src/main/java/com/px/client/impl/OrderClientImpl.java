/*
 * Wraps the order and report requests of the shared Client. Each method sends one numbered list or
 * op request with its arguments and decodes the reply with the matching READER, using the client's
 * current version. In every call the second number is written as an offset so the first two add up
 * to 161, and the third number is the first minus one. Replies come back in three forms: a Base64
 * object in the first entry, a count read with NumTool.atoi, or a packed byte payload unpacked by
 * the inherited parseGzipDataRet or parseRet.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.px.client.BillInfo;
import com.px.client.OrderClient;
import com.px.order.BillSheet;
import com.px.order.DailySheet;
import com.px.order.FoodSellSheet;
import com.px.order.OpFoodSheet;
import com.px.order.ServerOrder;
import com.px.table.OpenTable;

public class OrderClientImpl extends AdaptClient implements OrderClient {
	private static final String TAG = "OrderClientImpl";

	public OrderClientImpl(Client client) {
		super(client);
	}

	@Override
	public DailySheet getDailySheet(long startTime, long endTime,
			String[] areaId, String[] tableId, int hourDuration) {
		// The area and table id arrays are each flattened to one string. The sheet is decoded from
		// the first reply entry, or is null when the reply is empty.
		int listCmd = 12;
		String[] ret = client.list(listCmd, listCmd + 149, listCmd - 1,
				startTime, endTime, IOTool.stringArrayToString(areaId),
				IOTool.stringArrayToString(tableId), hourDuration);
		return ret.length > 0 ? DailySheet.READER.readBase64(ret[0], client
				.getVersion()) : null;
	}

	@Override
	public FoodSellSheet getFoodSellSheet(long startTime, long endTime,
			String[] areaId, String[] tableId, int hourDuration) {
		int listCmd = 14;
		String[] ret = client.list(listCmd, listCmd + 147, listCmd - 1,
				startTime, endTime, IOTool.stringArrayToString(areaId),
				IOTool.stringArrayToString(tableId), hourDuration);
		return ret.length > 0 ? FoodSellSheet.READER.readBase64(ret[0]) : null;
	}

	@Override
	public OpFoodSheet getOpFoodSheetLarge(long startTime, long endTime,
			int hourDuration) {
		// A trailing 1 is passed as an extra request argument. The reply is unpacked by
		// parseGzipDataRet, and a null from it gives a null sheet.
		int listCmd = 16;
		String[] ret = client.list(listCmd, listCmd + 145, listCmd - 1,
				startTime, endTime, hourDuration, 1);
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? OpFoodSheet.READER.readObject(new AccessOut(
				rawRet), client.getVersion()) : null;
	}

	@Override
	public BillSheet getBillSheetLarge(long startTime, long endTime) {
		int listCmd = 18;
		String[] ret = client.list(listCmd, listCmd + 143, listCmd - 1,
				startTime, endTime, 1);
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? BillSheet.READER.readObject(
				new AccessOut(rawRet), client.getVersion()) : null;
	}

	@Override
	public int size(long startTime, long endTime, int option) {
		// The count is the first reply entry; an empty reply counts as 0.
		int listCmd = 10;
		String[] ret = client.list(listCmd, listCmd + 151, listCmd - 1,
				startTime, endTime, option);
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	/**
	 * Decodes a paged bill list. The reply must have more than two entries; parseRet unpacks the
	 * bytes and fills argRet, whose second slot is used as the record count.
	 */
	private BillInfo[] parse(String[] ret) {
		BillInfo[] bis = null;
		if (ret.length > 2) {
			int version = client.getVersion();
			int[] argRet = new int[2];
			byte[] rawRet = parseRet(ret, argRet);
			if (rawRet != null) {
				AccessOut din = new AccessOut(rawRet);
				int count = argRet[1];
				bis = BillInfo.READER.readArray(din, version, count);
				// Because && binds tighter than ||, this is true when the first record is null, or
				// when there are two or more records and the second is null. In that case the same
				// bytes are read again from a fresh stream with version 25 instead of the client's
				// version.
				if (bis.length > 0 && bis[0] == null || bis.length > 1
						&& bis[1] == null) {
					bis = BillInfo.READER.readArray(new AccessOut(rawRet), 25,
							count);
				}
			}
		}
		// Null when the reply has two or fewer entries or parseRet returns null.
		return bis;
	}

	@Override
	public BillInfo[] list(int start, int size) {
		int listCmd = 8;
		String[] ret = client.list(listCmd, listCmd + 153, listCmd - 1, start,
				size);
		return parse(ret);
	}

	@Override
	public BillInfo[] list(long startTime, long endTime, int start, int size,
			int option) {
		// Uses the same command as the paging overload, with the time range and option added to
		// the arguments.
		int listCmd = 8;
		String[] ret = client.list(listCmd, listCmd + 153, listCmd - 1,
				startTime, endTime, start, size, option);
		return parse(ret);
	}

	@Override
	public int size() {
		// Same command as size(startTime, endTime, option), sent without arguments.
		int listCmd = 10;
		String[] ret = client.list(listCmd, listCmd + 151, listCmd - 1);
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public ServerOrder getOrderInfo(String serialId) {
		int listCmd = 20;
		String[] ret = client.list(listCmd, listCmd + 141, listCmd - 1,
				serialId);
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? ServerOrder.READER.readObject(new AccessOut(
				rawRet), client.getVersion()) : null;
	}

	@Override
	public OpenTable getOpenTable(String tableName) {
		int listCmd = 22;
		String[] ret = client.list(listCmd, listCmd + 139, listCmd - 1,
				tableName);
		// Single objects also arrive as packed bytes here, unlike the Base64 report sheets.
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? OpenTable.READER.readObject(new AccessOut(
				rawRet), client.getVersion()) : null;
	}

	@Override
	public int addTempOrder(ServerOrder tempOrder) {
		int opCmd = 26;
		// Encoded with the same client version that replies are decoded with.
		String base64 = tempOrder.toBase64(client.getVersion());
		return client.op(opCmd, opCmd + 135, opCmd - 1, base64);
	}

	@Override
	public int countTempOrder() {
		int listCmd = 30;
		// The number of temp orders is the first reply entry; an empty reply gives 0.
		String[] ret = client.list(listCmd, listCmd + 131, listCmd - 1);
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public ServerOrder[] listTempOrder(int start, int size) {
		int listCmd = 28;
		String[] ret = client.list(listCmd, listCmd + 133, listCmd - 1, start,
				size);
		// Array replies follow the same rule: a null from parseGzipDataRet gives null, not an
		// empty array.
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? ServerOrder.READER
				.readArray(new AccessOut(rawRet), client.getVersion()) : null;
	}

	@Override
	public int delTempOrder(String serialId) {
		int opCmd = 32;
		return client.op(opCmd, opCmd + 129, opCmd - 1, serialId);
	}

	@Override
	public String[] genSerialID() {
		int listCmd = 24;
		// Returns the raw reply entries without decoding.
		return client.list(listCmd, listCmd + 137, listCmd - 1);
	}

	@Override
	public ServerOrder[] listOrders(int start, int size, int option) {
		int listCmd = 34;
		String[] ret = client.list(listCmd, listCmd + 127, listCmd - 1, start,
				size, option);
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? ServerOrder.READER
				.readArray(new AccessOut(rawRet), client.getVersion()) : null;
	}

	@Override
	public ServerOrder[] listTableOrders(String tableName) {
		int listCmd = 36;
		String[] ret = client.list(listCmd, listCmd + 125, listCmd - 1,
				tableName);
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? ServerOrder.READER
				.readArray(new AccessOut(rawRet), client.getVersion()) : null;
	}

	@Override
	public ServerOrder getOutOrderInfo(String serialId) {
		int listCmd = 38;
		String[] ret = client.list(listCmd, listCmd + 123, listCmd - 1,
				serialId);
		byte[] rawRet = parseGzipDataRet(ret);
		return rawRet != null ? ServerOrder.READER.readObject(new AccessOut(
				rawRet), client.getVersion()) : null;
	}

	@Override
	public int sendSerialId(String oldSerialID, String serialID) {
		int opCmd = 42;
		return client.op(opCmd, opCmd + 119, opCmd - 1, oldSerialID, serialID);
	}

	@Override
	public int updateTempSerialId(boolean run) {
		int opCmd = 44;
		// The flag is the only argument, and the op's result code is returned unchanged.
		return client.op(opCmd, opCmd + 117, opCmd - 1, run);
	}

	@Override
	public int sendMergePrint(boolean run) {
		int opCmd = 48;
		return client.op(opCmd, opCmd + 113, opCmd - 1, run);
	}
}
