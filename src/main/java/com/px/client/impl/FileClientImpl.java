/*
 * Exposes a remote file store through the shared Client, with every call tagged 154. Listing and
 * info calls return the raw reply strings, and reads unpack the reply as gzip or plain data.
 * Uploads send the bytes gzipped and then fetch the operation result. Several reads swap the read
 * timeout around parsing and put the earlier value back afterwards.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.message.ProcessCallBack;
import com.chen.util.FileTree;
import com.px.client.FileClient;

public class FileClientImpl extends AdaptClient implements FileClient {
	private static final String TAG = "FileClientImpl";

	public FileClientImpl(Client client) {
		super(client);
	}

	@Override
	public String[] listFiles(String filePath) {
		return parseStringArrayRet(client.list(8,
				154, 7, filePath));
	}

	@Override
	public FileTree getFileTree(String filePath, String surfix) {
		String [] ret =client.list(18,
				154, 17, filePath, surfix) ;
		return FileTree.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion());
	}


	@Override
	public String[] getInfo(String filePath) {
		return client.list(12, 154,
				11, filePath);

	}

	@Override
	public byte[] getData(String filePath) {
		String[] ret = client.list(14, 154,
				13, filePath);

		return parseGzipDataRet(ret);
	}


	@Override
	public byte[] getData(String filePath,long start,int length) {
		// Uses the same codes as the whole-file read, with the byte offset and length appended so
		// only part of the file is requested.
		String[] ret = client.list(14, 154,
				13, filePath,start,length);

		return parseGzipDataRet(ret);
	}

	@Override
	public byte[] getData(String filePath, ProcessCallBack callBack,
			int readTimeout, long start, int length) {
		String[] ret = client.list(14, 154,
				13, filePath, start, length);

		// The timeout is changed after the request has been listed and only around the parse step.
		// The old value is read from client.getMessage() and restored once the data is in hand.
		int old = client.getMessage().getReadTimeout();
		client.setReadTimeout(readTimeout);
		byte[] data = super.parseGzipDataRet(ret, callBack);
		client.setReadTimeout(old);
		return data;
	}

	@Override
	public byte[] getPkgData(String filePath) {
		String[] ret = client.list(16, 154,
				15, filePath);

		int readTime = client.getMessage().getReadTimeout();
		client.getMessage().setReadTimeout(300000);//设置接收超时为300秒
		// Unlike the gzip reads, the package reply is unpacked with parseDataRet as plain data.
		byte[] data = parseDataRet(ret);
		client.getMessage().setReadTimeout(readTime);
		return data;
	}

	@Override
	public int addFile(String filePath, byte[] data) {
		// data must be non-null, since its length sets the range; the whole array from offset 0 is
		// sent gzipped.
		int ret = sendMsgWithDataGzip(2,
				154, 1, filePath, data, 0,
				data.length);

		// Only a zero from the send is followed by reading the result of operation 2, so a
		// non-zero send result is returned as is.
		if (ret == 0)
			ret = client.getOpRet(2);

		return ret;
	}

	@Override
	public int addDir(String filePath) {
		return client.op(2, 154,
				1, filePath);
	}

	@Override
	public int del(String filePath) {
		return client.op(4, 154,
				3, filePath);
	}

	@Override
	public byte[] getData(String filePath, ProcessCallBack callBack,
			int readTimeout) {
		String[] ret = client.list(14, 154,
				13, filePath);

		int old = client.getMessage().getReadTimeout();
		client.setReadTimeout(readTimeout);
		byte[] data = super.parseGzipDataRet(ret, callBack);
		client.setReadTimeout(old);
		return data;
	}

	@Override
	public int addFile(String filePath, byte[] data, ProcessCallBack callBack,
			int bufSize) {
		int ret = super.sendMsgWithDataGzip(2,
				154, 1, filePath, data, 0,
				data.length, callBack, bufSize);

		if (ret == 0)
			ret = client.getOpRet(2);

		return ret;
	}

	@Override
	public byte[] getPkgData(String filePath, ProcessCallBack callBack,
			int readTimeout) {
		String[] ret = client.list(16, 154,
				15, filePath);

		int old = client.getMessage().getReadTimeout();
		client.setReadTimeout(readTimeout);
		byte[] data = super.parseDataRet(ret, callBack);
		client.setReadTimeout(old);
		return data;
	}

	

}
