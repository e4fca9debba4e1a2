package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Growable byte buffer that is written at its end (count, size()) and read from a position of its
 * own (pos), so what was written can be read back from the start. Numbers are big-endian; the
 * L-prefixed ones little-endian.
 */
public class AccessOut extends OutputStream implements DataInput, DataOutput {
	private static final String TAG = "AccessOut";
	private static final Charset GBK = Charset.forName("GBK");
	private static final int POOL_SIZE = 8;
	private static final int POOL_MAX_BUF = 256 * 1024;
	private static final ThreadLocal<ArrayDeque<AccessOut>> POOL = new ThreadLocal<ArrayDeque<AccessOut>>() {
		@Override
		protected ArrayDeque<AccessOut> initialValue() {
			return new ArrayDeque<AccessOut>();
		}
	};

	private byte[] buf;
	private int count;
	private int pos;
	private final boolean logGrow;
	private boolean pooled;
	private boolean inPool;

	public AccessOut() {
		this(256);
	}

	public AccessOut(int size) {
		this(size, true);
	}

	/**
	 * @param logGrow false for buffers used by the log itself, which must not log their growth
	 */
	public AccessOut(int size, boolean logGrow) {
		buf = new byte[Math.max(size, 8)];
		this.logGrow = logGrow;
	}

	/** Reads data from its start; writes go after it. The array is held, not copied. */
	public AccessOut(byte[] data) {
		buf = data;
		count = data.length;
		logGrow = true;
	}

	/** Reads data[off, off + len); positions count from the start of data. */
	public AccessOut(byte[] data, int off, int len) {
		this(data);
		pos = off;
		count = off + len;
	}

	/** A buffer of this thread's pool, empty; close() gives it back. */
	public static AccessOut getFromPool() {
		AccessOut ao = POOL.get().poll();
		if (ao == null) {
			ao = new AccessOut(1024);
			ao.pooled = true;
		}
		ao.inPool = false;
		ao.resetInOut();
		return ao;
	}

	@Override
	public void close() {
		if (pooled && !inPool && buf.length <= POOL_MAX_BUF) {
			ArrayDeque<AccessOut> pool = POOL.get();
			if (pool.size() < POOL_SIZE) {
				inPool = true;
				pool.push(this);
			}
		}
	}

	@Override
	public void flush() {
	}

	private void ensure(int add) {
		int need = count + add;
		if (need > buf.length) {
			int n = Math.max(need, buf.length * 2);
			if (logGrow && n >= 1024 * 1024) {
				Log.d(TAG, "grow to %d", n);
			}
			buf = Arrays.copyOf(buf, n);
		}
	}

	private void checkRead(int len) throws EOFException {
		if (len > count - pos) {
			throw new EOFException();
		}
	}

	public byte[] getBuf() {
		return buf;
	}

	public int size() {
		return count;
	}

	public int getCount() {
		return count;
	}

	/** Sets the write end, e.g. after bytes were put into getBuf() directly. */
	public void setCount(int count) {
		if (count > buf.length) {
			buf = Arrays.copyOf(buf, count);
		}
		this.count = count;
	}

	/** Reads data from now on; the array is held, not copied. */
	public void setData(byte[] data) {
		buf = data;
		count = data.length;
		pos = 0;
	}

	/** Empties the written data; the read position stays. */
	public void reset() {
		count = 0;
	}

	public void resetInput() {
		pos = 0;
	}

	public void resetInOut() {
		count = 0;
		pos = 0;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}

	public byte[] toGzip() {
		return Gzip.encrypt(buf, 0, count);
	}

	// ---- output ----

	@Override
	public void write(int b) {
		ensure(1);
		buf[count++] = (byte) b;
	}

	@Override
	public void write(byte[] b) {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		ensure(len);
		System.arraycopy(b, off, buf, count, len);
		count += len;
	}

	/** Leaves len zero bytes to be filled later. */
	public void writeSkip(int len) {
		ensure(len);
		Arrays.fill(buf, count, count + len, (byte) 0);
		count += len;
	}

	public void writeBoolean(boolean v) {
		write(v ? 1 : 0);
	}

	public void writeByte(int v) {
		write(v);
	}

	public void writeShort(int v) {
		ensure(2);
		writeShort(v, count);
		count += 2;
	}

	/** Writes a short at position off of the written data, not moving the end. */
	public void writeShort(int v, int off) {
		buf[off] = (byte) (v >>> 8);
		buf[off + 1] = (byte) v;
	}

	public void writeChar(int v) {
		writeShort(v);
	}

	public void writeInt(int v) {
		ensure(4);
		writeInt(v, count);
		count += 4;
	}

	/** Writes an int at position off of the written data, not moving the end. */
	public void writeInt(int v, int off) {
		buf[off] = (byte) (v >>> 24);
		buf[off + 1] = (byte) (v >>> 16);
		buf[off + 2] = (byte) (v >>> 8);
		buf[off + 3] = (byte) v;
	}

	public void writeLong(long v) {
		writeInt((int) (v >>> 32));
		writeInt((int) v);
	}

	public void writeFloat(float v) {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) {
		int len = s.length();
		ensure(len);
		for (int i = 0; i < len; i++) {
			buf[count++] = (byte) s.charAt(i);
		}
	}

	public void writeChars(String s) {
		for (int i = 0, len = s.length(); i < len; i++) {
			writeChar(s.charAt(i));
		}
	}

	/** Two-byte length, then the text in modified UTF-8, as java.io.DataOutput; null is written as "". */
	public void writeUTF(String str) throws IOException {
		if (str == null) {
			str = "";
		}
		int len = str.length(), utf = 0;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			utf += (c >= 1 && c <= 0x7f) ? 1 : c > 0x7ff ? 3 : 2;
		}
		if (utf > 65535) {
			throw new UTFDataFormatException("encoded string too long: " + utf + " bytes");
		}
		writeShort(utf);
		ensure(utf);
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c >= 1 && c <= 0x7f) {
				buf[count++] = (byte) c;
			} else if (c > 0x7ff) {
				buf[count++] = (byte) (0xe0 | (c >> 12));
				buf[count++] = (byte) (0x80 | ((c >> 6) & 0x3f));
				buf[count++] = (byte) (0x80 | (c & 0x3f));
			} else {
				buf[count++] = (byte) (0xc0 | (c >> 6));
				buf[count++] = (byte) (0x80 | (c & 0x3f));
			}
		}
	}

	/** Four-byte length, then the text in UTF-8; read back by readLongUTF. */
	public void writeLongUTF(String str) {
		byte[] b = str.getBytes(StandardCharsets.UTF_8);
		writeInt(b.length);
		write(b);
	}

	/** Two-byte length, then the text in GBK; read back by readGbk. */
	public void writeGBK(String str) {
		byte[] b = str == null ? new byte[0] : str.getBytes(GBK);
		writeShort(b.length);
		write(b);
	}

	public void writeLInt(int v) {
		writeInt(Integer.reverseBytes(v));
	}

	public void writeLShort(int v) {
		write(v);
		write(v >>> 8);
	}

	/** Each item as a UTF string of its text; null items as "", a nested array as its items. */
	public void writeObjectArray(Object[] args) throws IOException {
		if (args != null) {
			for (Object o : args) {
				if (o instanceof Object[]) {
					writeObjectArray((Object[]) o);
				} else {
					writeUTF(o == null ? "" : o.toString());
				}
			}
		}
	}

	// ---- input ----

	public void setPos(int position) {
		pos = position;
	}

	public int getPos() {
		return pos;
	}

	public int available() {
		return count - pos;
	}

	public int read() {
		return pos < count ? buf[pos++] & 0xff : -1;
	}

	public int read(byte[] b) {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) {
		int n = Math.min(len, count - pos);
		if (n <= 0) {
			return len == 0 ? 0 : -1;
		}
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int offset, int len) throws IOException {
		checkRead(len);
		System.arraycopy(buf, pos, b, offset, len);
		pos += len;
	}

	public int skipBytes(int n) {
		n = Math.max(0, Math.min(n, count - pos));
		pos += n;
		return n;
	}

	public long skip(long n) {
		return skipBytes((int) Math.min(n, Integer.MAX_VALUE));
	}

	public boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	public byte readByte() throws IOException {
		checkRead(1);
		return buf[pos++];
	}

	public int readUnsignedByte() throws IOException {
		return readByte() & 0xff;
	}

	public short readShort() throws IOException {
		return (short) readUnsignedShort();
	}

	public int readUnsignedShort() throws IOException {
		checkRead(2);
		int v = ((buf[pos] & 0xff) << 8) | (buf[pos + 1] & 0xff);
		pos += 2;
		return v;
	}

	public char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	public int readInt() throws IOException {
		checkRead(4);
		int v = ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16) | ((buf[pos + 2] & 0xff) << 8)
				| (buf[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public long readLong() throws IOException {
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/** A line ending in "\n" or "\r\n" (not included) as UTF-8 text; null when nothing is left. */
	public String readLine() {
		byte[] b = readLineData();
		if (b == null) {
			return null;
		}
		int n = b.length;
		if (n > 0 && b[n - 1] == '\n') {
			n--;
		}
		if (n > 0 && b[n - 1] == '\r') {
			n--;
		}
		return new String(b, 0, n, StandardCharsets.UTF_8);
	}

	/** The next line's raw bytes with its "\n" or "\r\n" ending; null when nothing is left. */
	public byte[] readLineData() {
		if (pos >= count) {
			return null;
		}
		int end = pos;
		while (end < count && buf[end++] != '\n') {
		}
		byte[] b = Arrays.copyOfRange(buf, pos, end);
		pos = end;
		return b;
	}

	public String readUTF() throws IOException {
		int utf = readUnsignedShort();
		checkRead(utf);
		char[] cs = new char[utf];
		int n = 0, end = pos + utf;
		while (pos < end) {
			int c = buf[pos++] & 0xff;
			if (c < 0x80) {
				cs[n++] = (char) c;
			} else if ((c & 0xe0) == 0xc0 && pos < end) {
				cs[n++] = (char) (((c & 0x1f) << 6) | (buf[pos++] & 0x3f));
			} else if ((c & 0xf0) == 0xe0 && pos + 1 < end) {
				cs[n++] = (char) (((c & 0x0f) << 12) | ((buf[pos] & 0x3f) << 6) | (buf[pos + 1] & 0x3f));
				pos += 2;
			} else {
				pos = end;
				throw new UTFDataFormatException("malformed input");
			}
		}
		return new String(cs, 0, n);
	}

	public String readLongUTF() throws IOException {
		int len = readInt();
		checkRead(len);
		String s = new String(buf, pos, len, StandardCharsets.UTF_8);
		pos += len;
		return s;
	}

	public String readGbk() throws IOException {
		int len = readUnsignedShort();
		checkRead(len);
		String s = new String(buf, pos, len, GBK);
		pos += len;
		return s;
	}

	public short readLShort() throws IOException {
		return (short) readUnsignedLShort();
	}

	public int readUnsignedLShort() throws IOException {
		checkRead(2);
		int v = (buf[pos] & 0xff) | ((buf[pos + 1] & 0xff) << 8);
		pos += 2;
		return v;
	}

	public int readLInt() throws IOException {
		return Integer.reverseBytes(readInt());
	}

	public long readLLong() throws IOException {
		return Long.reverseBytes(readLong());
	}
}
