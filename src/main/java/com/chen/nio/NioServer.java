package com.chen.nio;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadPool;

import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Non-blocking TCP server: run() accepts connections on the bound port and deals them out to
 * ioThreadCount workers; subclasses make the session for each connection. Work that may block is
 * run on the thread pool made by createThreadPool, or on the IO thread without one.
 */
public abstract class NioServer implements Runnable {
	private static final String TAG = "NioServer";
	private final NioServerCallback callback;
	private final String name;
	private final NioWorker[] workers;
	private ServerSocketChannel ssc;
	private ThreadPool tp;
	private volatile boolean stoped = false;
	private int next = 0;
	private int index = 0;

	public NioServer(NioServerCallback callback, int sessionCapacity, String name, int ioThreadCount) {
		this.callback = callback;
		this.name = name;
		workers = new NioWorker[Math.max(1, ioThreadCount)];
		for (int i = 0; i < workers.length; i++) {
			try {
				workers[i] = new NioWorker(this, sessionCapacity / workers.length, name + "-io" + i);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	public abstract void onAccept(NioSession session);

	public abstract NioSession newNioSession(NioWorker worker, SocketChannel so, SelectionKey skey, int index);

	public void createThreadPool(int size, long keepTime) {
		tp = new ThreadPool(size, keepTime, name);
	}

	public ThreadPool getThreadPool() {
		return tp;
	}

	synchronized int nextIndex() {
		return ++index;
	}

	public boolean bind(int port) {
		try {
			ssc = ServerSocketChannel.open();
			ssc.socket().setReuseAddress(true);
			ssc.bind(new InetSocketAddress(port));
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			IOTool.safeClose(ssc);
			ssc = null;
			return false;
		}
	}

	/** Hands a connection accepted elsewhere to a worker. */
	public synchronized void addConn(SocketChannel so) {
		NioWorker w = workers[next++ % workers.length];
		if (w == null || stoped) {
			IOTool.safeClose(so);
		} else {
			w.addConn(so);
		}
	}

	public void stop() {
		stoped = true;
		IOTool.safeClose(ssc);
	}

	protected void onRunEnd() {
	}

	@Override
	public void run() {
		Thread.currentThread().setName(name);
		for (NioWorker w : workers) {
			if (w != null) {
				Thread t = new Thread(w);
				t.setDaemon(true);
				t.start();
			}
		}
		try {
			while (!stoped && ssc != null && !callback.end()) {
				try {
					SocketChannel so = ssc.accept();
					if (so != null) {
						if (stoped || callback.end()) {
							IOTool.safeClose(so);
							break;
						}
						addConn(so);
					}
				} catch (Throwable e) {
					if (!stoped && (ssc == null || !ssc.isOpen())) {
						break;
					}
				}
			}
		} finally {
			stop();
			for (NioWorker w : workers) {
				if (w != null) {
					w.stop();
				}
			}
			if (tp != null) {
				tp.endAllWorker();
			}
			Log.i(TAG, "end %s", name);
			onRunEnd();
		}
	}
}
