/*
 * Static HTTP helpers. doPost sends a POST when given a body and a GET otherwise, returns the
 * whole response body or null, and reports each call's elapsed time to an optional watcher. sign
 * adds an uppercase MD5 signature over a JSON object's sorted fields. A static initializer
 * installs a default SSL socket factory for HTTPS connections.
 */
package com.chen.http;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.DebugTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Md5;
import com.chen.util.TimeTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;

public class HttpTool {
	private static final String TAG = "HttpTool";
	/**
	 * Optional hook shared by every doPost call; while it is null, timings are not reported.
	 */
	private static IFaceInvokeWatcher invokeWatcher;

	public static void setInvokeWatcher(IFaceInvokeWatcher invokeWatcher) {
		HttpTool.invokeWatcher = invokeWatcher;
	}

	public static byte[] doPost(String path, byte[] data) {
		return doPost(path, data, 30000, true);
	}

	public static byte[] doPost(String path, byte[] data, int readTimeOut) {
		return doPost(path, data, readTimeOut, true);
	}

	/**
	 * Returns null on any thrown error or when fewer bytes arrive than the declared
	 * Content-Length; readTimeOut is in milliseconds.
	 */
	public static byte[] doPost(String path, byte[] data, int readTimeOut,
			boolean log) {
		long startTime = TimeTool.localTime();
		try {
			Log.d(TAG, "Post path=" + path);

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(readTimeOut);
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			// A null body switches the request to GET; an empty array still sends a POST with
			// Content-Length 0.
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Length",
						String.valueOf(data.length));
				conn.getOutputStream().write(data); // 输入参数
			} else {
				conn.setRequestMethod("GET");
			}
			int len = conn.getContentLength();
			byte[] b;
			boolean ok;
			// With no Content-Length header (-1) the stream is read to its end; otherwise exactly
			// len bytes are read into a buffer of that size.
			if (len < 0) {
				b = IOTool.readInputStream(conn.getInputStream());
				ok = true;
			} else {
				InputStream in = conn.getInputStream();

				b = new byte[len];
				ok = IOTool.readFully(in, b);
				in.close();

				conn.disconnect();
			}
			if (ok) {
				return b;
			} else {
				return null;
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
			return null;
		} finally {
			// Runs on success and failure alike, so the watcher also sees how long failed calls
			// took.
			if (invokeWatcher != null)
				invokeWatcher
						.logMethodInvoke(path, TimeTool.localTime() - startTime);
		}

	}

	public static String pay_url = "pay.example";

	static {
		installDefaultSslVerification();
	}

	private static void installDefaultSslVerification() {
		try {
			// Install the default trust manager
			SSLContext sc = SSLContext.getInstance("SSL");
			// Null key and trust managers make the context use the platform defaults.
			sc.init(null, null, new SecureRandom());
			SSLSocketFactory factory = sc.getSocketFactory();
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);

			Log.d(TAG, "javaVersion=%s", System.getProperty("java.version"));
			Log.d(TAG, "archModel=%s",
					System.getProperty("sun.arch.data.model"));

			{
				SSLEngine e = sc.createSSLEngine();
				DebugTool.printStringArray("支持协议", e.getSupportedProtocols());
				DebugTool.printStringArray("启用协议", e.getEnabledProtocols());
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Signs in place. Sorting entries by key turns {b:"2",a:"1"} into the text a=1&b=2&key=...,
	 * whose MD5 is stored under "sign" as 32 uppercase hex digits. An existing sign entry is
	 * hashed like any other field, and on an encoding or hashing error the object is left
	 * unsigned.
	 */
	public static void sign(JsonObject jarg) {
		Object[] datas = jarg.entrySet().toArray();
		Arrays.sort(datas, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, JsonValue> e1 = (Map.Entry<String, JsonValue>) o1;
				@SuppressWarnings("unchecked")
				Map.Entry<String, JsonValue> e2 = (Map.Entry<String, JsonValue>) o2;
				return e1.getKey().compareTo(e2.getKey());
			}
		});
		StringBuilder sb = new StringBuilder(256);
		for (int i = 0; i < datas.length; i++) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, JsonValue> entry = (Map.Entry<String, JsonValue>) datas[i];
			sb.append(entry.getKey()).append("=").append(entry.getValue().asString()).append("&");
		}
		// logged text stops before the key
		int keyStart = sb.length();
		sb.append("key=YOUR_SIGN_KEY");
		Log.d(TAG, "sb='%s'", sb.substring(0, keyStart));
		try {
			byte[] data = sb.toString().getBytes("UTF-8");
			byte[] md5 = Md5.encode(data, 0, data.length);
			sb.setLength(0);
			for (int i = 0; i < md5.length; i++) {
				// Masking keeps a negative byte positive; a single digit such as 0x0a gives "a",
				// so a 0 is prepended to make "0a".
				String t = Integer.toHexString(md5[i] & 0XFF);
				if (t.length() < 2)
					sb.append('0');
				sb.append(t);
			}

			jarg.put("sign", sb.toString().toUpperCase());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

}
