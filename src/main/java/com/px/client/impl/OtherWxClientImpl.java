/*
 * Sends the message, type and configuration requests of the shared Client and reads and writes
 * WxSet and EasyOrderConfig as Base64 encoded with the client's version. In each call the first
 * two numbers add up to 164, and the third is one below the first.
 */
package com.px.client.impl;

import com.chen.easyorder.EasyOrderConfig;
import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.px.client.OtherWxClient;
import com.px.wx.WxSet;

public class OtherWxClientImpl extends AdaptClient implements OtherWxClient {
	private static final String TAG = "OtherWxClientImpl";

	public OtherWxClientImpl(Client client) {
		super(client);
	}

	@Override
	public int sendApMsg(Object... msg) {
		int opCmd = 14;
		// Uses op2 instead of op and hands over the varargs array msg.
		return client.op2(opCmd, opCmd + 150, opCmd - 1, msg);
	}

	@Override
	public int addListener() {
		int opCmd = 12;
		return client.op(opCmd, opCmd + 152, opCmd - 1);
	}

	@Override
	public int getWxType() {
		int listCmd = 22;
		String[] ret = client.list(listCmd, listCmd + 142, listCmd - 1);
		// A null or empty reply yields 0 instead of a type.
		return ret == null || ret.length <= 0 ? 0 : NumTool.atoi(ret[0]);
	}

	@Override
	public int setWxType(int wxType) {
		int opCmd = 20;
		return client.op(opCmd, opCmd + 144, opCmd - 1, wxType);
	}

	@Override
	public WxSet getWxSet() {
		int listCmd = 24;
		String[] ret = client.list(listCmd, listCmd + 140, listCmd - 1);
		// Null when the reply is null or empty; otherwise the first entry is decoded.
		return ret == null || ret.length <= 0 ? null : WxSet.READER
				.readBase64(ret[0], client.getVersion());
	}

	@Override
	public int setWxSet(WxSet wxSet) {
		int opCmd = 26;
		// The set is encoded with the current client version before it is sent.
		return client.op(opCmd, opCmd + 138, opCmd - 1, wxSet.toBase64(client
				.getVersion()));
	}

	@Override
	public EasyOrderConfig getEasyOrderConfig() {
		int listCmd = 28;
		String[] ret = client.list(listCmd, listCmd + 136, listCmd - 1);
		return ret == null || ret.length <= 0 ? null : EasyOrderConfig.READER
				.readBase64(ret[0], client.getVersion());
	}

	@Override
	public int modifyEasyOrderConfig(EasyOrderConfig config) {
		int opCmd = 30;
		return client.op(opCmd, opCmd + 134, opCmd - 1, config
				.toBase64(client.getVersion()));
	}

	@Override
	public int uploadEasyOrderData() {
		int opCmd = 32;
		return client.op(opCmd, opCmd + 132, opCmd - 1);
	}

}
