package com.chen.nio;

import com.chen.message.BaseMessageSender;
import com.chen.message.Message;
import com.chen.message.ReadCallback;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.thread.ThreadPool;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * One message connection. Frames are a 2-byte plain length, a 2-byte encrypted length (0 when
 * plain) and the body; each is decoded and handed to the callback on the thread pool, one at a
 * time and in order. A handler may ask for raw bytes that follow its message with readData; they
 * are taken before the next frame is parsed.
 */
public class AsyncSession extends BaseMessageSender implements NioSession {
	private static final String TAG = "AsyncSession";
	private final NioWorker worker;
	private final SocketChannel so;
	private final SelectionKey key;
	private final int index;
	private final LinkedList<ByteBuffer> outs = new LinkedList<ByteBuffer>();
	private final Object inLock = new Object();
	private byte[] in = new byte[1024];
	private int inLen = 0;
	private boolean running = false;
	private int readLen = -1;
	private ReadCallback readCallback;
	private AsyncSessionCallback callBack;
	private volatile boolean closed = false;
	private String ipid;

	public AsyncSession(NioWorker worker, SocketChannel so, SelectionKey key, int index) {
		super("");
		this.worker = worker;
		this.so = so;
		this.key = key;
		this.index = index;
		this.ipid = String.valueOf(index);
	}

	public Socket getSocket() {
		return so.socket();
	}

	public void setCallBack(AsyncSessionCallback callBack) {
		this.callBack = callBack;
	}

	public void setIpid(String ipid) {
		this.ipid = ipid;
	}

	public String getIpid() {
		return ipid;
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	@Override
	public boolean processRead(ThreadPool tp, ByteBuffer readBuf) {
		int total = 0;
		try {
			while (true) {
				readBuf.clear();
				int len = so.read(readBuf);
				if (len < 0) {
					total = -1;
					break;
				}
				if (len == 0) {
					break;
				}
				total += len;
				synchronized (inLock) {
					if (inLen + len > in.length) {
						in = Arrays.copyOf(in, Math.max(in.length * 2, inLen + len));
					}
					System.arraycopy(readBuf.array(), 0, in, inLen, len);
					inLen += len;
				}
			}
		} catch (IOException e) {
			total = -1;
		}
		if (total < 0) {
			close();
			return false;
		}
		synchronized (inLock) {
			if (running || !hasWork()) {
				return true;
			}
			running = true;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				processInput();
			}
		};
		if (tp != null) {
			tp.addTask(task);
		} else {
			task.run();
		}
		return true;
	}

	// called holding inLock
	private boolean hasWork() {
		if (closed) {
			return false;
		}
		if (readCallback != null) {
			return inLen >= readLen;
		}
		if (inLen < 4) {
			return false;
		}
		int len = ((in[0] & 0xff) << 8) | (in[1] & 0xff);
		int encLen = ((in[2] & 0xff) << 8) | (in[3] & 0xff);
		return len <= 0 || len >= Message.MAX_MESSAGE_SIZE || inLen >= 4 + (encLen > 0 ? encLen : len);
	}

	// called holding inLock
	private byte[] take(int off, int len) {
		byte[] ret = Arrays.copyOfRange(in, off, off + len);
		System.arraycopy(in, off + len, in, 0, inLen - off - len);
		inLen -= off + len;
		return ret;
	}

	private void processInput() {
		while (true) {
			ReadCallback rb = null;
			byte[] data;
			int len;
			int encLen;
			synchronized (inLock) {
				if (!hasWork()) {
					running = false;
					return;
				}
				if (readCallback != null) {
					rb = readCallback;
					readCallback = null;
					data = take(0, readLen);
					len = encLen = 0;
				} else {
					len = ((in[0] & 0xff) << 8) | (in[1] & 0xff);
					encLen = ((in[2] & 0xff) << 8) | (in[3] & 0xff);
					if (len <= 0 || len >= Message.MAX_MESSAGE_SIZE) {
						take(0, 4);
						data = null;
					} else {
						data = take(4, encLen > 0 ? encLen : len);
					}
				}
			}
			try {
				if (rb != null) {
					rb.onReadEnd(0, data);
					continue;
				}
				int ret = process(data, encLen);
				if (ret != 0) {
					close();
					return;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	private int process(byte[] data, int encLen) {
		StringArrayList list = new StringArrayList();
		int id;
		if (data == null) {
			id = 10003;
		} else if (encLen > 0 && crypt == null) {
			id = 10009;
		} else {
			if (encLen > 0) {
				data = crypt.decrypt(data);
			}
			if (data == null) {
				id = 10010;
			} else {
				id = Message.decodeMessage(data, magic, list);
				if (id == 0 && encLen <= 0) {
					id = -1;
				}
			}
		}
		AsyncSessionCallback cb = callBack;
		return cb == null ? id : cb.process(id, this, list);
	}

	@Override
	public int readData(int len, ReadCallback callBack) {
		if (len < 0) {
			return 10008;
		}
		synchronized (inLock) {
			if (readCallback != null) {
				return 10006;
			}
			readLen = len;
			readCallback = callBack;
		}
		return 0;
	}

	@Override
	protected int sendData(AccessOut ao, String msg) {
		return ao == null || ao.size() <= 0 ? 0 : writeData(ao.getBuf(), 0, ao.size());
	}

	@Override
	public int writeData(byte[] data, int off, int len) {
		if (closed) {
			return 10014;
		}
		try {
			synchronized (outs) {
				ByteBuffer bf = ByteBuffer.wrap(data, off, len);
				if (outs.isEmpty()) {
					so.write(bf);
				}
				if (bf.hasRemaining()) {
					ByteBuffer copy = ByteBuffer.allocate(bf.remaining());
					copy.put(bf).flip();
					outs.add(copy);
					key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
					worker.wakeup();
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
			return 10002;
		}
		return 0;
	}

	@Override
	public boolean onWrite() {
		synchronized (outs) {
			try {
				while (!outs.isEmpty()) {
					ByteBuffer bf = outs.peek();
					so.write(bf);
					if (bf.hasRemaining()) {
						return true;
					}
					outs.removeFirst();
				}
				key.interestOps(SelectionKey.OP_READ);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return false;
			}
		}
		return true;
	}

	@Override
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		Log.d(TAG, "close %s", ipid);
		free();
		AsyncSessionCallback cb = callBack;
		callBack = null;
		if (cb != null) {
			try {
				cb.close();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	/** Closes the connection and drops its buffers without calling back. */
	public void free() {
		closed = true;
		key.cancel();
		worker.remove(this);
		IOTool.safeClose(so);
		synchronized (outs) {
			outs.clear();
		}
		synchronized (inLock) {
			inLen = 0;
			readCallback = null;
		}
	}

	@Override
	public String toString() {
		return "AsyncSession{" + ipid + ", index=" + index + "}";
	}
}
