package com.chen.util;

import java.util.Base64;

/**
 * Standard base64 (RFC 4648, with padding, no line breaks).
 */
public class BASE64 {
	private static final String TAG = "BASE64";

	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int len) {
		return encode(data, 0, len);
	}

	public static String encode(byte[] data, int off, int len) {
		byte[] b = off == 0 && len == data.length ? data : java.util.Arrays.copyOfRange(data, off, off + len);
		return Base64.getEncoder().encodeToString(b);
	}

	public static String encode(AccessOut ao) {
		return encode(ao.getBuf(), 0, ao.size());
	}

	/** The gzip of what ao holds, in base64. */
	public static String encodeGzip(AccessOut ao) {
		return encode(Gzip.encrypt2(ao.getBuf(), 0, ao.size()));
	}

	/** null when str is no base64 text; line breaks and spaces are skipped. */
	public static byte[] decode(String str) {
		if (str == null) {
			return null;
		}
		try {
			return Base64.getDecoder().decode(str.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e);
			return null;
		}
	}
}
