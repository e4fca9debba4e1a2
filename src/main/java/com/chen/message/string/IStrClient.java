/*
 * Adds initCrypt, which StrClient implements as an AES key exchange with the server.
 */
package com.chen.message.string;

import com.chen.message.IBaseClient;

public interface IStrClient extends IBaseClient {

	public int initCrypt(String tdid);

}
