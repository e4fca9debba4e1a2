/*
 * Computes an MD5 digest of a byte range, or of an AccessOut buffer from 0 to size(); any failure
 * is logged and returns null.
 */
package com.chen.util;

import java.security.MessageDigest;

public class Md5 {
	private static final String TAG = "Md5";
	public static byte[] encode(byte[] src, int offSet, int len){
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src, offSet, len);
			return md.digest();
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}
	
	public static byte[] encode(AccessOut ao){
		return encode(ao.getBuf(), 0, ao.size());
	}
}
