/*
 * Reads an HTTP response head line by line from the in stream, noting Content-Length and whether
 * transfer encoding is chunked, then consumes the body. readLine is the line splitter, and
 * downLoad reuses the same 10240-byte buffer for header lines and for raw body chunks.
 */
package com.chen.http;

import com.chen.message.ProcessCallBack;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.InputStream;
import java.io.OutputStream;

public class HttpClient {
	private static final int BUF_SIZE = 10240;
	private static final String TAG = "HttpClient";
	private static final boolean DEBUG = true;
	private OutputStream out;
	private InputStream in;
	private String url;
	private String host;
	private int port;

	/**
	 * Collects bytes up to CR or LF into buf and decodes them with the platform charset; null
	 * means the stream ended before any byte. Bytes past buf.length are dropped, with one error
	 * logged, but the rest of the line is still consumed.
	 */
	public static String readLine(InputStream in, byte[] buf) {
		int i = 0;
		int c = -1;
		int length = buf.length;
		boolean first = true;
		try {
			while (true) {
				c = in.read();
				switch (c) {
					case '\r':
						// Falls through after discarding the byte that follows CR, taken to be the
						// LF of a CRLF pair.
						in.read();
					case -1:
					case '\n':
						return ((c == -1) && (i == 0) ? null : new String(buf, 0, i));
					default:
						if (i < length) {
							buf[i++] = (byte) c;
							continue;
						}
						if (first) {
							first = false;
							Log.e(TAG, "readLine buf size too small");
						}
				}

			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ((c == -1) && (i == 0) ? null : new String(buf, 0, i));
	}

	public byte[] downLoad(String url, ProcessCallBack callBack) {
		byte[] buf = new byte[BUF_SIZE];
		int length = -1;
		AccessOut ao;
		boolean chunked = false;
		while (true) {
			String str = readLine(in, buf);
			if (DEBUG) {
				Log.d(TAG, "%s", str);
			}
			if (str == null) {
				return null;
			}
			if (str.isEmpty()) {
				break;
			}
			if (str.startsWith("Content-Length: ")) {
				length = NumTool.atoi(str.substring(16));
			} else if (str.equals("Transfer-Encoding: chunked")) {
				chunked = true;
			}
		}
		// Example: "Content-Length: 2048" reads exactly 2048 bytes into a sized array; a missing
		// or non-positive length, or one of 5242880 or more, falls to the branch that reads until
		// end of stream, unless the body is chunked.
		if ((length > 0) && (length < 5242880)) {
			byte[] data = new byte[length];
			IOTool.readFully(in, data);
		} else {
			if (!chunked) {
				ao = new AccessOut(1024);
				try {
					while (true) {
						int c = in.read(buf);
						if (c <= 0) {
							break;
						}
						ao.write(buf, 0, c);
					}
				} catch (Throwable e) {
				}
				ao.getBuf();
				ao.size();
			}
		}
		return null;
	}

}
