/*
 * Manages credit records through the shared Client: add and modify send the Credit base64-encoded
 * with the client's version, list decodes gzip data back into Credit objects, and del and size
 * send only ids or nothing.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.CreditClient;
import com.px.credit.Credit;

public class CreditClientImpl extends AdaptClient implements CreditClient {
	
	private static final String TAG = "CreditClientImpl";
	
	public CreditClientImpl(Client client) {
		super(client);
	}
	
	@Override
	public int add(Credit credit) {
		return client.op(2, 166, 1, credit.toBase64(client.getVersion()));
	}

	@Override
	public int del(long pid) {
		return client.op(4, 166, 3, pid);
	}

	@Override
	public Credit[] list(int start, int size) {
		String[] ret = client.list(8, 166, 7, start, size);
		return Credit.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int modify(Credit credit) {
		return client.op(6, 166, 5, credit.toBase64(client.getVersion()));
	}

	@Override
	public int size() {
		// 0 is the fallback when the reply is not a readable integer.
		return parseIntRet(client.list(10, 166, 9), 0);
	}

	@Override
	public String[] checkCredit(String listId, String data) {
		// The raw reply array is returned unparsed.
		return client.list(14, 166, 13, listId, data);
	}
}
