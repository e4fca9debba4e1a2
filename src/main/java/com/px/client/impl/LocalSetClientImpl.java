package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.px.client.LocalSetClient;

/**
 * Forwards food picture commands as message type 169.
 */
public class LocalSetClientImpl extends AdaptClient implements LocalSetClient {

	public LocalSetClientImpl(Client client) {
		super(client);
	}

	@Override
	public String[] getDownState() {
		return client.list(14, 169, 13);
	}

	@Override
	public int downFoodPic() {
		return client.op(12, 169, 11);
	}

	@Override
	public byte[] findFoodPic(String foodId) {
		// The reply carries the length; the picture bytes follow it unencrypted.
		String[] ret = client.list(16, 169, 15, foodId);
		if (ret.length > 0) {
			byte[] data = new byte[NumTool.atoi(ret[0])];
			if (client.readData(data, 0, data.length) == 0) {
				return data;
			}
		}
		return null;
	}
}
