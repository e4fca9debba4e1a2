/*
 * Queries and updates out orders through the shared Client. Each list and size convenience
 * overload builds a ListArg with option -1 and any time range, then delegates to list(ListArg) or
 * size(ListArg), which send it as Base64. Confirm, cancel, bill and send-confirm calls go through
 * cloudOp, which turns one command number into a list request and decodes a CloudOpRet. Replies
 * are decoded with the client's version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.OutOrderClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

public class OutOrderClientImpl extends AdaptClient implements OutOrderClient {
	private static final String TAG = "OutOrderClientImpl";
	public OutOrderClientImpl(Client client) {
		super(client);
	}

	@Override
	public OutOrderInfo[] list(int start, int size) {
		ListArg la = new ListArg();
		la.setStart(start);
		la.setSize(size);
		la.setOption(-1);
		return list(la);
	}

	@Override
	public OutOrderInfo[] list(long startTime, long endTime, int start, int size) {
		ListArg la = new ListArg();
		la.setStart(start);
		la.setSize(size);
		la.setOption(-1);
		// The time bounds are the only difference from the paging overload.
		la.setStartTime(startTime);
		la.setEndTime(endTime);
		return list(la);
	}

	@Override
	public OutOrderInfo[] list(ListArg arg) {
		int opCmd = 8;
		String[] ret = client.list(opCmd, opCmd + 155, opCmd - 1,
				arg.toBase64(client.getVersion()));
		// The packed reply is unpacked by parseGzipDataRetAsInput and read directly into an array.
		return OutOrderInfo.READER
				.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int size() {
		ListArg arg = new ListArg();
		arg.setOption(-1);
		return size(arg);
	}

	@Override
	public int size(long startTime, long endTime) {
		ListArg arg = new ListArg();
		arg.setOption(-1);
		arg.setStartTime(startTime);
		arg.setEndTime(endTime);
		return size(arg);
	}

	@Override
	public int size(ListArg arg) {
		int opCmd = 10;
		String[] ret = client.list(opCmd, opCmd + 153, opCmd - 1,
				arg.toBase64(client.getVersion()));
		// A null or empty reply counts as 0.
		return ret == null || ret.length <= 0 ? 0 : NumTool.atoi(ret[0]);
	}

	/**
	 * Sends opCmd + 1 as the first number, a fixed 163 as the second and opCmd as the third; for
	 * example, confirmSend's 17 becomes list(18, 163, 17, base64). The first reply entry is
	 * decoded as a CloudOpRet, or null is returned when the reply is empty.
	 */
	private CloudOpRet cloudOp(int opCmd, Saveable<?> arg) {
		String[] ret = client.list(opCmd + 1, 163, opCmd,
				arg.toBase64(client.getVersion()));
		return ret == null || ret.length <= 0 ? null : CloudOpRet.READER
				.readBase64(ret[0], client.getVersion());
	}

	/**
	 * Same numbering as the Saveable overload, but with two plain strings as arguments.
	 */
	private CloudOpRet cloudOp(int opCmd, String arg1, String arg2) {
		String[] ret = client.list(opCmd + 1, 163, opCmd, arg1,
				arg2);
		return ret == null || ret.length <= 0 ? null : CloudOpRet.READER
				.readBase64(ret[0], client.getVersion());
	}

	@Override
	public CloudOpRet confirmOutOrder(String serialId) {
		// Only the serial id is needed, so an empty string fills the second argument.
		return cloudOp(11, serialId, "");
	}

	@Override
	public CloudOpRet cancelOutOrder(String serialId, String reason) {
		return cloudOp(13, serialId, reason);
	}

	@Override
	public SendRequestRet requestSend(RequestSendArg sendArg) {
		// Built like cloudOp, as list(16, 163, 15, ...), but the reply is decoded as a
		// SendRequestRet.
		int opCmd = 15;
		String[] ret = client.list(opCmd + 1, 163, opCmd,
				sendArg.toBase64(client.getVersion()));
		return ret == null || ret.length <= 0 ? null : SendRequestRet.READER
				.readBase64(ret[0], client.getVersion());
	}

	@Override
	public CloudOpRet confirmSend(ConfirmSender confirmArg) {
		return cloudOp(17, confirmArg);
	}

	@Override
	public OutOrderType[] listType() {
		int opCmd = 20;
		String[] ret = client.list(opCmd, opCmd + 143, opCmd - 1);
		return OutOrderType.READER.readArray(parseGzipDataRetAsInput(ret),
				client.getVersion());
	}

	@Override
	public OutOrderSet getSet() {
		int opCmd = 22;
		String[] ret = client.list(opCmd, opCmd + 141, opCmd - 1);
		return ret == null || ret.length <= 0 ? null : OutOrderSet.READER
				.readBase64(ret[0], client.getVersion());
	}

	@Override
	public int modifySet(OutOrderSet newSet) {
		int opCmd = 24;
		return client.op(opCmd, opCmd + 139, opCmd - 1,
				newSet.toBase64(client.getVersion()));
	}

	@Override
	public CloudOpRet billOutOrder(String orderId, String payMethodId) {
		// Goes through cloudOp as list(26, 163, 25, orderId, payMethodId).
		int opCmd = 25;
		return cloudOp(opCmd, orderId, payMethodId);
	}
}
