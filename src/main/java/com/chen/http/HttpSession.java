/*
 * Serves one non-blocking client connection. Incoming bytes collect in buf until a blank line ends
 * a request head; the head is then parsed into a reused HttpRequest and passed, with a reused
 * HttpResponse, to the server, repeating while further complete heads remain buffered. Outgoing
 * data is written at once when nothing is queued, and any unwritten remainder waits in outs until
 * onWrite drains it. readData lets a handler fetch a body of known length, either from buffered
 * bytes or by arming reader, which readBuffer fills on later read events. isRunning makes read
 * events return early while a request is being handled.
 */
package com.chen.http;

import com.chen.message.ReadCallback;
import com.chen.nio.NioSession;
import com.chen.nio.NioWorker;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadPool;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public class HttpSession implements NioSession, Runnable, IHttpSession {
	private static final boolean DEBUG = false;
	private static final String TAG = "HttpSession";
	private static final byte[] HTTP_END = "\r\n\r\n".getBytes();
	private final NioHttpServer server;
	private final NioWorker worker;
	protected final SocketChannel so;
	protected final SelectionKey selectKey;
	private final int pid;
	private final long startTime;
	private final AccessOut buf = new AccessOut(1024);
	private final LinkedList<ByteBuffer> outs = new LinkedList();
	private ByteBuffer reader = null;
	private ReadCallback rb = null;
	private volatile boolean isRunning = false;
	private Object tag;
	private String ipid = "";
	private HttpRequest request;
	private HttpResponse response;
	private long totalRead = 0;
	private long totalWrite = 0;
	private boolean closed = false;

	public HttpSession(NioHttpServer server, NioWorker worker, SocketChannel so, SelectionKey selectKey, int pid) {
		this.server = server;
		this.worker = worker;
		this.so = so;
		this.selectKey = selectKey;
		this.pid = pid;
		this.startTime = System.currentTimeMillis();
		this.ipid = String.valueOf(pid);
		init();
	}

	private void init() {
		if (this.selectKey != null) {
			// Attaching the session lets selector dispatch find it from the key.
			this.selectKey.attach(this);
		}
	}

	/**
	 * Sends queued buffers in order; a partial write leaves that buffer at the head, position
	 * advanced, and returns true so the next writable event resumes. Once empty, interest drops to
	 * OP_READ (1); false means a write failed.
	 */
	public boolean onWrite() {
		synchronized (this.outs) {
			if (this.outs.size() > 0)
				try {
					while (this.outs.size() > 0) {
						ByteBuffer bf = this.outs.peek();
						int len = bf.remaining();
						int ret = write(bf);
						if (ret != len) {
							return true;
						}
						this.outs.removeFirst();
					}
					Log.d(TAG, "send all outs %s", this.ipid);
				} catch (Throwable e) {
					Log.e(TAG, e);
					return false;
				}
			if (this.outs.size() < 1) {
				Log.d(TAG, "outs empty cancel write listener");
				this.selectKey.interestOps(1);
			}
		}
		return true;
	}

	/**
	 * Reads until the buffer is full or a read returns 0. It returns -1 on end of stream or when
	 * the very first read yields nothing; otherwise it returns the total. Example: 60 bytes, then
	 * 0, gives 60.
	 */
	private int doRead(ByteBuffer reader) throws IOException {
		int len;
		boolean first = true;
		int total = 0;
		do {
			len = read(reader);
			if (len < 0) {
				Log.d(TAG, "len<0 conn closed");
				return len;
			}
			if ((len < 1) && (first)) {
				Log.d(TAG, "len<1 conn closed");
				len = -1;
				return len;
			}
			if (len < 1) {
				break;
			}
			total += len;
			first = false;
		} while (reader.remaining() != 0);

		return len = total;
	}

	/**
	 * Returns 2 when no body read is pending, 0 after progress and 1 on close or error. Once
	 * reader is full, reader and rb are cleared before the callback, so the callback may call
	 * readData again.
	 */
	public int readBuffer(ThreadPool tp) {
		if (this.reader == null) {
			return 2;
		}
		try {
			int len = doRead(this.reader);
			if (len > 0) {
				totalRead += len;
				if (this.reader.remaining() == 0) {
					final ReadCallback mrb = this.rb;
					final ByteBuffer mReader = this.reader;
					this.reader = null;
					this.rb = null;
					if (tp == null) {
						mrb.onReadEnd(0, mReader.array());
					} else
						tp.addTask(new Runnable() {
							public void run() {
								mrb.onReadEnd(0, mReader.array());
							}
						});
				}
				return 0;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 1;
	}

	protected int read(ByteBuffer buf) throws IOException {
		return this.so.read(buf);
	}

	protected int write(ByteBuffer buf) throws IOException {
		return this.so.write(buf);
	}

	public boolean processRead(ThreadPool tp, ByteBuffer readBuf) {
		if (isRunning) {
			return true;
		}
		// While a body read is pending, incoming bytes go to reader instead of buf.
		switch (readBuffer(tp)) {
			case 0:
				break;
			case 1:
				close();
				return false;
			default:
				readBuf.clear();
				try {
					int len = doRead(readBuf);
					if (len > 0) {
						totalRead += len;
						this.buf.write(readBuf.array(), 0, len);
						// Only the new bytes plus the four before them are scanned, so a
						// terminator split across reads is still found. Example: with size 1000
						// after a 200-byte read, the scan starts at 796.
						if (checkHeadEnd(len)) {
							isRunning = true;
							if (tp != null)
								tp.addTask(this);
							else {
								run();
							}
						}
						return true;
					}
					Log.d(TAG, "len<1 conn closed");
				} catch (IOException e) {
				} catch (Throwable ex) {
					Log.e(TAG, ex);
				}
				close();
				return false;
		}
		return true;
	}

	public void close() {
		// The closed flag makes repeated calls harmless; the channel is closed, the key cancelled
		// and the session removed from its worker.
		if (!this.closed) {
			this.closed = true;
			Log.d(TAG, "关闭连接 %s", ipid);
			IOTool.safeClose(this.so);
			try {
				if (this.selectKey != null) {
					this.selectKey.cancel();
					this.worker.remove(this);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	public int sendData(AccessOut data) {
		return ((data == null) || (data.size() <= 0) ? 0 : writeBuffer(ByteBuffer.wrap(data.getBuf(), 0, data.size()), "sendData(AccessOut)"));
	}

	/**
	 * ByteBuffer.wrap does not copy, so the array must stay unchanged until any queued remainder
	 * is sent.
	 */
	public int sendData(byte[] data) {
		return ((data == null) || (data.length <= 0) ? 0 : writeBuffer(ByteBuffer.wrap(data), "sendData(byte[])"));
	}

	public int sendData(byte[] data, int off, int len) {
		return ((data == null) || (len <= 0) ? 0 :
				writeBuffer(ByteBuffer.wrap(data, off, len), "sendData(byte[] len)"));
	}

	/**
	 * Appends behind a non-empty queue to keep order; otherwise it writes at once and queues the
	 * remainder, setting interest to read plus write (5). Returns 0, or 10002 on error. totalWrite
	 * counts bytes accepted, not bytes sent.
	 */
	public int writeBuffer(ByteBuffer bf, String method) {
		try {
			int len = bf.remaining();
			totalWrite += len;
			if (this.outs != null)
				synchronized (this.outs) {
					if (this.outs.size() > 0) {
						this.outs.add(bf);
					} else {
						int ret = write(bf);
						if (ret != len) {
							this.outs.add(bf);
							this.selectKey.interestOps(5);
						}
					}
				}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
			return 10002;
		}
		return 0;
	}

	/**
	 * Returns 10008 for a negative length and 10006 while another read is pending. Enough buffered
	 * bytes are delivered at once; otherwise the buffered part seeds reader. Example: 30 buffered
	 * and len 100 put 30 in reader, and readBuffer fetches the other 70.
	 */
	public int readData(int len, ReadCallback callBack) {
		if (len < 0)
			return 10008;
		if (len == 0) {
			callBack.onReadEnd(0, new byte[0]);
			return 0;
		}
		if (this.reader != null) {
			Log.e(TAG, "pre Reader != null");
			return 10006;
		}
		if (this.buf.available() >= len) {
			byte[] data = new byte[len];
			this.buf.read(data);
			// Resetting once buf is fully consumed keeps it from growing across requests.
			if (this.buf.available() == 0) {
				this.buf.reset();
				this.buf.resetInput();
			}
			callBack.onReadEnd(0, data);
			return 0;
		}
		this.reader = ByteBuffer.allocate(len);
		this.rb = callBack;
		if (this.buf.available() > 0) {
			this.reader.put(this.buf.getBuf(), this.buf.getPos(), this.buf.available());
			this.buf.reset();
			this.buf.resetInput();
		}
		return 0;
	}


	/**
	 * Handles pipelined requests back to back until no complete head remains or a body read is
	 * pending; a malformed head closes the connection.
	 */
	public void processReadEvent() {
		do {
			int ret = processRequest();
			if (ret > 0) {
				close();
				return;
			}
		} while (checkHead());
		if (this.buf.available() == 0) {
			this.buf.reset();
			this.buf.resetInput();
		}
	}


	public void run() {
		try {
			processReadEvent();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Cleared even after an error so later read events are processed again.
		isRunning = false;
	}

	public String toString() {
		return "HttpSession{server=" + this.server + ", pid=" + this.pid + " 连接时长=" + TimeTool
				.getTime(System.currentTimeMillis() - this.startTime) + "}";
	}

	public long getStartTime() {
		return this.startTime;
	}

	private boolean checkHeadEnd(int len) {
		return findSub(HTTP_END, this.buf.getBuf(), this.buf.size() - len - 4, this.buf.size()) >= 0;
	}

	private boolean checkHead() {
		return (this.reader == null) && (findSub(HTTP_END, this.buf.getBuf(), this.buf.getPos(), this.buf.size()) >= 0);
	}

	/**
	 * Returns 1 only when the head ends before a blank line. Handler exceptions are logged and
	 * still return 0.
	 */
	private int processRequest() {
		if (this.request == null)
			this.request = new HttpRequest(this);
		else {
			this.request.clearHeader();
		}
		try {
			this.request.setRequestLine(this.buf.readLine());

			while (true) {
				String info = this.buf.readLine();
				if (info == null) {
					Log.e(TAG, "invalid HttpHead");
					return 1;
				}
				if (info.isEmpty()) {
					break;
				}
				int off = info.indexOf(':');
				// A line whose first colon is at the start or end is skipped with a warning.
				if ((off <= 0) || (off >= info.length() - 1)) {
					Log.w(TAG, "inValid HttpHeaderData %s", info);
				} else {
					// Drops one space after the colon: "Host: a" gives off=4 and value "a".
					this.request.addHeader(info.substring(0, off), info.substring(off + (info.charAt(off + 1) == ' ' ? 2 : 1)));
				}
			}
			if (this.response == null)
				this.response = new HttpResponse(this);
			else {
				this.response.reset();
			}
			this.server.doHttpRequest(this.request, this.response);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 0;
	}

	/**
	 * Returns the first index where search fully fits and matches before end, with start clamped
	 * to 0. A range no longer than the pattern returns -1.
	 */
	private static int findSub(byte[] search, byte[] buf, int start, int end) {
		int len = search.length;
		if (start < 0) {
			start = 0;
		}
		if (end - start > len) {
			// only match positions whose whole pattern lies before end
			while (start <= end - len) {
				if (check(buf, start, search, len)) {
					return start;
				}
				start++;
			}
		}
		return -1;
	}

	private static boolean check(byte[] data, int off, byte[] src, int srcLen) {
		for (int i = 0; i < srcLen; i++) {
			if (data[(off + i)] != src[i]) {
				return false;
			}
		}

		return true;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getIpid() {
		return ipid;
	}

	public String getRemoteInfo() {
		String ip = "";
		try {
			Socket socket = this.so.socket();
			// Any failure leaves ip as an empty string.
			ip = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		} catch (Throwable e) {

		}
		return ip;
	}

	public SocketChannel getSo() {
		return so;
	}
}
