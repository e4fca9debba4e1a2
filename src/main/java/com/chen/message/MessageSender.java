/*
 * Defines the sending side of a message connection: string-field messages, binary payloads tagged
 * with an int status or a message ID (optionally gzipped), raw writes, a callback-based read, and
 * access to the Crypt and the magic string. Methods return int status codes, which MessageLogWrap
 * passes through unchanged.
 */
package com.chen.message;

import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;

public interface MessageSender {

	/**
	 * Message returns false, and its readData(len, callback) calls the callback before returning.
	 */
	boolean isAsync();

	int sendMsgWithDataGzip(int ok, byte[] data, int off, int dataLen);

	int sendMsgWithData(int ok, AccessOut ao);

	int sendMsgWithDataGzip(int ok, AccessOut ao);

	int sendMsgWithData(String messageID, byte[] data, int off, int dataLen);

	int sendMsgWithData(String messageID, AccessOut ao);

	int sendMsgWithDataGzip(String messageID, byte[] data, int off, int dataLen);

	int sendMsgWithDataGzip(String messageID, AccessOut ao);

	int writeData(byte[] enc, int off, int len);

	void close();

	Crypt getCrypt();

	String getMagic();

	void setCrypt(Crypt crypt);

	/**
	 * The Crypt is given per call here, separate from the one held through setCrypt.
	 */
	int sendCryptMsg(Crypt crypt, Object... args);

	int readData(int len, ReadCallback callBack);

	int sendMsgWithData(int ok, byte[] data, int off, int dataLen);

	int sendMsg(StringArrayList list);

	int sendMsg(Object... args);


	<T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T[] datas, int dataVersion);

	<T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T data, int dataVersion);

	<T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T[] datas, int dataVersion, int dataOption);

	<T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T data, int dataVersion, int dataOption);

}
