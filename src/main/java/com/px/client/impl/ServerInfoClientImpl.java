package com.px.client.impl;

import com.chen.db.IFaceInvokeInfo;
import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NetInfo;
import com.px.ClientInfo;
import com.px.client.ServerInfoClient;
import com.px.db.CloudNetInfo;

/**
 * Forwards server diagnostics as message type 153 (SERVER_INFO); the actions are the odd numbers
 * from 11 in the order PxMethodActionMap names them.
 */
public class ServerInfoClientImpl extends AdaptClient implements ServerInfoClient {

	public ServerInfoClientImpl(Client client) {
		super(client);
	}

	@Override
	public String[] getServerInfo() {
		return client.list(12, 153, 11);
	}

	@Override
	public byte[] getThreadInfo() {
		return parseGzipDataRet(client.list(20, 153, 19));
	}

	@Override
	public byte[] getScreenShot(int type, int handle, int maxWidth, int maxHeight, int scaleMulitiple) {
		return parseDataRet(client.list(24, 153, 23, type, handle, maxWidth, maxHeight, scaleMulitiple));
	}

	/** Every input event goes as SEND_EVENT with its kind first. */
	@Override
	public int sendMouseEvent(int x, int y, int action) {
		return client.op(26, 153, 25, MOUSE, x, y, action);
	}

	@Override
	public int sendKeyEvent(int action, int keyCode) {
		return client.op(26, 153, 25, KEYBOARD, action, keyCode);
	}

	@Override
	public int sendKeyEvent(int action, int code1, int code2) {
		return client.op(26, 153, 25, KEYBOARD, action, code1, code2);
	}

	@Override
	public NetInfo[] getNetInfo() {
		return NetInfo.READER.readArray(parseGzipDataRetAsInput(client.list(28, 153, 27)), client.getVersion());
	}

	/** After this the server pushes its log lines as type 153 messages on this connection. */
	@Override
	public int addLogListener() {
		return client.op(30, 153, 29);
	}

	@Override
	public byte[] getLog() {
		return parseGzipDataRet(client.list(32, 153, 31));
	}

	@Override
	public ClientInfo[] listClientInfo() {
		return ClientInfo.READER.readArray(parseGzipDataRetAsInput(client.list(34, 153, 33)), client.getVersion());
	}

	@Override
	public CloudNetInfo getCloudNetInfo() {
		String[] ret = client.list(38, 153, 37);
		return ret.length > 0 ? CloudNetInfo.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public IFaceInvokeInfo[] getMethodInvokeInfo(int interfaceId) {
		String[] ret = client.list(40, 153, 39, interfaceId);
		return IFaceInvokeInfo.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}
}
