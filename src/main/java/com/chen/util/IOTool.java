/*
 * Static helpers for reading streams, downloading over HTTP, computing CRC32 values and handling a
 * length-prefixed binary format on the project's DataOutput and DataInput. Each write* method
 * emits an int count and then the items, writing 0 for null or empty input, and the matching read*
 * method reads the same layout and returns null for a count of zero or less. Readers that take a
 * length from the data or from an HTTP header allocate at most INITIAL_CAPACITY slots first and
 * enlarge through grow(), so memory follows the data that actually arrives. The download methods
 * use readInputStream when the content length is unknown, and a fixed-length loop otherwise. The
 * string-array Base64 helpers wrap writeStringArray and readStringArray with Gzip and BASE64.
 */
package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.message.ProcessCallBack;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

/**
 * IO常用操作辅助工具，
 */
public class IOTool {
	
	private static final String TAG = "IOTool";
	
	/** 按长度前缀读取时的初始分配大小，数据实际到达后再逐步扩容 */
	private static final int INITIAL_CAPACITY = 8192;
	
	/**
	 * Doubles the current length, treating 0 as 1, and caps the result at max. The multiplication
	 * is done in long so that a length near Integer.MAX_VALUE cannot wrap negative. Example:
	 * grow(8192, 20000) gives 16384, and grow(16384, 20000) gives 20000.
	 */
	private static int grow(int length, int max) {
		return (int)Math.min(max, Math.max(1, length)*2L);
	}
	
	/**
	 * 从输入流中读取一行，直到遇到"\r\n"或文件结尾
	 * 行结果用UTF-8为编码方式。
	 * @param in	输入流
	 * @param buf	使用此缓冲区，返回null表明没有读入任何字节
	 * @return		字符串
	 */
	public static String readLine(InputStream in, byte[] buf) {
		return readLine(in, buf, "UTF-8");
	}
	/**
	 * 从输入流中读取一行，直到遇到"\r\n"或文件结尾
	 * @param in	输入流
	 * @param buf	使用此缓冲区，返回null表明没有读入任何字节
	 * @param charset	字符串编码方式。
	 * @return		字符串
	 */
	public static String readLine(InputStream in, byte[] buf, String charset) {
		// c is declared outside the loop so that -1 afterwards shows the stream ended rather than
		// a line terminator being found.
		int c = -1;
		int end = buf.length;
		int off = 0;
		try {
			loop:
			while((c = in.read())!=-1) {
				switch(c) {
					case '\r':
						//跳过\n
						in.read();
						break loop;
					case '\n':
						break loop;
					default:
						// Bytes past buf's capacity are logged and discarded, but the rest of the
						// line is still consumed, so the result is truncated to buf.length bytes.
						if(off<end) {
							buf[off++] = (byte)c;
						}else {
							Log.e(TAG, "readLine buf size too small");
						}
						break;
				}
			}
		}catch(Exception e) {
			Log.e(TAG, e);
		}
		try {
			// Null is returned only when the stream ended before any byte was stored; an empty
			// line such as "\n" gives "".
			return (c==-1&&off==0) ? null : new String(buf, 0, off, charset);
		}catch (Throwable e) {
			Log.e(TAG, e);
			// An unsupported charset name falls back to the platform default charset.
			return new String(buf, 0, off);
		}
	}
	/**
	 * 尝试一次性读入指定长度的内容到缓冲区, 
	 * 该方法不判断是否超时.
	 * @param in		输入流
	 * @param b		目标字节数组
	 * @param off		开始位置，从0开始，过小报错
	 * @param size		读入长度，读指定长度
	 * @return 		读取是否成功
	 */
	public static boolean readFully(InputStream in, byte[] b, int off, int size) {
		try {
			int l = 0;
			// Loops because read may return fewer bytes than requested. A premature end of stream,
			// or any exception, gives false. off and size are local, so the caller cannot tell how
			// many bytes arrived.
			while(size>0) {
				l = in.read(b, off, size);
				if(l!=-1) {
					off += l;
					size -= l;
				}else {
					Log.i(TAG, "readFully size=" + size);
					return false;
				}
			}
			return true;
		}catch(Exception e) {
			Log.e(TAG, e);
		}
		return false;
	}
	/**
	 * 尝试一次性读入指定长度的内容到缓冲区, 
	 * 该方法不判断是否超时.
	 * @param in		输入流
	 * @param b		目标字节数组
	 * @return 		读取是否成功
	 */
	public static boolean readFully(InputStream in, byte[] b) {
		return readFully(in, b, 0, b.length);
	}
	/**
	 * Reads exactly size bytes and grows the array only after it is full, or returns null if the
	 * stream ends early. Example: size 20000 reads 8192, grows to 16384 and reads 8192 more, then
	 * grows to 20000 and reads the last 3616. Size 0 returns an empty array.
	 */
	private static byte[] readFixed(InputStream in, int size) {
		byte[] b = new byte[Math.min(size, INITIAL_CAPACITY)];
		int off = 0;
		while(off<size) {
			if(off==b.length) {
				b = Arrays.copyOf(b, grow(b.length, size));
			}
			if(!readFully(in, b, off, b.length-off)) {
				return null;
			}
			off = b.length;
		}
		return b;
	}
	/**
	 * 直接一次性读取所有字节，直到结束
	 * @param in	输入流
	 * @return		字节数组
	 */
	public static byte[] readInputStream(InputStream in) {
		// The pooled buffer is closed in finally on every path, after toByteArray has taken its
		// contents. The input is closed both on success and on failure.
		AccessOut out = AccessOut.getFromPool();
		try{
			if(in!=null) {
				byte[] b = new byte[1024];
				int l = 0;
				try {
					// The loop stops on the first read that returns 0 or -1.
					while((l=in.read(b))>0) {
						out.write(b, 0, l);
					}
					in.close();
					out.flush();
					out.close();
				}catch(Throwable e) {
					Log.e(TAG, e);
					safeClose(in);
					return null;
				}
			}
			return out.toByteArray();
		}finally {
			safeClose(out);
		}
	}
	/**
	 * 支持手动停止的读取，读取结束后关闭{@link InputStream}。
	 * @param in			输入流，读取结束后关闭
	 * @param callBack 	回调监听，可为null
	 * @return				读取到的字节数组
	 */
	public static byte[] readInputStream(InputStream in, ProcessCallBack callBack) {
		// When the callback reports cancellation, the bytes read so far are returned and the chunk
		// already read is kept. The callback receives no progress calls here.
		AccessOut out = new AccessOut(1024);
		byte[] b = new byte[1024];
		int l = 0;
		try {
			while((l=in.read(b))>0) {
				out.write(b, 0, l);
				if(callBack!=null&&callBack.isCancel()) break;
			}
			in.close();
			out.flush();
			out.close();
		}catch(Throwable e) {
			Log.e(TAG, e);
			safeClose(in);
			return null;
		}
		return out.toByteArray();
	}
	/**
	 * 直接一次性读取所有字节，直到结束，不关流！
	 * @param in	输入流
	 * @return		字节数组
	 */
	public static byte[] readInputStreamNotClose(InputStream in) {
		// The caller keeps ownership of in. It is left open on success and on failure.
		AccessOut out = new AccessOut(1024);
		byte[] b = new byte[1024];
		int l = 0;
		try {
			while((l=in.read(b))>0) {
				out.write(b, 0, l);
			}
			out.flush();
			out.close();
		}catch(Exception e) {
			Log.e(TAG, e);
			return null;
		}
		return out.toByteArray();
	}
	/**
	 * Returns the pooled buffer even when reading fails, because exceptions are swallowed and the
	 * caller gets whatever arrived. out is not closed here, so releasing it is left to the caller.
	 */
	public static AccessOut readAccessOutInputStream(InputStream in) {
		AccessOut out = AccessOut.getFromPool();
		byte[] b = new byte[1024];
		int l = 0;
		try {
			while((l=in.read(b))>0) {
				out.write(b, 0, l);
			}
			out.flush();
		}catch(Throwable e) {
		}
		return out;
	}
	/**
	 * 关闭流，不处理异常
	 * @param cs Closeable
	 */
	public static void safeClose(Closeable cs) {
		if(cs!=null) {
			try {
				cs.close();
			}catch(Throwable e) {
			}
		}
	}
	/**
	 * Each of these overloads closes silently and ignores null, for types handled outside the
	 * Closeable overload.
	 */
	public static void safeClose(Socket cs) {
		if(cs!=null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}
	public static void safeClose(ZipFile cs) {
		if(cs!=null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}
	public static void safeClose(Selector cs) {
		if(cs!=null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}
	/**
	 * 线程休眠
	 * @param time 毫秒时间
	 */
	public static void safeSleep(long time) {
		// A zero or negative time does not sleep. Catching InterruptedException leaves the
		// thread's interrupted status cleared.
		if(time>0) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				Log.e(TAG, e);
			}
		}
	}
	/**
	 * post下载
	 * @param path 地址
	 * @param data 提交的数据
	 * @return 返回数据，失败返回null
	 */
	public static byte[] postDownLoad(String path, byte[] data) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			// The body is written and its stream closed before getContentLength, because reading
			// response headers sends the request.
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			//获取数据长度
			int len = conn.getContentLength();
			// An unknown length (-1) is read to end of stream by readInputStream, which also
			// closes that stream.
			if(len<0) {
				return readInputStream(conn.getInputStream());
			}
			InputStream in = conn.getInputStream();
			conn.setReadTimeout(10000);
			// readFixed returns null on a short body, so a truncated response makes the method
			// return null.
			byte[] b = readFixed(in, len);
			boolean ok = b!=null;
			in.close();
			conn.disconnect();
			if(ok) {
				return b;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return null;
	}
	/**
	 * 通过URL下载
	 * @param path URL地址
	 * @return 返回数据，失败返回null
	 */
	public static byte[] downLoad(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			//获取数据长度
			int len = conn.getContentLength();
			// An unknown length makes the method read until end of stream. A known length reads
			// exactly that many bytes through readFixed.
			if(len<0) {
				return readInputStream(conn.getInputStream());
			}
			InputStream in = conn.getInputStream();
			conn.setReadTimeout(10000);
			byte[] b = readFixed(in, len);
			boolean ok = b!=null;
			in.close();
			conn.disconnect();
			if(ok) {
				return b;
			}
		} catch (Exception ex) {
			Log.e(TAG, "通过URL下载图片："+ex);
		}
		return null;
	}
	/**
	 * 通过URL下载
	 * @param path URL地址
	 * @param callBack  回调接口，可为null
	 * @return 返回数据，失败返回null
	 */
	public static byte[] downLoad(String path, ProcessCallBack callBack) {
		byte[] b = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			//获取数据长度
			int tlen = conn.getContentLength();
			// With an unknown length, progress is not reported, and only cancellation is honoured
			// by the callback overload of readInputStream.
			if(tlen<0) {
				return readInputStream(conn.getInputStream(), callBack);
			}else {
				if(callBack!=null) callBack.setMax(tlen);
				InputStream in = conn.getInputStream();
				conn.setReadTimeout(10000);
				int total = tlen;
				// Growth works like readFixed: the array is enlarged only when off reaches its
				// end, and it never exceeds the declared length.
				b = new byte[Math.min(total, INITIAL_CAPACITY)];
				int l = 0;
				int off = 0;
				while(tlen>0) {
					if(off==b.length) {
						b = Arrays.copyOf(b, grow(b.length, total));
					}
					l = in.read(b, off, b.length-off);
					if(l>0) {
						off += l;
						tlen -= l;
						if(callBack!=null) {
							callBack.addValue(l);
							// On cancel the loop exits and b is returned as it stands, so slots
							// past off that were allocated but not filled stay zero.
							if(callBack.isCancel()) break;
						}
					}else {
						// A read of 0 or -1 before tlen bytes arrive aborts the download with
						// null.
						return null;
					}
				}
				in.close();
				conn.disconnect();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			b = null;
		}
		return b;
	}
	/**
	 * 计算CRC值
	 * @param b 计数据
	 * @return CRC值
	 */
	public static int getCrc(byte[] b) {
		CRC32 crc32 = new CRC32();
		crc32.update(b);
		// CRC32 yields an unsigned 32-bit value in a long. The cast keeps the same 32 bits, so
		// values above 0x7FFFFFFF come out negative.
		return (int)crc32.getValue();
	}
	/**
	 * 计算CRC值
	 * @param b 数据
	 * @param off 开始位置
	 * @param len 数据长度
	 * @return CRC值
	 */
	public static int getCrc(byte[] b,int off,int len) {
		CRC32 crc32 = new CRC32();
		crc32.update(b, off, len);
		return (int)crc32.getValue();
	}
	/**
	 * 写入字节数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param img	字节数组
	 * @throws IOException 
	 */
	public static void writeByteArray(DataOutput dout, byte[] img) throws IOException {
		// Null and empty input both write a count of 0, which readByteArray reads back as null.
		if(img!=null&&img.length>0) {
			dout.writeInt(img.length);
			dout.write(img, 0, img.length);
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 写入字节数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param img	字节数组
	 * @param len 数据长度
	 * @throws IOException 
	 */
	public static void writeByteArray(DataOutput dout, byte[] img, int len) throws IOException {
		if(img!=null&&len>0) {
			dout.writeInt(len);
			dout.write(img, 0, len);
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 读取字节数组，以长度为前缀标识
	 * @param din DataInput
	 * @return 字节数组
	 * @throws IOException 
	 */
	public static byte[] readByteArray(DataInput din) throws IOException {
		byte[] img = null;
		int len = din.readInt();
		if(len>0) {
			// Reads in chunks, each no larger than the bytes already held, so the array roughly
			// doubles per step. Example: len 20000 reads 8192, then 8192 more (16384), then 3616.
			// A count of zero or less returns null.
			img = new byte[Math.min(len, INITIAL_CAPACITY)];
			din.readFully(img);
			while(img.length<len) {
				int off = img.length;
				byte[] part = new byte[Math.min(len-off, off)];
				din.readFully(part);
				img = Arrays.copyOf(img, off+part.length);
				System.arraycopy(part, 0, img, off, part.length);
			}
		}
		return img;
	}
	/**
	 * 写入整形数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param array 数组
	 * @throws IOException 
	 */
	public static void writeIntArray(DataOutput dout, int[] array) throws IOException {
		if(array!=null&&array.length>0) {
			dout.writeInt(array.length);
			for(int i=0; i<array.length; i++) {
				dout.writeInt(array[i]);
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 写入整形数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param array 长整形数组
	 * @throws IOException 
	 */
	public static void writeIntArray(DataOutput dout, long[] array) throws IOException {
		if(array!=null&&array.length>0) {
			dout.writeInt(array.length);
			for(int i=0; i<array.length; i++) {
				// Each long is cast to int, keeping only its low 32 bits. readIntArrayAsLong
				// sign-extends them back, so 0x100000005L comes back as 5.
				dout.writeInt((int)array[i]);
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 写入长整形数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param array 数组
	 * @throws IOException 
	 */
	public static void writeLongArray(DataOutput dout, long[] array) throws IOException {
		if(array!=null&&array.length>0) {
			dout.writeInt(array.length);
			for(int i=0; i<array.length; i++) {
				dout.writeLong(array[i]);
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 写入长整形数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param array 数组
	 * @throws IOException 
	 */
	public static void writeLongArray(DataOutput dout, Long[] array) throws IOException {
		if(array!=null&&array.length>0) {
			dout.writeInt(array.length);
			for(int i=0; i<array.length; i++) {
				// Each element is unboxed, so a null element throws NullPointerException.
				dout.writeLong(array[i]);
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 读取整形数组，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static int[] readIntArray(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				// The array starts at min(len, 8192) and grows when index i reaches its end.
				// Growth is capped at len, so the result is always exactly len long. Example: len
				// 10000 grows once, from 8192 to 10000.
				int[] array = new int[Math.min(len, INITIAL_CAPACITY)];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					array[i] = din.readInt();
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * 读取整形数组，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static long[] readIntArrayAsLong(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				long[] array = new long[Math.min(len, INITIAL_CAPACITY)];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					// Reads values written as ints and widens them with sign extension.
					array[i] = din.readInt();
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * 读取长整形数组，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static long[] readLongArray(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				long[] array = new long[Math.min(len, INITIAL_CAPACITY)];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					array[i] = din.readLong();
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * 读取长整形数组，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static Long[] readLLongArray(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				// Same growth as readIntArray, but the values are boxed.
				Long[] array = new Long[Math.min(len, INITIAL_CAPACITY)];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					array[i] = din.readLong();
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * 字符串数组转换成字符串
	 * @param array	字符串数组
	 * @return			转换后字符串
	 */
	public static String stringArrayToString(String[] array) {
		// Empty input gives "", which base64ToStringArray turns into null. A failed write is
		// logged, and whatever was written is still encoded.
		if(array==null||array.length==0) return "";
		AccessOut bout = AccessOut.getFromPool();
		try {
			try {
				writeStringArray(bout, array);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			return BASE64.encodeGzip(bout);
		} finally {
			safeClose(bout);
		}
	}
	/**
	 * 字符串数组转换成字节
	 * @param array 字符串数组
	 * @return 字节
	 */
	public static AccessOut stringArrayToData(String[] array) {
		AccessOut bout;
		// Null or empty input returns a buffer with nothing written, not even a zero count.
		if(array==null||array.length==0) {
			bout = new AccessOut(8);
		}else {
			bout = new AccessOut(512);
			try {
				writeStringArray(bout, array);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return bout;
	}
	/**
	 * 将整形数组装为字符串
	 * @param array   数据
	 * @return 字符串
	 */
	public static String intArrayToString(int...array) {
		if(array==null||array.length==0) return "";
		// Capacity is 4 bytes per int plus room for the count prefix. Only the valid range [0,
		// size) of the backing array is compressed.
		AccessOut bout = new AccessOut(array.length*4+8);
		try {
			writeIntArray(bout, array);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return BASE64.encode(Gzip.encrypt2(bout.getBuf(), 0, bout.size()));
	}
	/**
	 * 读取字符串数组，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static String[] readStringArray(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				String[] array = new String[Math.min(len, INITIAL_CAPACITY)];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					array[i] = din.readUTF();
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * 读取字符串数组再数组，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static String[][] readStringArrayArray(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				String[][] array = new String[Math.min(len, INITIAL_CAPACITY)][];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					// Each inner array is read with readStringArray, so an empty inner array
					// becomes a null entry.
					array[i] = readStringArray(din);
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * GBK编码的方式读取，以长度为前缀标识，返回null表示数组长度为0
	 * @param din 数据流
	 * @return 数组
	 * @throws IOException 
	 */
	public static String[] readGBKStringArray(DataInput din) throws IOException {
		if(din!=null) {
			int len = din.readInt();
			if(len>0) {
				String[] array = new String[Math.min(len, INITIAL_CAPACITY)];
				for(int i=0; i<len; i++) {
					if(i==array.length) array = Arrays.copyOf(array, grow(i, len));
					// Each string is an unsigned 16-bit byte length followed by that many GBK
					// bytes, the layout written by writeGBKStringArray.
					int slen = din.readUnsignedShort();
					byte[] b = new byte[slen];
					din.readFully(b);
					array[i] = new String(b,"GBK");
				}
				return array;
			}
		}
		return null;
	}
	/**
	 * 写入字符串数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param strs 字符串数组
	 * @throws IOException 
	 */
	public static void writeStringArray(DataOutput dout, String[] strs) throws IOException {
		if(strs!=null&&strs.length>0) {
			dout.writeInt(strs.length);
			for(int i=0; i<strs.length; i++) {
				dout.writeUTF(strs[i]);
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 写入字符串数组再数组，以长度为前缀标识
	 * @param dout DataOutput
	 * @param strs 字符串数组
	 * @throws IOException 
	 */
	public static void writeStringArrayArray(DataOutput dout, String[][] strs) throws IOException {
		if(strs!=null&&strs.length>0) {
			dout.writeInt(strs.length);
			for(int i=0; i<strs.length; i++) {
				writeStringArray(dout, strs[i]);
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 写入字符串数组，以长度为前缀标识，用GBK编码写入。
	 * @param dout DataOutput
	 * @param strs 字符串数组
	 * @throws IOException 
	 */
	public static void writeGBKStringArray(DataOutput dout, String[] strs) throws IOException {
		if(strs!=null&&strs.length>0) {
			dout.writeInt(strs.length);
			for(int i=0; i<strs.length; i++) {
				// Null and empty strings are both written as length 0 and read back as "".
				if(strs[i]==null||strs[i].length()<1) {
					dout.writeShort(0);
				}else {
					byte[] b = strs[i].getBytes("GBK");
					dout.writeShort(b.length);
					dout.write(b);
				}
			}
		}else {
			dout.writeInt(0);
		}
	}
	/**
	 * 将BASE64压缩的数据解读为{@link AccessOut}
	 * @param base64    BASE64压缩数据
	 * @return 字节数据，不是BASE64压缩则返回null
	 */
	public static AccessOut base64ToInput(String base64) {
		byte[] data = null;
		// Only strings that start with this fixed prefix are decoded. Any other string gives null
		// without attempting to decode it.
		if(base64!=null&&base64.startsWith("H4sIAA")) {
			data = BASE64.decode(base64);
			if(data!=null) {
				return Gzip.decrypt(data);
			}
		}
		return null;
	}
	/**
	 * 拆分压缩并用BASE64编码的字符串转换为字符串数组
	 * @param base64	字符串，必须使用{@link #stringArrayToString(String[])}编码，
	 * 否则返回null，不是{@link #stringArrayToString(String[])} 压缩字符串或格式错误均返回null
	 * @return			字符串数组
	 */
	public static String[] base64ToStringArray(String base64) {
		byte[] data = null;
		AccessOut ao;
		// Every failure, whether Base64, decompression or parsing, is logged and gives null. The
		// decompressed buffer is closed after parsing.
		if(StringTool.isNotEmpty(base64)) {
			try {
				data = BASE64.decode(base64);
				if(data!=null) {
					ao = Gzip.decrypt(data);
					if(ao!=null) {
						try {
							return readStringArray(ao);
						} catch (Throwable e) {
							Log.e(TAG, e);
						} finally {
							safeClose(ao);
						}
					}
				}
			}catch(Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}
	/**
	 * 将BASE64压缩的数据解读为字节数据
	 * @param base64	BASE64压缩数据
	 * @return 字节数据，不是BASE64压缩则返回null
	 */
	public static byte[] base64ToData(String base64) {
		byte[] data = null;
		// Unlike base64ToInput, any non-empty string is decoded without a prefix check.
		if(base64!=null&&!base64.isEmpty()){
			data = BASE64.decode(base64);
			if(data!=null) {
				return Gzip.decryptByte(data);
			}
		}
		return null;
	}
	/**
	 * 获取ByteArrayInputStream里面的数组，使用反射
	 * @param bin   ByteArrayInputStream
	 * @return 字节数据
	 */
	public static ByteArray getByteArrayData(ByteArrayInputStream bin) {
		if(bin!=null) {
			try {
				@SuppressWarnings("unchecked")
				Class<ByteArrayInputStream> clazz = (Class<ByteArrayInputStream>) bin.getClass();
				// Reads the internal buf, pos and count fields by reflection. The result describes
				// the unread region from pos to count, so pos 3 and count 10 give offset 3 and
				// length 7. Any reflection failure is logged and gives null.
				Field buf = clazz.getDeclaredField("buf");
				Field pos = clazz.getDeclaredField("pos");
				Field count = clazz.getDeclaredField("count");
				buf.setAccessible(true);
				pos.setAccessible(true);
				count.setAccessible(true);
				int off = (Integer)pos.get(bin);
				int end = (Integer) count.get(bin);
				return new ByteArray((byte[])buf.get(bin), off, end-off);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}
}
