package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.RestaurantClient;
import com.px.db.VersionUpdateInfo;

/**
 * Forwards restaurant commands as message type 136.
 */
public class RestaurantClientImpl extends AdaptClient implements RestaurantClient {

	public RestaurantClientImpl(Client client) {
		super(client);
	}

	@Override
	public String[] getInfo() {
		return client.list(18, 136, 17);
	}

	@Override
	public int setInfo(String[] value) {
		Object[] args = new Object[value.length + 2];
		args[0] = 136;
		args[1] = 19;
		System.arraycopy(value, 0, args, 2, value.length);
		return client.op(20, args);
	}

	@Override
	public int setLogo(byte[] value) {
		return sendMsgWithData(32, 136, 31, value, 0, value.length);
	}

	@Override
	public byte[] getLogo() {
		// A restaurant with no logo answers four zeros, which parse to null.
		return parseDataRet(client.list(30, 136, 29));
	}

	@Override
	public String getTableQtTitle() {
		return parseStringRet(client.list(38, 136, 37));
	}

	@Override
	public int setTableQtTitle(String value) {
		return client.op(40, 136, 39, value);
	}

	@Override
	public byte[] getClientAppData(String versionName, int versionNumber) {
		return parseDataRet(client.list(36, 136, 35, versionName, versionNumber));
	}

	@Override
	public VersionUpdateInfo getClientAppInfo(String versionName, int versionNumber) {
		String[] ret = client.list(34, 136, 33, versionName, versionNumber);
		return ret.length > 0 ? VersionUpdateInfo.READER.readBase64(ret[0], client.getVersion()) : null;
	}
}
