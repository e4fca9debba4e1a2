/*
 * Drives a card reader through native methods. init must succeed before any read or write. It
 * copies two bundled DLLs into cjars under timestamped names, loads the first with System.load,
 * and passes the second's path to native init. Card data moves in 16-byte blocks: strings are
 * UTF-8, zero-padded on write and stripped of trailing zeros on read.
 */
package com.px.comm.vc;

import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.File;
import java.io.InputStream;

public class URF_R310 {
	private static final String TAG = "URF_R310";

	public static boolean init() {
		boolean result = false;
		try {
			File file = new File(new File("cjars").getAbsolutePath());
			if (!file.exists()) {
				if (!file.isDirectory()) {
					file.mkdir();
				}
			}
			// The +100 and +200 offsets make the two file names differ even when both are built
			// within the same millisecond.
			File cardDllURF = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 100) + ".apl");
			InputStream in = null;
			try {
				in = URF_R310.class.getResourceAsStream("/urf310.dll");
				FileTool.writeFile(cardDllURF, in);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return result;
			}

			// This class's native methods can only link after this load, so it must come before
			// the native init call below.
			System.load(cardDllURF.getAbsolutePath());

			File cardDll = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 200) + ".apl");
			try {
				in = URF_R310.class.getResourceAsStream("/mwic32.dll");
				FileTool.writeFile(cardDll, in);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return result;
			}
			String path = cardDll.getAbsolutePath();
			Log.d(TAG, "-----------------------init path %s", path);
			int v = init(path, false);
			// Native init returns 0 on success; any other code is logged and init reports false.
			if (v != 0) {
				Log.e(TAG, "init URF_R310 fail %d %s", v, "");
			} else {
				Log.d(TAG, "init URF_R310 成功");
				result = true;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		return result;
	}

	public static void close() {
		try {
			// Close reuses native init with a null path and isClose set to true.
			init(null, true);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static String readCard(int offset) {
		try {
			byte data[] = readCardData(offset);
			if (data != null && data.length > 0) {
				// Scans back to the last nonzero byte. For bytes 31 32 33 followed by 13 zeros, it
				// decodes 3 bytes to "123". If all 16 bytes are zero, the whole block is decoded.
				for (int i = data.length - 1; i >= 0; --i) {
					if (data[i] != 0) {
						String result = new String(data, 0, i + 1, "UTF-8");
						Log.d(TAG, "readCard  %s", result);
						return result;
					}
				}
				return new String(data, "UTF-8");
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	public static int writeCard(String cardNo) {
		int v = -1;
		try {
			byte b[] = new byte[DATA_SIZE];
			byte bcard[] = cardNo.getBytes("UTF-8");
			// Input longer than 16 UTF-8 bytes is cut to 16, and shorter input is zero-padded;
			// this one-argument form always writes at offset 0x04.
			System.arraycopy(bcard, 0, b, 0, Math.min(bcard.length, b.length));
			Log.d(TAG, "writeCard  %s", cardNo);
			v = writeCard(0x04, b, DATA_SIZE);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return v;
	}

	public static int writeCard(int offset, String cardNo) {
		int v = -1;
		try {
			byte b[] = new byte[DATA_SIZE];
			byte bcard[] = cardNo.getBytes("UTF-8");
			System.arraycopy(bcard, 0, b, 0, Math.min(bcard.length, b.length));
			Log.d(TAG, "writeCard  %s", cardNo);
			v = writeCard(offset, b, DATA_SIZE);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return v;
	}

	private native static int init(String s, boolean isClose);

	private native static int writeCard(int offset, byte data[], int len);

	private native static int readCard(int offset, byte[] data, int len);

	private static byte[] readCardData(int offset) {
		try {
			byte data[] = new byte[DATA_SIZE];
			int v = readCard(offset, data, data.length);
			// Only a native result of exactly 0 counts as a successful read; any other value
			// yields null.
			if (v == 0) {
				return data;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	private static final int DATA_SIZE = 16;
}
