/*
 * Client side of a messaging service: every method forwards to the wrapped client a fixed triple
 * of integer codes with 148 in the middle, plus its arguments, and returns the reply status or
 * strings. Structured values travel as Base64 text, either decoded from the first reply entry or
 * produced from a MessageData using the client's protocol version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.WxClient;
import com.px.wx.MessageData;
import com.px.wx.server.ServerTe;

public class WxClientImpl extends AdaptClient implements WxClient {

	private static final String TAG = "WxClientImpl";

	public WxClientImpl(Client client) {
		super(client);
	}

	@Override
	public int sendMsg(Object... obj) {
		// Uses op2, passing the caller's varargs array as the argument list.
		return client.op2(14, 148, 13, obj);
	}

	@Override
	public int addListener() {
		return client.op(12, 148, 11);
	}

	@Override
	public int startDownLoad() {
		return client.op(16, 148, 15);
	}

	@Override
	public int stopDownLoad() {
		return client.op(18, 148, 17);
	}

	@Override
	public String[] getInfo() {
		return client.list(22, 148, 21);
	}

	@Override
	public int setInfo(int lastMessageId, int lastTeId) {
		return client.op(20, 148, 19, lastMessageId, lastTeId);
	}

	@Override
	public int startLoop() {
		return client.op(28, 148, 27);
	}

	@Override
	public int endLoop() {
		return client.op(30, 148, 29);
	}

	@Override
	public int openCom() {
		return client.op(24, 148, 23);
	}

	@Override
	public int closeCom() {
		return client.op(26, 148, 25);
	}

	@Override
	public ServerTe[] listTe() {
		String ret[] = client.list(32, 148, 31);
		AccessOut in = parseGzipDataRetAsInput(ret);
		return ServerTe.READER.readArray(in, client.getVersion());
	}

	@Override
	public int[] getWxWaitTime() {
		String ret[] = client.list(36, 148, 35);
		// The first reply entry is decoded from Base64 into a stream of ints; any failure is
		// logged and yields null, and the stream is closed after reading.
		try {
			AccessOut in = IOTool.base64ToInput(ret[0]);
			if (ret != null && ret.length > 0) {
				try {
					return IOTool.readIntArray(in);
				} finally {
					IOTool.safeClose(in);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		return null;
	}

	@Override
	public int setWxWaitTime(int networkTime, int downLoadMsgTime, int teTime,
			int waitTeTime, int reteTime, int reWaitTeTime,
			int waitSyncNumTime) {
		return client.op(34, 148, 33, networkTime, downLoadMsgTime,
				teTime, waitTeTime, reteTime, reWaitTeTime, waitSyncNumTime);
	}

	@Override
	public int sendMessage(MessageData md) {
		// The message is Base64-encoded using the client's current protocol version before
		// sending.
		return client.op(44, 148, 43, md.toBase64(client.getVersion()));
	}

}
