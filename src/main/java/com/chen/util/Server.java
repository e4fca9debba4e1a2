package com.chen.util;

import com.chen.util.thread.ThreadPool;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accept loop meant to run on its own thread; each accepted socket goes to the callback, which
 * owns it from then on.
 */
public class Server implements Runnable,Closeable {
	private static final String TAG = "Server";
	private final ServerSocket sv;
	private final ServerCallback callback;
	private final String threadName;
	private ThreadPool tp;
	private int id;

	public Server(ServerSocket sv, ServerCallback callback, int id, String threadName) {
		this.sv = sv;
		this.callback = callback;
		this.id = id;
		this.threadName = threadName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ThreadPool getTp() {
		return tp;
	}

	public void createThreadPool(int size, long liveTime) {
		this.tp = new ThreadPool(size, liveTime, threadName);
	}

	/**
	 * Safe to call more than once: a closed socket is skipped, and the pool is touched only if
	 * createThreadPool was called.
	 */
	public void stop() {
		try {
			if(!sv.isClosed()) {
				sv.close();
			}
		} catch (IOException ex) {
			Log.e(TAG,ex);
		}
		if (tp != null) {
			tp.endAllWorker();
		}
	}

	public ServerCallback getCallback() {
		return callback;
	}

	@Override
	public void run() {
		Socket so;
		int count=0;
		Thread.currentThread().setName(threadName);
		try {
			// callback.end() is checked again after accept returns, because accept blocks and the
			// end flag may have been set while it waited; the late socket is closed rather than
			// handed on.
			while (!callback.end()) {
				try {
					so = sv.accept();
					if (callback.end()) {
						so.close();
						break;
					}
					count++;
					Log.i(TAG,"%d %d 创建一个连接,IP地址为%s:%d 编号为%d", id,sv.getLocalPort(), so.getInetAddress().getHostAddress(), so.getPort(),count);
					callback.onAccept(this, so);
				}catch(IOException e) {
					// a failed accept is ignored; keep listening unless the server socket was closed
					if (sv.isClosed()) {
						break;
					}
				}
			}
			// Reached when end() turns true or the server socket is closed, so the server socket and pool are closed before
			// onRunEnd is called.
			stop();
			Log.i(TAG,"end " +threadName);
			callback.onRunEnd(this);
		}catch(Throwable t) {
			Log.e(TAG,t);
		}
	}

	@Override
	public void close() throws IOException {
		stop();
	}
	
}
