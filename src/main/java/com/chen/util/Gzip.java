package com.chen.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip packing of byte data. The encrypt methods compress, the decrypt methods decompress; a
 * decrypt that fails gives null.
 */
public class Gzip {
	private static final String TAG = "Gzip";

	/** Appends the gzip of data[off, off + len) to out and returns out. */
	public static AccessOut encrypt(AccessOut out, byte[] data, int off, int len) {
		try {
			GZIPOutputStream gz = new GZIPOutputStream(out, 4096);
			gz.write(data, off, len);
			// finish, not close: closing would close (and give back) out.
			gz.finish();
		} catch (IOException e) {
			Log.e(TAG, e);
		}
		return out;
	}

	public static AccessOut encrypt(AccessOut out, byte[] data) {
		return encrypt(out, data, 0, data.length);
	}

	/** Appends the gzip of what src holds to out and returns out. */
	public static AccessOut encrypt(AccessOut out, AccessOut src) {
		return encrypt(out, src.getBuf(), 0, src.size());
	}

	public static byte[] encrypt(byte[] data, int off, int len) {
		return encrypt2(data, off, len).toByteArray();
	}

	public static AccessOut encrypt2(byte[] data, int off, int len) {
		return encrypt(new AccessOut(len / 2 + 64), data, off, len);
	}

	public static AccessOut encrypt2(byte[] data) {
		return encrypt2(data, 0, data.length);
	}

	/** The data unpacked from gzip[off, off + len), sizeHint as the expected size; null on error. */
	private static AccessOut unzip(byte[] gzip, int off, int len, int sizeHint) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip, off, len));
			AccessOut out = new AccessOut(Math.max(sizeHint, 64));
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			return out;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}

	/** The unpacked data ready to be read; null when gzip is no gzip data. */
	public static AccessOut decrypt(byte[] gzip) {
		return unzip(gzip, 0, gzip.length, gzip.length * 4);
	}

	public static byte[] decryptByte(byte[] gzip) {
		return decryptByte(gzip, 0, gzip.length);
	}

	public static byte[] decryptByte(byte[] gzip, int off, int len) {
		AccessOut ao = unzip(gzip, off, len, len * 4);
		return ao == null ? null : ao.toByteArray();
	}

	/** dataLen is the expected size of the unpacked data (callers check it). */
	public static byte[] decrypt2(byte[] gzip, int dataLen) {
		return decrypt2(gzip, 0, gzip.length, dataLen);
	}

	public static byte[] decrypt2(byte[] gzip, int off, int len, int dataLen) {
		AccessOut ao = unzip(gzip, off, len, dataLen);
		return ao == null ? null : ao.toByteArray();
	}
}
