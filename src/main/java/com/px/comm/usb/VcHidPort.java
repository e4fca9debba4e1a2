/*
 * Wraps a native HID handle held in fd, where 0 means closed, and offers static methods to list
 * and open devices. open returns null when the native open yields 0. read, write and close lock on
 * the port, and once fd is 0, read returns -1 and write does nothing.
 */
package com.px.comm.usb;

import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.StringArrayList;

import java.io.Closeable;
import java.io.IOException;

public class VcHidPort implements Closeable {
	private long fd;
	private final String name;
	private static final String TAG = "VcHidPort";

	private VcHidPort(long val, String name) {
		this.name = name;
		this.fd = val;
	}

	private static native long jniOpenHid(String name);

	private static native void jniClose(long fd);

	private static native int jniRead(long fd, byte[] b, int off, int len);

	private static native int jniWrite(long fd, byte[] b, int off, int len);

	private static native byte[] jniListHids();

	public static String[] listHids() {
		byte[] bs = jniListHids();
		String[] strings = null;
		if (bs != null) {
			// The native list is a byte buffer of strings decoded one after another with readUTF
			// until no more than 2 bytes remain.
			AccessOut bin = new AccessOut(bs);
			StringArrayList list = new StringArrayList(32);
			while (bin.available() > 2) {
				try {
					String str = bin.readUTF();
					list.add(str);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
			strings = list.toArray(0);
		}
		return strings;
	}

	public String getName() {
		return name;
	}

	public synchronized void write(byte b[], int off, int len) throws IOException {
		// Loops because a native write may take only part of the data: with len 10 and a first
		// write of 6, the next call writes 4 from off+6. A negative count becomes an IOException.
		while (fd != 0 && len > 0) {
			int bytes = jniWrite(fd, b, off, len);
			if (bytes < 0) {
				throw new IOException("hid " + fd + " " + name + " write fail");
			}
			len -= bytes;
			off += bytes;
		}
	}

	public synchronized void close() {
		if (fd != 0) {
			long val = fd;
			// fd is zeroed before the native close, so a second close, or a read or write after
			// it, never reaches the native handle.
			fd = 0;
			Log.d(TAG, "close Hid %d %s", val, name);
			jniClose(val);
		}
	}

	public synchronized int read(byte b[]) throws IOException {
		if (fd != 0) {
			int n = jniRead(fd, b, 0, b.length);
			if (n < 0) {
				throw new IOException("hid " + fd + " " + name + "read fail");
			} else {
				return n;
			}
		}
		return -1;
	}

	public static VcHidPort open(String name) {
		Log.d(TAG, "start open hid %s", name);
		long val = jniOpenHid(name);
		VcHidPort port;
		if (val != 0) {
			Log.d(TAG, "open hid %s ok fd = %d", name, val);
			port = new VcHidPort(val, name);
		} else {
			Log.d(TAG, "open hid %s fail", name);
			port = null;
		}
		return port;
	}
}
